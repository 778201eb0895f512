/*
 * Opens the famous doctors screen from the home tab with a location fix given by the "health.lat"
 * and "health.lng" system properties. It checks the overall page's first row, loading all rows
 * from the footer and entering a row. It then switches to the nearest page, whose first row must
 * be the doctor beside the fix, at a distance of 0.00km. Both pages are fragments in a pager and
 * are found by their class.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.DoctorMuseumOfFamous;
import com.example.health_and_beauty.Fragment.DoctorMuseumOfFamousCloset;
import com.example.health_and_beauty.Fragment.FindDocFragmentTest;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job C3: famous doctors overall and nearest, from the home tab's 名医馆. */
public class MuseumOfFamousDoctorsActivityTest extends BackendTestBase {

    /**
     * The wait's result is ignored: if no fragment of that class appears, findFirst().get() throws
     * NoSuchElementException and the test fails there.
     */
    private static ListView list(MuseumOfFamousDoctorsActivity a, Class<? extends Fragment> page) {
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(page::isInstance));
        Fragment f = a.getSupportFragmentManager().getFragments().stream().filter(page::isInstance).findFirst().get();
        return (ListView) f.getView().findViewById(R.id.project_listview);
    }

    @After
    public void backToTheDefaultFix() {
        System.clearProperty("health.lat");
        System.clearProperty("health.lng");
    }

    @Test
    public void famousDoctorsOverallThenTheNearest() {
        // the location fix puts the user beside 刘洋's hospital
        System.setProperty("health.lat", "30.2466");
        System.setProperty("health.lng", "120.2105");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The museum is opened only once the fix is stored in the "user" preferences, so the
        // nearest page computes distances from it.
        assertTrue(waitFor(() -> "30.2466".equals(home.getSharedPreferences("user", Context.MODE_PRIVATE).getString("lat", null))));
        home.findViewById(R.id.home_museum_of_famous_doctors_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MuseumOfFamousDoctorsActivity a = Robolectric.buildActivity(MuseumOfFamousDoctorsActivity.class, intent).setup().get();

        ListView overall = list(a, DoctorMuseumOfFamous.class);
        assertTrue(waitFor(() -> Texts.count(overall) > 0));
        String first = Texts.rows(overall).split("\n")[0];
        assertTrue(first, first.contains("张明华|") && first.contains("主任医师|") && first.contains("杭州美莱医疗美容医院|"));
        // The load-more text is the list's footer, found inside the list view.
        TextView more = (TextView) overall.findViewById(R.id.tv_loadmore);
        more.performClick();
        // The footer's text changes once every row has been loaded.
        assertTrue(waitFor(() -> "已加载全部数据！".equals(more.getText().toString())));
        FindDocFragmentTest.downToTheEndAndEnter(overall);
        assertEquals(DoctorDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.the_closest_layout).performClick();
        // Tapping the tab moves the pager to page 1 at once, without waiting.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        ListView nearest = list(a, DoctorMuseumOfFamousCloset.class);
        assertTrue(waitFor(() -> Texts.count(nearest) > 0));
        String near = Texts.rows(nearest).split("\n")[0];
        // The fix equals the hospital's position, so the first nearest row shows a distance of
        // 0.00km with two decimals.
        assertTrue(near, near.contains("刘洋|") && near.contains("0.00km|"));

        // Position 0 is the nearest doctor, whose id "5" is passed as the "id" extra.
        nearest.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
    }
}
