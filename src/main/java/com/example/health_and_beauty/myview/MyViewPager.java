/*
 * Only forwards the two constructors to the support library ViewPager, so paging works exactly as
 * it does there.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

//标签页使用的 ViewPager
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
