/*
 * Tests the find-lawyer page of HomeDoctor2Activity, which is opened with "home_type" set to
 * "找律师". Four law firms fill lv_zonghe in rank order, and the highest-heat tab reorders the same
 * list. A row opens LaywerDetailsActivity with a "laywerId" extra. The search box passes its text
 * as "name" to SearchLaywer, which matches a firm either by its own name or by one of its lawyers,
 * while an empty search is refused.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.LaywerDetailsActivity;
import com.example.health_and_beauty.Activity.SearchLaywer;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs D10-D11: law firms by rank / heat in Home → 找律师, and its search box. */
public class FragmentFindLaywerTest extends BackendTestBase {

    private static HomeDoctor2Activity findLaywer() {
        return Robolectric.buildActivity(HomeDoctor2Activity.class, new Intent().putExtra("home_type", "找律师")).setup().get();
    }

    /**
     * Rows of lv_zonghe are split on newlines and only the first is returned, so the list must
     * already be filled when this is called.
     */
    private static String firstRow(HomeDoctor2Activity hub) {
        return Texts.rows((ListView) hub.findViewById(R.id.lv_zonghe)).split("\n")[0];
    }

    @Test
    public void lawFirmsByRankThenByHeatAndARowOpensTheFirm() {
        HomeDoctor2Activity hub = findLaywer();
        // Exactly four firms are expected in rank order.
        assertTrue(waitFor(() -> Texts.count((ListView) hub.findViewById(R.id.lv_zonghe)) == 4));
        assertTrue(firstRow(hub), firstRow(hub).contains("浙江天册律师事务所|"));

        hub.findViewById(R.id.the_highest_heat_layout).performClick();
        // The heat tab refills the list asynchronously, so the test waits until a different firm
        // is first.
        assertTrue(waitFor(() -> firstRow(hub).contains("浙江金道律师事务所|")));
        // The address cell confirms the first row is the whole heat-ordered record, not only a
        // matching name.
        assertTrue(firstRow(hub).contains("杭州市西湖区古墩路702号|"));
        ((ListView) hub.findViewById(R.id.lv_zonghe)).performItemClick(null, 0, 0);
        Intent firm = shadowOf(hub).getNextStartedActivity();
        assertEquals(LaywerDetailsActivity.class.getName(), firm.getComponent().getClassName());
        // The firm id travels as a String extra "laywerId", not "id" as on the hospital page.
        assertEquals("2", firm.getStringExtra("laywerId"));
    }

    @Test
    public void searchFindsFirmsByTheirNameOrTheirLawyers() {
        HomeDoctor2Activity hub = findLaywer();
        ((EditText) hub.findViewById(R.id.y_search_edit)).setText("沈律师");
        hub.findViewById(R.id.y_search_image).performClick();
        Intent search = shadowOf(hub).getNextStartedActivity();
        // The typed text is handed over unchanged in the "name" extra.
        assertEquals("沈律师", search.getStringExtra("name"));
        SearchLaywer found = Robolectric.buildActivity(SearchLaywer.class, search).setup().get();
        ListView list = found.findViewById(R.id.lv_lay);
        // A lawyer's name finds exactly one firm, the one that lawyer belongs to.
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        assertTrue(Texts.rows(list).contains("浙江天册律师事务所|"));

        // SearchLaywer is built directly with the text every firm name shares, which should match
        // all four firms.
        SearchLaywer all = Robolectric.buildActivity(SearchLaywer.class, new Intent().putExtra("name", "律师事务所")).setup().get();
        assertTrue(waitFor(() -> Texts.count((ListView) all.findViewById(R.id.lv_lay)) == 4));
    }

    @Test
    public void emptySearchIsRefused() {
        HomeDoctor2Activity hub = findLaywer();
        hub.findViewById(R.id.y_search_image).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
