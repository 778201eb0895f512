/*
 * Checks that the point-knife list screen opens with two fixed doctor rows and needs no data set
 * up on the backend first.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job I22 (not reached by present code): my "point knife" list, fixed rows. */
public class MyPointKnifeActivityTest extends BackendTestBase {

    @Test
    public void showsTheFixedDoctorRows() {
        MyPointKnifeActivity a = Robolectric.buildActivity(MyPointKnifeActivity.class).setup().get();
        // In the expected text every field is followed by a bar and every row ends with a newline,
        // so the assertion fixes both the order and the number of rows.
        assertEquals("王医生|美丽整形医院|擅长双眼皮、隆鼻|\n李医生|健康医院|擅长皮肤美容|\n",
                Texts.rows((ListView) a.findViewById(R.id.point_knife_listview)));
    }
}
