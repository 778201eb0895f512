/*
 * Shrinks a picture file by decoding it at a power-of-two sample size and saving the result as a
 * JPEG at quality 80. On any failure it returns the original path, so a caller always receives a
 * usable path.
 */
package com.example.health_and_beauty.myview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

//压缩图片：按 w*h 缩小解码，在原图旁写一个 JPEG，返回它的路径
public class CompressImg {

    public String pressBitmapForImg(String srcPath, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int scale = 1;
        // Doubles scale as long as halving once more still leaves both sides at least w and h.
        // Example: a 4000x3000 image with w=1000 and h=750 gives scale 2, then 4 (decoded at
        // 1000x750), and stops because 500 < 1000.
        while (options.outWidth / (scale * 2) >= w && options.outHeight / (scale * 2) >= h) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        String path = srcPath + "_press.jpg";
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        }
        return path;
    }
}
