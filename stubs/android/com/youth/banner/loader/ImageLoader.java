// Stand-in for the image loader hook of the banner library (com.youth.banner 1.x), which can't be
// had here: the app's loader puts the picture at one path into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
