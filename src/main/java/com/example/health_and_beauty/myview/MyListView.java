/*
 * Changes only how the list's height is measured.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that shows all its rows when its parent leaves the height open (inside a ScrollView);
 * in a parent of fixed height it measures and scrolls as a plain ListView.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // AT_MOST makes ListView sum the heights of all its rows up to this limit, and
            // MAX_VALUE >> 2 is the largest size that fits the 30 bits a MeasureSpec keeps for it.
            // When the parent gives EXACTLY or AT_MOST, the spec is passed on untouched.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
