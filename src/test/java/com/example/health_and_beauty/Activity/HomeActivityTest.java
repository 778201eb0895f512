/*
 * Covers the home screen. Tab switching checks the title, the location and the edit icon on each
 * tab. Scanning replaces the camera with a QR bitmap from EncodingHandler, handed to
 * CaptureActivity through frameForTest. scan builds home, clicks the head icon, runs the capture
 * screen until it finishes with result code 100, and passes that result back to home, whose
 * reaction is then checked. A "type=2" code with an id opens that doctor, while other types or a
 * code without the id part produce a toast. The @After hook clears the static frame so it cannot
 * leak into later tests.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;
import com.example.health_and_beauty.zxing.encoding.EncodingHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs A1 (open the app and switch the tabs) and A3 (scan a doctor's code). */
public class HomeActivityTest extends BackendTestBase {

    @After
    public void noFrame() {
        CaptureActivity.frameForTest = null;
    }

    private static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheHomeTabAndSwitchesTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("首页", text(home, R.id.tv_title));
        // The location text is filled asynchronously, so it is polled.
        assertTrue(waitFor(() -> "杭州市".equals(text(home, R.id.tv_location))));
        assertTrue(waitFor(() -> text(home, R.id.home_one_name_text).length() > 0));
        assertNotNull(home.findViewById(R.id.find_doctor_layout));

        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.ftb_tabhost);
        // Each tab's fragment views exist only after the switch is committed, so each switch waits
        // on a view of the new tab before reading the shared title.
        tabs.setCurrentTabByTag("2");
        waitFor(() -> home.findViewById(R.id.lv_circle) != null);
        assertEquals("圈子", text(home, R.id.tv_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_edit).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_location).getVisibility());
        assertTrue(waitFor(() -> ((ListView) home.findViewById(R.id.lv_circle)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.lv_circle)).getAdapter().getCount() > 0));

        tabs.setCurrentTabByTag("3");
        waitFor(() -> home.findViewById(R.id.project_viewpager) != null);
        assertEquals("项目", text(home, R.id.tv_title));
        assertEquals(View.GONE, home.findViewById(R.id.iv_edit).getVisibility());
        assertNotNull(home.findViewById(R.id.project_comprehensive_ranking_text));

        tabs.setCurrentTabByTag("4");
        waitFor(() -> home.findViewById(R.id.personal_name_text) != null);
        assertEquals("个人中心", text(home, R.id.tv_title));
        // With no user signed in, the personal tab shows 未登录.
        assertEquals("未登录", text(home, R.id.personal_name_text));

        tabs.setCurrentTabByTag("1");
        assertEquals("首页", text(home, R.id.tv_title));
        // Back on tab "1", the title and location come back and the location is visible again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_location).getVisibility());
    }

    /** Clicks the head icon, lets the scan screen read a code, and hands its answer back. */
    private HomeActivity scan(String code) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_head).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        // The frame has to be set before the capture screen is built, so the capture screen
        // decodes this code instead of using a camera.
        CaptureActivity.frameForTest = EncodingHandler.createQRCode(code, 300);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        assertTrue(waitFor(capture::isFinishing));
        assertEquals(100, shadowOf(capture).getResultCode());
        // The capture result is handed to home by hand, together with the capture screen's own
        // result intent.
        shadowOf(home).receiveResult(scanIntent, 100, shadowOf(capture).getResultIntent());
        return home;
    }

    @Test
    public void aScannedDoctorCodeOpensThatDoctor() throws Exception {
        // In "type=2|-|id=5", the part after "|-|" carries the id, which becomes the "5" id extra
        // on the doctor screen.
        HomeActivity home = scan("type=2|-|id=5");
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("id"));
    }

    @Test
    public void aCodeOfAnotherTypeAsksForADoctorOrHospitalCode() throws Exception {
        // A type 1 code is refused with a toast, and no screen is started.
        HomeActivity home = scan("type=1|-|id=5");
        assertEquals("请扫描医生或者医院二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCodeWithOneEqualsSignAsksForADoctorOrHospitalCode() throws Exception {
        // A code with only one "=" and no id part must also end in the toast rather than start
        // anything.
        HomeActivity home = scan("type=2");
        assertEquals("请扫描医生或者医院二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
