// Stand-in for XPopup (com.lxj.xpopup), not served here: popups show in a full-screen dialog window; only the members the app calls.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/** Loads an image viewer's images. */
public interface XPopupImageLoader {
    /** Loads the image at position, named by uri, into imageView. */
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    /** The local file of the image named by uri. */
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
