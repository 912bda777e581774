package com.ralrilor.app.applock.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A ViewPager that, in a right-to-left locale, shows its pages in reverse order so that the first
 * page sits on the right. Positions seen by callers (current item, page listeners) stay those of
 * the caller's adapter.
 */
public class RtlViewPager extends ViewPager {
    /**
     * Maps a caller's listener to its wrapper, so removal can find the wrapper that was actually
     * added.
     */
    private final Map<OnPageChangeListener, ReversingListener> listeners = new HashMap<>();

    public RtlViewPager(@NonNull Context context) {
        super(context);
    }

    public RtlViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isRtl() {
        // Direction comes from the default locale at call time, not from the view's own layout
        // direction.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private int reverse(int position) {
        PagerAdapter adapter = super.getAdapter();
        // Example with 4 pages: 0 and 3 swap, 1 and 2 swap. With no adapter the position passes
        // through.
        return adapter == null ? position : adapter.getCount() - 1 - position;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        if (adapter != null && isRtl()) {
            ReversingAdapter reversing = new ReversingAdapter(adapter);
            super.setAdapter(reversing);
            // Starts on the last reversed page, which is the caller's page 0, shown at the right.
            super.setCurrentItem(reversing.getCount() - 1, false);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        // Callers always get their own adapter back, never the wrapper.
        return adapter instanceof ReversingAdapter ? ((ReversingAdapter) adapter).delegate : adapter;
    }

    @Override
    public int getCurrentItem() {
        int item = super.getCurrentItem();
        // This checks the installed adapter rather than isRtl, so a locale change after setAdapter
        // does not desynchronise positions.
        return super.getAdapter() instanceof ReversingAdapter ? reverse(item) : item;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(super.getAdapter() instanceof ReversingAdapter ? reverse(item) : item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(super.getAdapter() instanceof ReversingAdapter ? reverse(item) : item, smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // In RTL a listener is wrapped even without a reversing adapter; the wrapper checks the
        // adapter on each callback.
        if (isRtl()) {
            ReversingListener reversing = new ReversingListener(listener);
            // Adding the same listener twice replaces its map entry, so only the last wrapper can
            // later be removed.
            listeners.put(listener, reversing);
            super.addOnPageChangeListener(reversing);
        } else {
            super.addOnPageChangeListener(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        ReversingListener reversing = listeners.remove(listener);
        // Listeners without a wrapper fall through to plain removal.
        super.removeOnPageChangeListener(reversing != null ? reversing : listener);
    }

    /**
     * Hands page positions back in the caller's order.
     */
    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener delegate;

        ReversingListener(OnPageChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!(RtlViewPager.super.getAdapter() instanceof ReversingAdapter)) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                return;
            }
            // Between reversed pages p and p+1 the caller sees pages reverse(p+1) and reverse(p).
            if (positionOffset == 0f) {
                delegate.onPageScrolled(reverse(position), 0f, 0);
            } else {
                // Example with 4 pages and width 1000: reversed position 1 at offset 0.25 (250px)
                // becomes caller position reverse(2) = 1, offset 0.75, 750px.
                delegate.onPageScrolled(reverse(position + 1), 1f - positionOffset,
                        getWidth() - positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection is mapped back the same way as scrolling; scroll state needs no mapping.
            delegate.onPageSelected(RtlViewPager.super.getAdapter() instanceof ReversingAdapter ? reverse(position) : position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            delegate.onPageScrollStateChanged(state);
        }
    }

    /**
     * Serves the caller's adapter in reverse order.
     */
    private static class ReversingAdapter extends PagerAdapter {
        final PagerAdapter delegate;

        ReversingAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            // The ViewPager observes only the wrapper, so the caller's notifyDataSetChanged is
            // passed on here.
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    ReversingAdapter.super.notifyDataSetChanged();
                }
            });
        }

        private int reverse(int position) {
            // Uses the current count, so when the count changes every page's reversed position
            // shifts.
            return getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return delegate.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            delegate.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = delegate.getItemPosition(object);
            // POSITION_UNCHANGED (-1) and POSITION_NONE (-2) are negative and pass through; only
            // real positions are flipped.
            return position < 0 ? position : reverse(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(reverse(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            // The saved state is the delegate's own and is not reversed.
            return delegate.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            delegate.restoreState(state, loader);
        }
    }
}
