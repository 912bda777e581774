package com.ralrilor.app.applock.module.privacygallery.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

/**
 * Loads the gallery's image files into the image viewer.
 */
public class PopupImageLoader implements XPopupImageLoader {

    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
        Glide.with(imageView).load(uri).into(imageView);
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        // Takes the object's string form as a file path, so only path strings map to a real file
        // here.
        return new File(String.valueOf(uri));
    }
}
