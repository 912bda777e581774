package com.ralrilor.app.applock.module.browser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.ralrilor.app.applock.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Tile helper of the browser home grid: the palette of letter icons, the fixed tile icons and
 * the domain name a letter icon shows.
 */
public class AppLockLauncher {

    /**
     * Palette for letter icons.
     */
    public static final int[] COLORS = {R.color.browser_tile_1, R.color.browser_tile_2,
            R.color.browser_tile_3, R.color.browser_tile_4, R.color.browser_tile_5,
            R.color.browser_tile_6, R.color.browser_tile_7, R.color.browser_tile_8};

    /**
     * Tile type to icon: 0 is the private bookmark tile, 7 the add tile.
     */
    public static final Map<Integer, Integer> iconResMap = new HashMap<>();

    static {
        iconResMap.put(0, R.drawable.icon_browser_bookmark);
        iconResMap.put(7, R.drawable.icon_browser_add);
    }

    /**
     * Loads the system web view ahead of the browser's first page.
     */
    public static void launch(Context context) {
        // The returned agent string is discarded; the call is made only so the web view is loaded.
        WebSettings.getDefaultUserAgent(context);
    }

    public static String getDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        if (TextUtils.isEmpty(host)) {
            // Input with no host part comes back unchanged.
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
