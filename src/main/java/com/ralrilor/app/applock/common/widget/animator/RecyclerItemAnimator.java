package com.ralrilor.app.applock.common.widget.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The default item animations, except that a removed item slides out to the right across the
 * RecyclerView's width while it fades.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {
    private final RecyclerView recyclerView;
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> runningRemovals = new ArrayList<>();

    public RecyclerItemAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Ending any earlier animation first means a holder is never queued twice, and a stale
        // slide is not still running when the new one starts.
        endAnimation(holder);
        pendingRemovals.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations for this removal.
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            slideOut(holder);
        }
        // Clear only after the loop, because slideOut moves each holder into runningRemovals, and
        // that keeps isRunning true until each slide ends.
        pendingRemovals.clear();
        super.runPendingAnimations();
    }

    private void slideOut(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        final ViewPropertyAnimator animation = view.animate();
        runningRemovals.add(holder);
        animation.setDuration(getRemoveDuration())
                .translationX(recyclerView.getWidth())
                .alpha(0f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The listener is dropped, and translation and alpha are reset, because
                        // the view is recycled. Without this it would come back shifted off-screen
                        // and invisible, and a later animate() on it would call into this holder.
                        animation.setListener(null);
                        view.setTranslationX(0f);
                        view.setAlpha(1f);
                        runningRemovals.remove(holder);
                        dispatchRemoveFinished(holder);
                        // Report the end only once no removal is pending or running and the
                        // default animations are also idle.
                        if (!isRunning()) {
                            dispatchAnimationsFinished();
                        }
                    }
                }).start();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        if (pendingRemovals.remove(item)) {
            dispatchRemoveFinished(item);
        }
        if (runningRemovals.contains(item)) {
            // Cancelling ends the slide, so its onAnimationEnd resets the view and dispatches the
            // finish.
            item.itemView.animate().cancel();
        }
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Walk backward so remove(i) never shifts an entry not yet visited.
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            dispatchRemoveFinished(pendingRemovals.remove(i));
        }
        // Backward, because each cancel runs onAnimationEnd, which removes that holder from
        // runningRemovals during the loop.
        for (int i = runningRemovals.size() - 1; i >= 0; i--) {
            runningRemovals.get(i).itemView.animate().cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !runningRemovals.isEmpty() || super.isRunning();
    }
}
