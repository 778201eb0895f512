/*
 * Drives the project list screen, a ViewPager of three XListView pages filled from the test
 * backend's project rows. The helpers reach a page's list through the pager's ProjectAdapter and
 * strip the header and footer that XListView wraps around its rows. The tests check each order's
 * first row, paging by a footer tap, opening a row and keeping the pages across tab switches. They
 * also check recovery after loads from an unreachable server and paging after rapid pause and
 * resume. DomainName.domainName is static, so the test that points it at a dead address sets it
 * back before the loads that must succeed.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.Activity.ProjectPullActivity;
import com.example.health_and_beauty.Adapter.ProjectAdapter;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job F1: browse projects by overall rank, newest and hottest (ProjectPullActivity, the 项目 tab). */
public class FragmentProjectTest extends BackendTestBase {

    /**
     * Answers null while that page's fragment has no view yet, so callers must poll rather than
     * assume the list exists.
     */
    private static XListView list(ViewPager pager, int page) {
        View v = ((ProjectAdapter) pager.getAdapter()).getItem(page).getView();
        return v == null ? null : (XListView) v.findViewById(R.id.project_listview);
    }

    /** Rows of an XListView, without its header and footer. */
    private static ListAdapter rows(XListView l) {
        // Null while the list has no adapter. The cast holds only because ListView wraps its
        // adapter in a HeaderViewListAdapter once header or footer views are added.
        return l == null || l.getAdapter() == null ? null : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    private static String firstName(XListView l) {
        // Builds row 0 fresh through the adapter rather than reading a laid-out child, so it does
        // not depend on the list having been measured.
        return ((TextView) rows(l).getView(0, null, l).findViewById(R.id.project_name_text)).getText().toString();
    }

    @Test
    public void threeOrdersPageOnAndARowOpensItsProject() {
        ProjectPullActivity a = Robolectric.buildActivity(ProjectPullActivity.class).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.project_viewpager);
        XListView overall = list(pager, 0);
        // The first page of each order has exactly 10 rows. Waiting on that count, and not only on
        // the adapter, avoids reading a list that is still loading.
        assertTrue(waitFor(() -> rows(overall) != null && rows(overall).getCount() == 10));
        assertEquals("韩式双眼皮", firstName(overall));

        // Each order tab must switch the pager at once. Pages 1 and 2 may get their rows only now,
        // so their lists are polled until the rows arrive.
        a.findViewById(R.id.project_latest_projects_layout).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(waitFor(() -> rows(list(pager, 1)) != null));
        assertEquals("激光脱毛", firstName(list(pager, 1)));
        a.findViewById(R.id.project_the_highest_heat_layout).performClick();
        assertTrue(waitFor(() -> rows(list(pager, 2)) != null));
        assertEquals("光子嫩肤", firstName(list(pager, 2)));

        // pull up: the second page of the overall rank (14 projects) follows the first
        overall.getAdapter().getView(overall.getAdapter().getCount() - 1, null, overall).performClick();
        assertTrue(waitFor(() -> rows(overall).getCount() == 14));
        // Row 0 is unchanged, which shows the second page was appended rather than swapped in. Row
        // 10 is the first row of that second page.
        assertEquals("韩式双眼皮", firstName(overall));
        assertEquals("全面健康体检", ((TextView) rows(overall).getView(10, null, overall).findViewById(R.id.project_name_text)).getText().toString());
        // Position 11 is in the list's own numbering, headers included. The started intent must
        // carry projectId "11" as a string.
        overall.performItemClick(null, 11, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", next.getStringExtra("projectId"));
    }

    @Test
    public void theProjectsTabKeepsThreePagesWhenOpenedAgain() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.ftb_tabhost);
        // Going to tab 3, away to tab 1 and back recreates the projects fragment's view, and the
        // pager must still hold three pages afterwards.
        tabs.setCurrentTabByTag("3");
        tabs.setCurrentTabByTag("1");
        tabs.setCurrentTabByTag("3");
        // waitFor's result is not asserted here; a missing pager shows up as a
        // NullPointerException on the next line.
        waitFor(() -> home.findViewById(R.id.project_viewpager) != null);
        assertEquals(3, ((ViewPager) home.findViewById(R.id.project_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadEndsTheLoadingStateAndTheNextPullLoadsThePage() {
        String server = DomainName.domainName;
        // Port 1 on the loopback address normally refuses connections, so every load fails quickly
        // instead of timing out.
        DomainName.domainName = "http://127.0.0.1:1"; // the server can't be reached
        ActivityController<ProjectPullActivity> c = Robolectric.buildActivity(ProjectPullActivity.class).setup();
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.project_viewpager);
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            View page = ((ProjectAdapter) pager.getAdapter()).getItem(i).getView();
            // img_donghua turning GONE is the sign that a page's failed load ended its loading
            // state.
            assertTrue(waitFor(() -> page.findViewById(R.id.img_donghua).getVisibility() == View.GONE));
        }
        DomainName.domainName = server;
        // No new activity is created, so the pager and its fragments stay the same objects that
        // failed before.
        c.pause().resume(); // back on the screen: the first pages load
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            XListView l = list(pager, i);
            assertTrue(waitFor(() -> rows(l) != null && rows(l).getCount() == 10));
            // For the footer position, the wrapped adapter returns the list's own footer view, so
            // the clicks and visibility checks act on the real footer.
            View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
            DomainName.domainName = "http://127.0.0.1:1";
            footer.performClick(); // pull up while the server can't be reached
            // The progress bar is visible right after the click and hidden once the request fails,
            // so a failure must end the footer's loading state.
            assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
            assertTrue(waitFor(() -> footer.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE));
            DomainName.domainName = server;
            footer.performClick(); // and again once it can
            // More than 10 rows proves that the pull after the failure fetched the next page
            // rather than being ignored.
            assertTrue(waitFor(() -> rows(l).getCount() > 10));
        }
    }

    @Test
    public void afterQuickResumesThePullLoadsTheSecondPage() {
        ActivityController<ProjectPullActivity> c = Robolectric.buildActivity(ProjectPullActivity.class).setup();
        // Each resume may start first-page loads while earlier ones are still in flight.
        for (int i = 0; i < 5; i++) c.pause().resume(); // back at once, while the first pages are still on their way
        // Polls until a full second has passed and does not check the result; the wait only gives
        // the in-flight loads time to finish.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end); // all first pages are in
        ViewPager pager = (ViewPager) c.get().findViewById(R.id.project_viewpager);
        for (int i = 0; i < 2; i++) { // the two pages made with the screen
            XListView l = list(pager, i);
            // Exactly 10 rows means the duplicate first-page loads from the resumes must not have
            // appended extra rows.
            assertEquals(10, rows(l).getCount());
            l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
            // 14 is the 10 first-page rows plus the 4 rows of page two, so the repeated first
            // loads must not have advanced the page counter.
            assertTrue(waitFor(() -> rows(l).getCount() == 14));
        }
    }
}
