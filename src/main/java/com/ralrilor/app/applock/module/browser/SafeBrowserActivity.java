/*
 * Runs a private browser screen that opens on a paged grid of bookmark tiles and overlays a web
 * view container, built on first use, whenever a URL is opened. Bookmarks load on a background
 * executor, which seeds the default entries once behind a preference flag, and are then handed to
 * the UI thread to build the grid with a leading bookmarks-entry tile and a trailing add tile.
 * Page callbacks from the web view drive the progress bar, toolbar scroll flags, address text and
 * back/forward icons. Back presses walk history while skipping the blank page, then return home,
 * leave edit mode and finally finish. When the clear-mode preference is on, finishing plays a
 * screenshot-shrink animation and web data is cleared in onDestroy.
 */
package com.ralrilor.app.applock.module.browser;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.state.BookmarkUrlEvent;
import com.ralrilor.app.applock.common.state.ShortCutEvent;
import com.ralrilor.app.applock.common.screen.listener.ScreenStateListener;
import com.ralrilor.app.applock.common.prefs.DaoManager;
import com.ralrilor.app.applock.common.prefs.PrefsManager;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.InputMethodUtils;
import com.ralrilor.app.applock.common.utils.ScreenshotUtils;
import com.ralrilor.app.applock.common.utils.ShortcutUtils;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.PopupMenu;
import com.ralrilor.app.applock.common.widget.RecyclerItemClickListener;
import com.ralrilor.app.applock.common.widget.gridpager.GridPagerSnapHelper;
import com.ralrilor.app.applock.common.widget.gridpager.PagerGridLayoutManager;
import com.ralrilor.app.applock.core.AppExecutors;
import com.ralrilor.app.applock.dao.SafeBrowserItemUrlBeanDao;
import com.ralrilor.app.applock.module.browser.adapter.BookmarkAdapter;
import com.ralrilor.app.applock.module.browser.bean.SafeBrowserItemUrlBean;
import com.ralrilor.app.applock.module.browser.callback.WebViewCallback;
import com.ralrilor.app.applock.module.browser.download.BrowserSessionManager;
import com.ralrilor.app.applock.module.browser.download.BrowserDownloadListener;
import com.ralrilor.app.applock.module.browser.widget.BrowserExitView;
import com.ralrilor.app.applock.module.browser.widget.BrowserHomeIndicator;
import com.ralrilor.app.applock.module.browser.widget.SafeWebView;
import com.ralrilor.app.applock.module.browser.widget.SafeWebViewProgressBar;
import com.ralrilor.app.applock.module.browser.widget.UrlInputView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class function: private browser container activity
 */
