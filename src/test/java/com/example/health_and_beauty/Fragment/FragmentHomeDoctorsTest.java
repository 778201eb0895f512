/*
 * Tests the home tab of HomeActivity, which shows the user's city and three nearby famous doctors
 * in fixed slots for name, hospital and distance. The location comes from the "health.city",
 * "health.lat" and "health.lng" system properties when a test sets them, and otherwise the first
 * test expects 杭州市. A city with fewer than three famous doctors makes the tab ask the user to
 * locate again with a toast.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job A2: my city and the three nearest famous doctors on the home tab. */
public class FragmentHomeDoctorsTest extends BackendTestBase {

    /**
     * The location properties are JVM-wide, so they are cleared after each test so that the next
     * test sees the default city again.
     */
    @After
    public void backToHangzhou() {
        System.clearProperty("health.city");
        System.clearProperty("health.lat");
        System.clearProperty("health.lng");
    }

    private static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheThreeNearestFamousDoctorsAndATapOpensOne() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitFor(() -> "杭州市".equals(text(home, R.id.tv_location))));
        // The first slot fills later than the city, so the test waits on it separately.
        assertTrue(waitFor(() -> "张明华".equals(text(home, R.id.home_one_name_text))));
        assertEquals("杭州美莱医疗美容医院", text(home, R.id.home_one_hospital_name_text));
        assertEquals("钱立", text(home, R.id.home_two_name_text));
        assertEquals("王建国", text(home, R.id.home_three_name_text));
        // The third doctor's distance is shown with exactly two decimals, in the range 2.00 to
        // 2.99.
        assertTrue(text(home, R.id.home_three_distance_text).matches("2\\.\\d\\d"));

        home.findViewById(R.id.home_two_head_image).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The doctor id is passed as the String extra "id", and the second slot holds doctor "11".
        assertEquals("11", next.getStringExtra("id"));
    }

    @Test
    public void aCityWithFewerThanThreeFamousDoctorsAsksToLocateAgain() {
        // The properties are set before the activity is built, since the tab reads the location
        // when it starts.
        System.setProperty("health.city", "北京市");
        System.setProperty("health.lat", "39.91");
        System.setProperty("health.lng", "116.40");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(waitFor(() -> "北京市".equals(text(home, R.id.tv_location))));
        assertTrue(waitFor(() -> "请重新定位".equals(ShadowToast.getTextOfLatestToast())));
    }
}
