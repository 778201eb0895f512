/*
 * Lets the banner library load each slide through Glide. The path is handed to Glide unchanged, so
 * it may be any source Glide accepts, such as a URL string.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

//轮播图的图片加载器（Glide）
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
