package com.lxj.xpopup.b;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

//用于加载大图
public interface j {
    //把指定位置的图片加载到ImageView
    void a(int position, @NonNull Object uri, @NonNull ImageView imageView);

    //获取图片对应的本地文件
    File a(@NonNull Context context, @NonNull Object uri);
}
