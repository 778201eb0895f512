/*
 * Adds nothing to MyListView, so it shows every row when a ScrollView leaves its height open and
 * acts as a plain ListView otherwise.
 */
package com.example.health_and_beauty.myview;

import android.content.Context;
import android.util.AttributeSet;

//详情页里的列表（评论、项目、爱心墙），在 ScrollView 中显示全部行
public class LinearLayoutForListView extends MyListView {

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
