/*
 * Adds nothing to MyViewPager and only passes both constructors through, so it behaves exactly
 * like a plain ViewPager.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;

//找医生的标签页 ViewPager
public class CustomViewPager extends MyViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
