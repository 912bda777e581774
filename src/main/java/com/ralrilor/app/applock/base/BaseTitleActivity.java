package com.ralrilor.app.applock.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralrilor.app.applock.R;

/**
 * A BaseActivity under a title bar (layout_base_title): back button, title text and an optional
 * icon on the right (iv_pre). The page layout is placed in the frame below the bar.
 */
public abstract class BaseTitleActivity<P extends PresenterLifecycle> extends BaseActivity<P> {

    /**
     * All four are required views, so layout_base_title must contain each id or binding throws.
     */
    @BindView(R.id.toolbar)
    View toolbar;
    @BindView(R.id.top_back)
    ImageView topBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_pre)
    ImageView ivPre;

    @Override
    protected void initContentView(int layoutId) {
        setContentView(R.layout.layout_base_title);
        ViewGroup content = findViewById(R.id.base_content);
        // attachToRoot true adds the page layout to base_content. Its views are then found by
        // ButterKnife from the decor view together with the title bar.
        LayoutInflater.from(this).inflate(layoutId, content, true);
    }

    public void setTitleText(String title) {
        // The field stays null when the page has no layout id or before binding, and calls made
        // then are ignored.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * setTitle(CharSequence|int) shows its text in the title bar too.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void showTitleBar(boolean show) {
        if (toolbar != null) {
            toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the right icon with this image; its clicks reach onNoDoubleClick as R.id.iv_pre.
     */
    public void setPreIcon(int resId) {
        if (ivPre != null) {
            ivPre.setImageResource(resId);
            ivPre.setVisibility(View.VISIBLE);
        }
    }

    public ImageView getRightIcon() {
        return ivPre;
    }
}
