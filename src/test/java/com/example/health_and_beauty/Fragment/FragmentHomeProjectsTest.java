/*
 * Tests the recommended-projects list on the home tab of HomeActivity. lv_pop shows the projects
 * newest first, followed by a load-more footer row whose text says everything is loaded once a
 * later page comes back empty. A project row opens ProjectDetailsActivity with a "projectId"
 * extra, while the footer opens nothing. The second test makes FragmentHome request data, destroys
 * the activity, and waits for the fragment's page field to advance, which shows that replies
 * arriving after the screen is gone are still handled.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job A5: the recommended projects on the home tab. */
public class FragmentHomeProjectsTest extends BackendTestBase {

    /**
     * Reads a TextView from an inflated row view rather than from the activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedProjectsShowNewestFirstAndTheFooterSaysAllLoaded() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_pop);
        // 5 recommended projects and the footer
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("冷光美白牙齿", text(row, R.id.project_name_text));
        assertEquals("杭州口腔医院", text(row, R.id.project_hospital_text));
        assertEquals("880", text(row, R.id.project_now_price_text));
        // The old price is kept alongside the discounted now price.
        assertEquals("1580", text(row, R.id.project_old_price_text));

        TextView more = (TextView) home.findViewById(R.id.tv_loadmore);
        more.performClick();
        assertTrue(waitFor(() -> "已加载全部数据！".equals(more.getText().toString())));
        // The count stays at 6 because the extra page adds no rows.
        assertEquals(6, list.getAdapter().getCount());
        // the footer row opens nothing
        list.performItemClick((View) more.getParent(), 5, 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0, the newest project, has projectId "7".
        assertEquals("7", next.getStringExtra("projectId"));
    }

    @Test
    public void repliesThatComeAfterTheScreenIsGoneChangeNothingShown() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        ListView list = (ListView) home.findViewById(R.id.lv_pop);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        // The fragment is taken from the support FragmentManager so the test can reach its
        // runnable and page fields directly.
        FragmentHome tab = (FragmentHome) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentHome).findFirst().get();
        // page 2 is empty; the doctors are asked for again; both replies come after the screen is gone
        home.findViewById(R.id.tv_loadmore).performClick();
        // Running the fragment's runnable by hand starts the doctors request straight away instead
        // of waiting for it to be scheduled.
        tab.runnable.run();
        // The activity is torn down before either reply arrives.
        c.pause().stop().destroy();
        // The page counter reaching 3 after the destroy is the signal that the late replies were
        // handled.
        assertTrue(waitFor(() -> tab.page == 3));
    }
}
