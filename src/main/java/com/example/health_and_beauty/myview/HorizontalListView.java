/*
 * Only passes both constructors to HorizontalScrollView, so it scrolls horizontally with no list
 * behaviour of its own.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

//横向滑动的图片/项目列表
public class HorizontalListView extends HorizontalScrollView {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
