/*
 * Fills a FrameLayout with the slideshow layout when it is built; both constructors reach the same
 * inflation.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.example.health_and_beauty.R;

//首页轮播区域：加载 layout_slideshow（指示点 v_dot1、v_dot2）
public class SlideShowView extends FrameLayout {

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated views become this frame's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
    }
}