public class SafeBrowserActivity extends BaseTitleActivity implements ScreenStateListener,  WebViewCallback {


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_security_browser_layout;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Order matters here: contentRoot must be resolved before showWebView or the exit animation
     * add views into it. The bookmark grid is filled asynchronously, so it appears only after this
     * method has returned.
     */
    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.safe_browing));
        setPreIcon(R.drawable.icon_right_more);
        findContentRoot();

        bindClickListeners();
        loadBookmarks();
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_SCREEN_HOME);

    }

    /**
     * Reads and writes the bookmark DAO on an executor thread, then posts setupBookmarkList to the
     * UI thread. On first run it writes six defaults with ids 1 to 6 and mirrors their URLs in
     * urlList. Later runs use whatever loadAll returns. A null or empty result leaves bookmarks as
     * the fresh empty list.
     */
    private void loadBookmarks() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                boolean hasInserted = PrefsManager.getInstance().getBoolean("key_has_insert_default_url", false);
                bookmarks = new ArrayList<>();
                SafeBrowserItemUrlBeanDao safe = DaoManager.getInstance().getSafeBrowserItemUrlBeanDao();
                if (!hasInserted) {
                    bookmarks.add(new SafeBrowserItemUrlBean(1, "Facebook", "https://www.facebook.com/"));
                    bookmarks.add(new SafeBrowserItemUrlBean(2, "Youtube", "https://www.youtube.com/"));
                    bookmarks.add(new SafeBrowserItemUrlBean(3, "Amazon", "https://www.amazon.com/"));
                    bookmarks.add(new SafeBrowserItemUrlBean(4, "Instagram", "https://www.instagram.com/"));
                    bookmarks.add(new SafeBrowserItemUrlBean(5, "Yahoo", "https://www.yahoo.com/"));
                    bookmarks.add(new SafeBrowserItemUrlBean(6, "eBay", "https://www.ebay.com/"));
                    // All six rows go in one transaction. The flag below is written only after
                    // insertInTx returns, so a throwing insert leaves it false and seeding is
                    // tried again on the next launch.
                    safe.insertInTx(bookmarks);
                    PrefsManager.getInstance().putBoolean("key_has_insert_default_url", true);
                    urlList.add("https://www.facebook.com/");
                    urlList.add("https://www.youtube.com/");
                    urlList.add("https://www.amazon.com/");
                    urlList.add("https://www.instagram.com/");
                    urlList.add("https://www.yahoo.com/");
                    urlList.add("https://www.ebay.com/");
                } else {
                    List<SafeBrowserItemUrlBean> tempData = safe.loadAll();
                    // Null beans stay in bookmarks, but they and any empty paths are left out of
                    // urlList.
                    if (tempData != null && tempData.size() > 0) {
                        bookmarks = tempData;
                        String tempUrl;
                        for (SafeBrowserItemUrlBean bean : bookmarks) {
                            if (bean == null) {
                                continue;
                            }
                            tempUrl = bean.getFilePath();
                            if (!TextUtils.isEmpty(tempUrl)) {
                                urlList.add(tempUrl);
                            }
                        }
                    }
                }
                // Grid setup has to run on the main thread. setupBookmarkList rechecks isAlive
                // because the activity may have finished while the query ran.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupBookmarkList();
                    }
                });
            }
        });
    }

    /**
     * contentRoot is the parent that receives the browser container, the overlay and the exit
     * animation layer. Views added to it stack above the home grid. flRoot is the fallback when
     * the platform content frame cannot be found.
     */
    private void findContentRoot() {
        contentRoot = findViewById(android.R.id.content);
        if (contentRoot == null)
            contentRoot = flRoot;
    }

    /**
     * Each grid page holds 2 rows of 4 tiles, so 8 tiles fit on one page.
     */
    public static final int GRID_COLUMNS = 4;
    public static final int GRID_ROWS = 2;
    /**
     * Cap on the tile count (entry tile included) below which the add tile is appended.
     */
    public static final int MAX_BOOKMARKS = 24;

    /**
     * Builds the paged grid once the bookmarks are loaded. The page listener keeps the indicator's
     * dot count and selected dot in step with the layout manager.
     */
    private void setupBookmarkList() {
        if (!isAlive())
            return;
        pagerLayoutManager = new PagerGridLayoutManager(GRID_ROWS, GRID_COLUMNS, PagerGridLayoutManager.HORIZONTAL);
        pagerLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageCountChanged(int position) {
                if (llIndication != null)
                    llIndication.setCount(position);
            }

            @Override
            public void onPageSelected(int position) {
                if (llIndication != null)
                    llIndication.setSelectedIndex(position);
            }
        });
        recyclerView.setLayoutManager(pagerLayoutManager);
        // Every item animation is zeroed and change animations are turned off, so edit-mode
        // toggles and added tiles redraw without animation. The cast holds for RecyclerView's
        // default DefaultItemAnimator, which is a SimpleItemAnimator.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setChangeDuration(0);
            animator.setRemoveDuration(0);
            animator.setAddDuration(0);
            animator.setMoveDuration(0);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Snaps scrolling to whole pages of the 2x4 grid.
        new GridPagerSnapHelper().attachToRecyclerView(recyclerView);
        if (bookmarks == null)
            bookmarks = new ArrayList<>();
        // An id-0 tile at index 0 opens BookmarkActivity, and an id-7 add tile is appended only
        // while the list is under MAX_BOOKMARKS. For example, the six defaults plus the entry tile
        // make 7, which is under 24, so the add tile brings the total to 8, one full page. With 23
        // stored items the count is already 24 and no add tile is added.
        bookmarks.add(0, new SafeBrowserItemUrlBean(0, getString(R.string.private_bookmark)));
        if (bookmarks != null && bookmarks.size() < MAX_BOOKMARKS)
            bookmarks.add(new SafeBrowserItemUrlBean(7));
        bookmarkAdapter = new BookmarkAdapter(this,bookmarks);
        recyclerView.setAdapter(bookmarkAdapter);
        // Clicks dispatch on the adapter's item id: 7 opens the add dialog, 0 opens the bookmarks
        // screen, and any other id loads the tile's path. Ids 1 to 6, the seeded defaults, also
        // send a per-site analytics event. Clicks are ignored while edit mode is on.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                if (!isEditMode()) {
                    if (bookmarkAdapter != null) {
                        int position = vh.getAdapterPosition();
                        long id = bookmarkAdapter.getItemId(position);
                        if (id == 7) {
                            showAddUrlDialog();
                            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDURL);
                        } else if (id == 0) {
                            openBookmarks();
                            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_BM);
                        } else {
                            SafeBrowserItemUrlBean bean = bookmarkAdapter.getItem(position);
                            String url = null;
                            if (bean != null)
                                url = bean.getFilePath();
                            if (!TextUtils.isEmpty(url)) {
                                loadUrl(url);
                            }
                            if (id == 1) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_FB);
                            } else if (id == 2) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_YT);
                            } else if (id == 3) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_AZ);
                            } else if (id == 4) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_IS);
                            } else if (id == 5) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_YH);
                            } else if (id == 6) {
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_EB);
                            }
                        }

                    }
                }
            }

            // A long press enters edit mode, anchored at the pressed position. A later tap on the
            // root, the address bar or the right icon, or a back press, leaves edit mode.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                if (!isEditMode()) {
                    int position = vh.getAdapterPosition();
                    if (bookmarkAdapter != null)
                        bookmarkAdapter.setEditMode(true, position);
                }
            }
        });
    }

    private PagerGridLayoutManager pagerLayoutManager;
    /**
     * Holds bookmark URLs alongside bookmarks. Entries added from the dialog are stored
     * lowercased.
     */
    private List<String> urlList = new ArrayList<>();

    /**
     * Both views pass this activity as their listener, and their clicks are handled by view id in
     * onNoDoubleClick, where they mainly leave edit mode or open the browser container.
     */
    private void bindClickListeners() {
        rootView.setOnClickListener(this);
        llInputUrl.setOnClickListener(this);
    }

    /**
     * These dialog views are inflated on the first showAddUrlDialog call and reused afterwards.
     */
    private AlertDialog urlInputDialog;
    private EditText urlEditText;
    private EditText nameEditText;
    private TextView errorText;
    private TextView cancelButton;
    private TextView confirmButton;

    /**
     * The dialog is built once and reused. Its fields and error text are reset and its button
     * listeners replaced on each call. Confirm checks, in this order, for an empty URL, an empty
     * name, an invalid format and an existing bookmark. The first failing check shows its message
     * and keeps the dialog open. Only a passing entry is added and dismisses the dialog.
     */
    private void showAddUrlDialog() {

        if (urlInputDialog == null) {
            urlInputDialog = new AlertDialog.Builder(this, R.style.Theme_Custome_Dialog).create();
            View view = View.inflate(this, R.layout.dialog_browser_inputurl, null);
            urlEditText = view.findViewById(R.id.et_url);
            nameEditText = view.findViewById(R.id.et_name);
            errorText = view.findViewById(R.id.tv_error);
            cancelButton = view.findViewById(R.id.tv_cancel);
            confirmButton = view.findViewById(R.id.tv_confirm);
            urlInputDialog.setView(view);
        }
        urlEditText.setText("");
        nameEditText.setText("");
        urlEditText.requestFocus();
        errorText.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAlive())
                    return;
                if (urlInputDialog != null && urlInputDialog.isShowing()) {
                    urlInputDialog.dismiss();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bookName = nameEditText.getText().toString().trim();
                String url = urlEditText.getText().toString().trim();
                if (TextUtils.isEmpty(url)) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.input_url);
                } else {
                    if (TextUtils.isEmpty(bookName)) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.url_title_null);
                    } else {
                        if (BrowserUtils.isInvalidUrl(url)) {
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(R.string.url_format_error);
                        } else {
                            if (isUrlBookmarked(url)) {
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(R.string.aleready_add_url);
                            } else {
                                // The id -1 matches none of the special ids 0 and 7, or the
                                // analytics ids 1 to 6, in the tile click handler. The whole URL,
                                // path included, is lowercased before it is stored.
                                SafeBrowserItemUrlBean bean = new SafeBrowserItemUrlBean(-1, bookName, url.toLowerCase());
                                if (urlList != null)
                                    urlList.add(url.toLowerCase());
                                if (bookmarkAdapter != null) {
                                    bookmarkAdapter.addItem(bean);
                                }
                                ToastUtils.showToastRes(R.string.add_suc);
                                if (urlInputDialog != null && urlInputDialog.isShowing()) {
                                    urlInputDialog.dismiss();
                                }
                                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDURL_SUC);
                            }
                        }
                    }
                }
            }
        });
        // Back and outside touches are disabled, so only the cancel button or a successful confirm
        // closes the dialog.
        urlInputDialog.setCancelable(false);
        urlInputDialog.setCanceledOnTouchOutside(false);
        try {
            if (urlInputDialog != null && !urlInputDialog.isShowing() && isAlive()) {
                urlInputDialog.show();
                Window window = urlInputDialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog width is 81% of the screen width. For example, a 1080 px wide screen
                // gives (int) 874.8 = 874 px.
                params.width = (int) (0.81f * DensityUtils.getScreenWidth(this));
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
                window.setAttributes(params);
                // The keyboard toggle waits 200 ms so that the URL field's focus request has taken
                // effect.
                urlEditText.postDelayed(() -> hideSoftKeyboard(), 200);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Toggles the keyboard state through InputMethodUtils rather than forcing it hidden.
     */
    private void hideSoftKeyboard() {
        InputMethodUtils.toggleKeyboard(this);
    }

    /**
     * Returns true for an empty URL, which counts as already taken. Otherwise it lowercases the
     * candidate and compares it, wrapped in NormalizedUrl, against each stored path, so equality
     * is whatever NormalizedUrl.equals defines.
     */
    private boolean isUrlBookmarked(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (bookmarks != null && bookmarks.contains(url)) {
                return true;
            }
            if (bookmarks != null && !bookmarks.isEmpty()) {
                for (int i = 0; i < bookmarks.size(); i++) {
                    SafeBrowserItemUrlBean bean = bookmarks.get(i);
                    if (new NormalizedUrl(url.toLowerCase()).equals(new NormalizedUrl(bean.getFilePath()))) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A new menu is created on each showPopMenu call. This field keeps the latest one so that
     * handlePopMenuClick and onDestroy can dismiss it.
     */
    private PopupMenu popMenu;

    /**
     * The order of these four labels fixes the positions that handlePopMenuClick dispatches on.
     * The menu drops down from the title's right icon, shifted 12 dp toward the start.
     */
    private void showPopMenu() {
        List<String> data = new ArrayList<>();
        data.add(getString(R.string.bookmark));
        data.add(getString(R.string.download_manager));
        data.add(getString(R.string.add_shortcut));
        data.add(getString(R.string.setting));
        popMenu = new PopupMenu(this, data);
        popMenu.setOnItemClickListener((position, itemView) -> handlePopMenuClick(position, itemView));
        if (isAlive() && !popMenu.isShowing()) {
            ImageView ivPre = getRightIcon();
            if (ivPre != null)
                popMenu.showAsDropDown(ivPre, -DensityUtils.dpToPx(12), 0, Gravity.TOP | Gravity.END);
        }
    }

    /**
     * Positions 0, 1 and 2 are bookmarks, downloads and shortcut, and any other position opens
     * settings. Shortcut work runs on the executor. If the shortcut is already pinned, creation is
     * skipped but the success toast still shows. If creation fails, no toast appears. The menu is
     * dismissed after every choice.
     */
    private void handlePopMenuClick(int position, View view) {
        if (position == 0) {
            openBookmarks();
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_POP_BOOKMARK);
        } else if (position == 1) {
            openDownloads();
        } else if (position == 2) {
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_POP_SHORTCUT);
            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    boolean alreadyAdd = ShortcutUtils.isPinnedShortcut(SafeBrowserActivity.this, SHORTCUT_TAG);
                    if (!alreadyAdd) {
                        boolean create = ShortcutUtils.createShortcut(SafeBrowserActivity.this, R.mipmap.icon_safe_browser, SHORTCUT_TAG, getString(R.string.safe_browing), SafeBrowserActivity.class);
                        if (!create)
                            return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastRes(R.string.short_cut_create_success);
                        }
                    });
                }
            });
        } else {
            Intent intent = new Intent(this, BrowserSettingActivity.class);
            startActivity(intent);
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_POP_SETTING);
        }
        dismissPopup(popMenu);
    }

    private void openDownloads() {
        startActivity(new Intent(this, BrowserDownloadActivity.class));
    }

    private void openBookmarks() {
        startActivity(new Intent(this, BookmarkActivity.class));
    }

    private void dismissPopup(PopupWindow popMenu) {
        if (popMenu != null && popMenu.isShowing()) {
            popMenu.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shortCutEvent(ShortCutEvent event) {
        ToastUtils.showToastRes(R.string.short_cut_create_success);
    }

    /**
     * The event's name is treated as the URL to load. Setting returnToBookmarks makes the next
     * back press, once history is exhausted, reopen BookmarkActivity instead of going to the home
     * grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrlEvent(BookmarkUrlEvent event) {
        if (event != null) {
            if (!TextUtils.isEmpty(event.getName())) {
                loadUrl(event.getName());
                returnToBookmarks = true;
            }
        }
    }


    protected void loadUrl(String url) {
        webActive = true;
        showWebView(false);
        if (webView == null || TextUtils.isEmpty(url))
            return;
        if (BrowserUtils.isSearchKeyword(url)) {
            url = BrowserUtils.toSearchUrl(url);
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        webView.loadUrl(url);
        webView.requestFocus();
        if (urlInputView != null)
            urlInputView.setText(url);
        if (refreshIcon != null)
            refreshIcon.setImageResource(R.drawable.icon_input_refresh);
    }

    /**
     * Parent for all views this activity adds at runtime.
     */
    private FrameLayout contentRoot;
    /**
     * A full-screen, clickable cover added over the browser container and kept GONE after it is
     * built.
     */
    public FrameLayout overlayView;
    /**
     * While true, onResume and onPause are forwarded to the web view. loadUrl sets it and goHome
     * clears it.
     */
    private boolean webActive = false;
    private boolean returnToBookmarks = false;
    /**
     * Set when the exit animation starts, so that further back presses are ignored.
     */
    private boolean exiting = false;
    /**
     * Time of the last share from the tool popup. It throttles sharing and is reset to 0 when the
     * popup is dismissed.
     */
    private long lastShareTime = 0;
    /**
     * Guards the one-time construction in showWebView.
     */
    private boolean containerAdded = false;

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Each step consumes the press and stops the chain. The order is: ignore while exiting, go
     * back in non-blank history, return to BookmarkActivity if a bookmark page was opened, hide a
     * visible browser container, leave edit mode, and only then exit. With clear mode on, which is
     * the default, exit goes through the animation; otherwise it calls finish directly.
     */
    protected void handleBackPress() {
        if (exiting)
            return;
        if (tryGoBackInHistory())
            return;
        if (returnToBookmarks) {
            returnToBookmarks = false;
            startActivity(new Intent(this, BookmarkActivity.class));
            resetWebView(false);
            return;
        }
        if (goHome(true))
            return;
        if (isEditMode() && bookmarkAdapter != null) {
            bookmarkAdapter.setEditMode(false, 0);
            return;
        }
        if (PrefsManager.getInstance().getBoolean("key_clear_mode", true)) {
            showExitAnimation();
        } else {
            finish();
        }
    }

    /**
     * Screenshots contentRoot and shrinks the image, then plays the particle exit view and
     * finishes 500 ms after the particles are gone, using a fade transition. A null screenshot
     * finishes at once. Every asynchronous step rechecks isAlive, because the activity may already
     * be finishing.
     */
    private void showExitAnimation() {
        exiting = true;
        Bitmap screenBitmap = ScreenshotUtils.createViewBitmap(contentRoot);
        if (screenBitmap != null) {
            View animView = View.inflate(this, R.layout.safebrowser_exit_layout, null);
            contentRoot.addView(animView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView screenView = animView.findViewById(R.id.view_screen);
            TextView resultText = animView.findViewById(R.id.tv_result);
            BrowserExitView exitView = animView.findViewById(R.id.browser_exit_view);
            screenView.setImageBitmap(screenBitmap);
            // Posting waits for layout, so that getWidth and getHeight return the measured size of
            // the screenshot view.
            screenView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive())
                        return;
                    int width = screenView.getWidth();
                    int height = screenView.getHeight();
                    // Over 300 ms the value rises to 0.2, and each side's margin is size times
                    // value divided by 2. At the end a 1080 px wide image has 108 px margins on
                    // the left and right and is drawn 864 px wide, which is 80% of its original
                    // size.
                    ValueAnimator animator = ValueAnimator.ofFloat(0, 0.2f);
                    animator.setDuration(300);
                    animator.setInterpolator(new AccelerateInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) screenView.getLayoutParams();
                            lp.leftMargin = (int) (width * value / 2);
                            lp.rightMargin = (int) (width * value / 2);
                            lp.topMargin = (int) (height * value / 2);
                            lp.bottomMargin = (int) (height * value / 2);
                            screenView.setLayoutParams(lp);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isAlive())
                                return;
                            exitView.startExitAnimation();
                            exitView.setAnimListener(new BrowserExitView.AnimationListener() {
                                @Override
                                public void onParticlesGone() {
                                    if (!isAlive())
                                        return;
                                    screenView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAlive())
                                                return;
                                            finish();
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }
                                    }, 500);
                                }

                                @Override
                                public void onExitAnimationEnd() {
                                    resultText.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    });
                    animator.start();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Returns false until the asynchronous bookmark load has created the adapter.
     */
    public boolean isEditMode() {
        return (bookmarkAdapter != null) && bookmarkAdapter.isEditMode();
    }

    public void exitEditMode() {
        if (bookmarkAdapter != null)
            bookmarkAdapter.setEditMode(false, 0);
    }

    /**
     * The right option icon clears the address text while the address has focus. Otherwise it
     * reloads the page, but only when the URL is neither empty nor BLANK_URL. The top back button
     * takes the same path as the system back key. Edit mode is left before the popup menu or the
     * browser opens. For the bookmark icon, a true result from recordVisit shows the
     * already-bookmarked toast, and false shows the added toast.
     */
    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_option:
                if (urlFocused) {
                    if (urlInputView != null)
                        urlInputView.setText("");
                    break;
                }
                if (webView != null && !TextUtils.isEmpty(webView.getUrl()) && !TextUtils.equals(BLANK_URL, webView.getUrl())) {
                    webView.reload();
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_REFRESH_WEB);
                }

                break;
            case R.id.top_back:
                handleBackPress();
                break;
            case R.id.iv_pre:
                if (isEditMode() && bookmarkAdapter != null) {
                    bookmarkAdapter.setEditMode(false, 0);
                    break;
                }
                showPopMenu();
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_CLICK_POP);
                break;
            case R.id.ll_input_url:
                if (isEditMode() && bookmarkAdapter != null) {
                    exitEditMode();
                    break;
                }
                showWebView(true);
                break;
            case R.id.root_view:
                if (isEditMode() && bookmarkAdapter != null) {
                    bookmarkAdapter.setEditMode(false, 0);
                }
                break;

            case R.id.iv_back:
                tryGoBackInHistory();
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_OPTION);
                break;
            case R.id.iv_forward:
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                    updateNavIcons();
                }
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_OPTION);
                break;
            case R.id.iv_book_mark:
                if (BrowserVisitRecorder.recordVisit(webView)) {
                    ToastUtils.showToastRes(R.string.bookmark_exit);
                } else {
                    ToastUtils.showToastRes(R.string.add_suc);
                }
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_ADDBM);
                break;
            case R.id.iv_tool:
                showToolPopup();
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE);
                break;
            case R.id.iv_home:
                // returnToBookmarks is cleared first, so that a later back press does not jump to
                // BookmarkActivity after the user has gone home.
                returnToBookmarks = false;
                goHome(true);
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_CLICK_HOME);
                break;
            default:
                break;
        }
    }

    private View toolPopupContent;
    private PopupWindow toolPopup;

    /**
     * The popup is inflated once with MATCH_PARENT size and reused. A tap on its background
     * content dismisses it. Share acts only when more than 1500 ms have passed since lastShareTime
     * and the page URL is neither empty nor BLANK_URL. The dismiss listener zeroes lastShareTime,
     * so each newly opened popup starts with sharing allowed.
     */
    private void showToolPopup() {
        if (toolPopup == null) {
            toolPopupContent = View.inflate(this, R.layout.popup_safebrowser_layout, null);
            toolPopup = new PopupWindow(toolPopupContent, -1, -1);
            toolPopup.setAnimationStyle(R.style.pop_safebrowser_anim);
            toolPopup.setFocusable(true);
            toolPopup.setOutsideTouchable(true);
            toolPopupContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup(toolPopup);
                }
            });
            toolPopupContent.findViewById(R.id.tv_bookmark).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBookmarks();
                    dismissPopup(toolPopup);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_BM);
                }
            });
            toolPopupContent.findViewById(R.id.tv_download_manager).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDownloads();
                    dismissPopup(toolPopup);
                }
            });
            toolPopupContent.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (System.currentTimeMillis() - lastShareTime > 1500 && webView != null && !TextUtils.isEmpty(webView.getUrl()) && !TextUtils.equals(webView.getUrl(), BLANK_URL)) {
                        lastShareTime = System.currentTimeMillis();
                        BrowserUtils.shareUrl(SafeBrowserActivity.this, webView.getUrl());
                        dismissPopup(toolPopup);
                        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_SHARE);
                    }
                }
            });
            toolPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    lastShareTime = 0;
                }
            });
            toolPopupContent.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SafeBrowserActivity.this, BrowserSettingActivity.class);
                    startActivity(intent);
                    dismissPopup(toolPopup);
                    AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_NAVBAR_MORE_SET);
                }
            });
        }
        if (isAlive() && toolPopup != null && !toolPopup.isShowing() && toolPopupContent != null) {
            toolPopup.showAtLocation(toolPopupContent, Gravity.BOTTOM, 0, 0);
        }
    }

    private LinearLayout browserContainer;
    private View toolBar;
    private LinearLayout bottomBar;
    private SafeWebView webView;
    private ImageView refreshIcon;
    private ImageView backIcon;
    private ImageView forwardIcon;
    private ImageView toolIcon;
    private ImageView homeIcon;
    private ImageView bookmarkIcon;
    private SafeWebViewProgressBar progressBar;
    private UrlInputView urlInputView;
    private boolean urlFocused = false;
    private boolean toolBarExpanded = false;
    private boolean hasPendingAction = false;

    /**
     * On the first call this builds the browser container: a spacer of status bar height, the main
     * layout weighted to fill the space, and a 60 dp bottom bar hidden until progress arrives. The
     * overlay is added after the container, so it stacks above it. Later calls only make the
     * container visible again. Every call resets the toolbar flags, the progress bar and the
     * address text, and hides the bottom bar.
     */
    private void showWebView(boolean focus) {
        if (!containerAdded) {
            containerAdded = true;
            browserContainer = new LinearLayout(this);
            browserContainer.setOrientation(LinearLayout.VERTICAL);
            contentRoot.addView(browserContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int statusHeight = DensityUtils.getStatusBarHeight();
            View statusBar = new View(this);
            browserContainer.addView(statusBar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight));
            View contentView = View.inflate(this, R.layout.activity_safebrowser_main_layout, null);
            browserContainer.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            bottomBar = (LinearLayout) View.inflate(this, R.layout.activity_safebrowser_bottom_layout, null);
            browserContainer.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(60)));
            // These lookups run through the activity after the container is attached to
            // contentRoot, so they find views inside the inflated browser layouts.
            urlInputView = (UrlInputView) findViewById(R.id.et_url);
            refreshIcon = (ImageView) findViewById(R.id.iv_right_option);
            progressBar = (SafeWebViewProgressBar) findViewById(R.id.progress_bar);
            webView = (SafeWebView) findViewById(R.id.webView);
            backIcon = findViewById(R.id.iv_back);
            forwardIcon = findViewById(R.id.iv_forward);
            toolIcon = findViewById(R.id.iv_tool);
            homeIcon = findViewById(R.id.iv_home);
            bookmarkIcon = findViewById(R.id.iv_book_mark);
            bottomBar.setVisibility(View.GONE);
            overlayView = new FrameLayout(this);
            overlayView.setBackgroundResource(R.color.defaultBgColor);
            overlayView.setClickable(true);
            overlayView.setFocusable(true);
            contentRoot.addView(overlayView, -1, -1);
            overlayView.setVisibility(View.GONE);
            webView.setDownloadListener(new BrowserDownloadListener(this));
            BrowserUtils.setupWebView(webView, this);
            urlInputView.setWebView(webView);
            // While the address has focus, the refresh icon becomes a delete icon. urlFocused
            // records the focus state, and onNoDoubleClick uses it to choose between clearing the
            // address and reloading the page.
            urlInputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        refreshIcon.setImageResource(R.drawable.icon_input_delete);
                    else
                        refreshIcon.setImageResource(R.drawable.icon_input_refresh);
                    urlFocused = hasFocus;
                }
            });
            refreshIcon.setOnClickListener(this);
            backIcon.setOnClickListener(this);
            forwardIcon.setOnClickListener(this);
            homeIcon.setOnClickListener(this);
            toolIcon.setOnClickListener(this);
            bookmarkIcon.setOnClickListener(this);
        } else {
            if (browserContainer.getVisibility() != View.VISIBLE) {
                browserContainer.setVisibility(View.VISIBLE);
            }
        }
        // The toolbar is looked up again on every call. Its scroll flags are reset here, and
        // onProgressChanged switches them once loading passes 10%.
        toolBar = findViewById(R.id.toolBar);
        if (toolBar != null) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
            // toolBarExpanded is reset so onProgressChanged can switch the flags again on the next
            // load.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            toolBar.setLayoutParams(layoutParams);
            toolBarExpanded = false;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
        if (urlInputView != null) {
            urlInputView.setText("");
            urlInputView.setHasInput(false);
            if (focus) {
                urlInputView.requestFocus();
                // The 200 ms delay lets the focus request settle before the keyboard toggle.
                urlInputView.postDelayed(() -> hideInputKeyboard(), 200);
            }
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE)
            bottomBar.setVisibility(View.GONE);
        AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_SHOW_WEB);
    }

    private void hideInputKeyboard() {
        InputMethodUtils.toggleKeyboard(this);
    }

    /**
     * Portrait clears fullscreen and forces the status bar to show, and landscape does the
     * reverse. Other orientation values leave the window flags unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window window = getWindow();
        if (window == null)
            return;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Clear mode, which is on by default, wipes web data and sets keepBrowsingData false, and the
     * setting off keeps it. In both cases the web view is released, all downloads are paused, and
     * the popups and dialog are dismissed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (session != null)
            session.dismissDialog();
        if (PrefsManager.getInstance().getBoolean("key_clear_mode", true)) {
            BrowserUtils.keepBrowsingData = false;
            BrowserUtils.clearWebData(webView);
        } else {
            BrowserUtils.keepBrowsingData = true;
        }
        BrowserUtils.releaseWebView(webView);
        BrowserSessionManager.getInstance().pauseAll();
        dismissPopup(popMenu);
        dismissPopup(toolPopup);
        if (urlInputDialog != null && urlInputDialog.isShowing()) {
            urlInputDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPageStarted(WebView view, String url) {

    }

    /**
     * Mirrors the finished page's URL into the address field, replacing the text that loadUrl
     * wrote, for example after a redirect.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            if (urlInputView != null) {
                urlInputView.setText(url);
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // The toolbar starts with EXIT_UNTIL_COLLAPSED (set in showWebView). Once loading passes
        // 10%, it switches to SCROLL | ENTER_ALWAYS_COLLAPSED one time per showWebView, guarded by
        // toolBarExpanded.
        if (progress >= 10 && !toolBarExpanded) {
            if (toolBar != null) {
                toolBarExpanded = true;
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
                toolBar.setLayoutParams(layoutParams);
            }
        }
        // Progress is forwarded on every callback, whether or not the toolbar flags changed.
        updateProgress(progress);
    }

    /**
     * Ignored while the container is hidden, such as during the blank load after going home. The
     * first visible progress reveals the bottom bar. At 100 the address field takes the web view's
     * URL and the nav icons are refreshed.
     */
    protected void updateProgress(int progress) {
        if (progressBar != null && browserContainer != null && browserContainer.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(progress);
            if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE)
                bottomBar.setVisibility(View.VISIBLE);
            if (progress == 100) {
                if (urlInputView != null && webView != null && !TextUtils.isEmpty(webView.getUrl())) {
                    urlInputView.setText(webView.getUrl());
                }
                updateNavIcons();
            }
        }
    }

    @Override
    public void onRefresh() {
        updateNavIcons();
    }


    /**
     * The back icon is enabled only when a non-blank entry lies behind the current page, while the
     * forward icon uses plain canGoForward. The refresh icon is reset even when the container is
     * hidden.
     */
    private void updateNavIcons() {
        if (webView != null && browserContainer != null && browserContainer.getVisibility() == View.VISIBLE) {
            boolean canGoBack = canGoBackInHistory();
            boolean canGoForward = webView.canGoForward();
            backIcon.setImageResource(canGoBack ? R.drawable.icon_safebrowser_back : R.drawable.icon_safebrowser_back2);
            forwardIcon.setImageResource(canGoForward ? R.drawable.icon_safebrowser_forward : R.drawable.icon_safebrowser_forward2);
            backIcon.setEnabled(canGoBack);
            forwardIcon.setEnabled(canGoForward);
            webView.requestFocus();
        }
        if (refreshIcon != null)
            refreshIcon.setImageResource(R.drawable.icon_input_refresh);
    }

    /**
     * The web view is parked on this page when going home, and both history scans skip it.
     */
    public static final String BLANK_URL = "about:blank";

    /**
     * Always clears webActive, which stops lifecycle forwarding to the web view. It returns true
     * only if a visible browser container was hidden, so that handleBackPress can stop there.
     */
    private boolean goHome(boolean animation) {
        webActive = false;
        if (browserContainer != null && browserContainer.getVisibility() == View.VISIBLE) {
            resetWebView(false);
            AnalyticsTracker.getInstance().track(AnalyticsPostion.POSITION_NS_BROWSER_SCREEN_HOME);
            return true;
        }
        return false;
    }

    /**
     * Hides the container and parks the web view on BLANK_URL. History is cleared 500 ms later,
     * after the blank load has had time to become the current entry, so that back navigation
     * cannot return to earlier pages.
     */
    private void resetWebView(boolean forceReset) {
        browserContainer.setVisibility(View.GONE);
        if (webView != null) {
            webView.loadUrl(BLANK_URL);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAlive())
                        webView.clearHistory();
                }
            }, 500);
        }
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    // Goes back to the nearest history entry that is not the blank page
    private boolean tryGoBackInHistory() {
        // Acts only while the bottom bar is visible, which means a page has reported progress in
        // the shown container. It scans back from offset -1 and jumps to the first entry whose URL
        // is not BLANK_URL. For example, with the history A, blank, B and B current at index 2,
        // offset -1 is the blank page and is skipped, and offset -2 is A, so it goes back two
        // steps.
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE && webView != null) {
            if (canGoBackInHistory()) {
                WebBackForwardList list = webView.copyBackForwardList();
                if (list != null) {
                    int offset = -1;
                    while (webView.canGoBackOrForward(offset)) {
                        if (!TextUtils.equals(list.getItemAtIndex(list.getCurrentIndex() + offset).getUrl(), BLANK_URL)) {
                            webView.goBackOrForward(offset);
                            updateNavIcons();
                            return true;
                        }
                        offset -= 1;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Performs the same backward scan as tryGoBackInHistory without navigating. It returns true
     * only if some earlier entry is not BLANK_URL, so history made up only of blank pages counts
     * as none.
     */
    private boolean canGoBackInHistory() {
        if (webView != null) {
            if (webView.canGoBack()) {
                WebBackForwardList list = webView.copyBackForwardList();
                if (list != null) {
                    int offset = -1;
                    while (webView.canGoBackOrForward(offset)) {
                        if (!TextUtils.equals(list.getItemAtIndex(list.getCurrentIndex() + offset).getUrl(), BLANK_URL)) {
                            return true;
                        }
                        offset -= 1;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The web view is resumed and paused only while a page is active. After goHome, the parked
     * blank view is left alone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (webActive && webView != null)
            webView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webActive && webView != null)
            webView.onPause();
    }


    /**
     * Its dialog, if any, is dismissed in onDestroy.
     */
    public BrowserSession session;
    @BindView(R.id.fl_root)
    FrameLayout flRoot;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.ll_indication)
    BrowserHomeIndicator llIndication;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_input_url)
    LinearLayout llInputUrl;
    private BookmarkAdapter bookmarkAdapter;
    private List<SafeBrowserItemUrlBean> bookmarks;
    public BrowserNavigator navigator;
    private boolean pendingSync = false;
    /**
     * Identifies the pinned home-screen shortcut. handlePopMenuClick checks for it before creating
     * the shortcut, so it is not created twice.
     */
    public static final String SHORTCUT_TAG = "safe_browser";

    /**
     * Only a true value changes state, and false leaves hasPendingAction as it was.
     */
    @Override
    public void onStateChanged(boolean need) {
        if (need)
            hasPendingAction = true;
    }
}
