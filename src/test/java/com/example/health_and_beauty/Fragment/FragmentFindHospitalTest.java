/*
 * Tests the find-hospital page of HomeDoctor2Activity, which is opened with "home_type" set to
 * "找医院". One list view, lv_zonghe, first shows hospitals ordered by rank and is refilled ordered
 * by distance when the closest tab is tapped. Tapping a row opens HospitalDetailsActivity with the
 * hospital id. A non-empty search box starts NewHosptialActivity, whose results are loaded and
 * counted, while an empty one is refused with a toast.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.HospitalDetailsActivity;
import com.example.health_and_beauty.Activity.NewHosptialActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1-D2: hospitals by rank / distance in Home → 找医院, and its search box. */
public class FragmentFindHospitalTest extends BackendTestBase {

    /**
     * No component is set on the Intent, because buildActivity supplies the activity class.
     */
    private static HomeDoctor2Activity findHospital() {
        return Robolectric.buildActivity(HomeDoctor2Activity.class, new Intent().putExtra("home_type", "找医院")).setup().get();
    }

    @Test
    public void hospitalsByRankThenByDistanceAndARowOpensTheDetails() {
        HomeDoctor2Activity hub = findHospital();
        // At least two rows are needed before the test reads rank[0] and rank[1].
        assertTrue(waitFor(() -> Texts.count((ListView) hub.findViewById(R.id.lv_zonghe)) > 1));
        String[] rank = Texts.rows((ListView) hub.findViewById(R.id.lv_zonghe)).split("\n");
        // Rows are read as "|"-separated cells, so startsWith on the name plus "|" pins the exact
        // first cell.
        assertTrue(rank[0], rank[0].startsWith("杭州美莱医疗美容医院|"));
        assertTrue(rank[1], rank[1].startsWith("浙江大学医学院附属第一医院|"));

        hub.findViewById(R.id.the_closest_layout).performClick();
        // The same list is reused for the distance order, so the test waits for a "km|" cell,
        // which only the distance rows carry.
        assertTrue(waitFor(() -> Texts.rows((ListView) hub.findViewById(R.id.lv_zonghe)).contains("km|")));
        ListView closest = hub.findViewById(R.id.lv_zonghe);
        // from 杭州 (30.27, 120.15) the nearest is hospital 1, its first project 韩式双眼皮
        String first = Texts.rows(closest).split("\n")[0];
        // The first distance row must read name, a distance under 1 km with two decimals, address,
        // first project, and a price in 元, with any further cells allowed.
        assertTrue(first, first.matches("杭州美莱医疗美容医院\\|0\\.\\d\\dkm\\|杭州市下城区延安路468号\\|韩式双眼皮\\|\\d+元\\|.*"));
        closest.performItemClick(null, 0, 0);
        Intent details = shadowOf(hub).getNextStartedActivity();
        assertEquals(HospitalDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The hospital id travels as a String extra named "id".
        assertEquals("1", details.getStringExtra("id"));
    }

    @Test
    public void searchOpensTheHospitalSearchWithTheTypedText() {
        HomeDoctor2Activity hub = findHospital();
        ((EditText) hub.findViewById(R.id.nearby_search_edit)).setText("人民");
        hub.findViewById(R.id.search_image).performClick();
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(NewHosptialActivity.class.getName(), search.getComponent().getClassName());

        NewHosptialActivity found = Robolectric.buildActivity(NewHosptialActivity.class, search).setup().get();
        ListView list = found.findViewById(R.id.xlv_hosptial);
        // The search "人民" is expected to match exactly two hospitals.
        assertTrue(waitFor(() -> Texts.count(list) == 2));
        assertTrue(Texts.rows(list).contains("浙江省人民医院|"));
        assertTrue(Texts.rows(list).contains("上海交通大学医学院附属第九人民医院|"));
    }

    @Test
    public void emptySearchIsRefused() {
        HomeDoctor2Activity hub = findHospital();
        hub.findViewById(R.id.search_image).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // No activity is started on a refused search, so the next started activity is null.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }
}
