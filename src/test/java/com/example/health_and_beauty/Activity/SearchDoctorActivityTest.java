/*
 * Searches doctors by name. The 找医生 hub passes the trimmed term to SearchDoctorActivity, that
 * screen's own box runs a second search on the same list, and tapping a row opens that doctor's
 * page. The list is awaited after each search because results load asynchronously.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job C2: search doctors by name from 找医生. */
public class SearchDoctorActivityTest extends BackendTestBase {

    @Test
    public void typedNameListsTheMatchingDoctorsAndARowOpensOne() {
        HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class,
                new Intent().putExtra("home_type", "找医生")).setup().get();
        waitFor(() -> hub.findViewById(R.id.nearby_search_edit) != null);
        ((EditText) hub.findViewById(R.id.nearby_search_edit)).setText(" 张 ");
        hub.findViewById(R.id.search_image).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The hub trims the spaces around " 张 " before putting it into the "search" extra.
        assertEquals("张", intent.getStringExtra("search"));

        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lv_doctor);
        assertTrue(waitFor(() -> Texts.count(list) > 0));
        // Exactly one doctor matches 张.
        assertEquals(1, Texts.count(list));
        assertTrue(Texts.rows(list).contains("张明华|"));

        ((EditText) search.findViewById(R.id.doc_search_edit)).setText("李");
        search.findViewById(R.id.doc_search_image).performClick();
        // The wait is on the name 李秀英 rather than on the count, because the count is 1 both before
        // and after the second search.
        assertTrue(waitFor(() -> Texts.rows(list).contains("李秀英|")));
        assertEquals(1, Texts.count(list));

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The only row, at position 0, passes its doctor's id, "2", as the "id" extra.
        assertEquals("2", next.getStringExtra("id"));
    }
}
