/*
 * Tests the hospital list. It is filtered by the stored city and by the search text, paged by a
 * footer row, and opens the details of a tapped row. Rows are counted with Texts.count. Search and
 * paging must both start again from page one, and a slow reply to an older search must not replace
 * the newer results.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FindDocFragmentTest;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job D3: the hospitals of my city, filtered by name, paged, a row → the hospital's details. */
public class NewHosptialActivityTest extends BackendTestBase {

    private static void clickFooter(ListView list) {
        // The footer is the adapter's last item, and clicking its view asks for the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void hospitalsOfMyCityFilterByNameAndARowOpensTheDetails() {
        // With the city set to 杭州市, the list holds only that city's hospitals, 9 of them, and none
        // from Shanghai.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("locationAddress", "杭州市").commit();
        NewHosptialActivity activity = Robolectric.buildActivity(NewHosptialActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlv_hosptial);
        assertTrue(waitFor(() -> Texts.count(list) == 9));
        assertFalse(Texts.rows(list).contains("上海"));

        ((EditText) activity.findViewById(R.id.doc_search_edit)).setText("口腔");
        assertTrue(waitFor(() -> Texts.count(list) == 1 && Texts.rows(list).contains("杭州口腔医院|")));
        // Position 1, not 0, gives the only hospital, so the list keeps one item ahead of its
        // rows; the details screen gets the hospital id "7".
        list.performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(HospitalDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("7", details.getStringExtra("id"));
        // the arrow keys and enter at the end of the list reach the footer, which is no hospital
        FindDocFragmentTest.downToTheEndAndEnter(list);
        // Reaching the footer by keys must not add rows or open anything.
        assertEquals(1, Texts.count(list));
    }

    @Test
    public void pullUpLoadsTheNextPageAndTheSearchIconStartsAgainFromPageOne() {
        NewHosptialActivity activity = Robolectric.buildActivity(NewHosptialActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlv_hosptial);
        // With no city stored, the first page has 10 rows; the footer click appends the 3 that are
        // left, for 13.
        assertTrue(waitFor(() -> Texts.count(list) == 10));
        clickFooter(list);
        assertTrue(waitFor(() -> Texts.count(list) == 13));
        // The search icon starts again from page one and goes back to 10 rows.
        activity.findViewById(R.id.doc_search_image).performClick();
        assertTrue(waitFor(() -> Texts.count(list) == 10));
    }

    @Test
    public void typingOnBeforeTheRepliesShowsOnlyTheLastSearch() {
        NewHosptialActivity activity = Robolectric.buildActivity(NewHosptialActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.xlv_hosptial);
        assertTrue(waitFor(() -> Texts.count(list) == 10));
        EditText search = (EditText) activity.findViewById(R.id.doc_search_edit);
        search.setText("医院");
        // The second text replaces the first before its reply arrives, so two searches are in
        // flight at once.
        search.setText("口腔");
        assertTrue(waitFor(() -> Texts.rows(list).contains("杭州口腔医院|")));
        // a second for the reply to the first search to arrive
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= end);
        // After the one-second wait the list must still show only the 口腔 result, not the broader
        // 医院 result from the older reply.
        assertEquals(1, Texts.count(list));
    }
}
