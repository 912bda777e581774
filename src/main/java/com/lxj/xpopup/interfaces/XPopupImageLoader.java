package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

//用于加载大图
public interface XPopupImageLoader {
    //把指定位置的图片加载到ImageView
    void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView);

    //获取图片对应的本地文件
    File getImageFile(@NonNull Context context, @NonNull Object uri);
}
