/*
 * Tests the doctor-finding screens: the HomeDoctor2Activity hub with its ranked and nearest tabs,
 * the HomeDoctorActivity pager page, two doctor-row adapters, and the scan flow. scan clicks a
 * scan icon, gives CaptureActivity a QR bitmap through its static frameForTest field, and returns
 * the capture result to the host under request code 100. noFrame clears that field after every
 * test so it cannot leak into later tests. The tab fragments live in the child fragment manager of
 * the fragment in fl_homedoc, so tests wait for each level to appear before reaching them.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.HomeDoctorActivity;
import com.example.health_and_beauty.Adapter.FindDoctorComAdapter;
import com.example.health_and_beauty.Adapter.FindDoctorHomeToPageAdapter;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;
import com.example.health_and_beauty.zxing.encoding.EncodingHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Job C1: browse doctors by rank, page on, switch to the nearest, open one; and A3's scan from the hub's pages. */
public class FindDocFragmentTest extends BackendTestBase {

    @After
    public void noFrame() {
        CaptureActivity.frameForTest = null;
    }

    /** Clicks the scan icon, lets the scan screen read a code, and hands its answer back. */
    private static void scan(FragmentActivity host, View icon, String code) throws Exception {
        icon.performClick();
        Intent scanIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanIntent.getComponent().getClassName());
        // The field is static and is set before the activity is built, so the capture screen has a
        // 300-pixel QR frame of the given code as soon as it starts.
        CaptureActivity.frameForTest = EncodingHandler.createQRCode(code, 300);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup().get();
        // The capture screen finishes after decoding, leaving its result intent behind.
        assertTrue(waitFor(capture::isFinishing));
        // Delivers the capture screen's result to the host under request code 100, as the system
        // would after startActivityForResult.
        shadowOf(host).receiveResult(scanIntent, 100, shadowOf(capture).getResultIntent());
    }

    @Test
    public void aScannedCodeWithoutTypeAndIdShowsScanFailed() throws Exception {
        // Both hub types carry the same scan icon, and each must reject a code that holds only an
        // id.
        for (String type : new String[] {"找医生", "找医院"}) {
            HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class,
                    new Intent().putExtra("home_type", type)).setup().get();
            // Toasts raised while building the hub are cleared, so the latest toast can only come
            // from the scan.
            ShadowToast.reset();
            scan(hub, hub.findViewById(R.id.doctor_scanning_image), "id=5");
            assertEquals(type, "扫码失败", ShadowToast.getTextOfLatestToast());
            // A rejected code must not start any screen.
            assertNull(shadowOf(hub).getNextStartedActivity());
        }
        HomeDoctorActivity pager = Robolectric.buildActivity(HomeDoctorActivity.class,
                new Intent().putExtra("home_type", "找医生")).setup().get();
        // Picks the FragmentFindDoctor page from the pager activity's fragments, so that page's
        // own scan icon is tested as well.
        View page = pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentFindDoctor).findFirst().get().getView();
        ShadowToast.reset();
        scan(pager, page.findViewById(R.id.doctor_scanning_image), "id=5");
        assertEquals("扫码失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void doctorsByRankPageOnAndTheNearestShowKilometres() {
        HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class,
                new Intent().putExtra("home_type", "找医生")).setup().get();
        assertTrue(waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) != null));
        // the two tabs sit in the page's own manager, as fl_contain is in the page's view
        FragmentManager fm = hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc).getChildFragmentManager();
        // A second wait, because the tab fragment is added to the page's child manager only once
        // the page itself exists.
        assertTrue(waitFor(() -> fm.findFragmentById(R.id.fl_contain) != null));
        ListView rank = (ListView) fm.getFragments().stream().filter(f -> f instanceof DoctorFragmentComprehensiveRank)
                .findFirst().get().getView().findViewById(R.id.lv_zonghe);
        // The first page holds ten doctors.
        assertTrue(waitFor(() -> Texts.count(rank) == 10));
        String first = Texts.rows(rank).split("\n")[0];
        assertTrue(first, first.contains("张明华|") && first.contains("主任医师|") && first.contains("双眼皮、隆鼻、面部轮廓|"));
        // two quick taps bring the next page once; more taps, up to the empty page, bring nothing
        TextView more = (TextView) rank.findViewById(R.id.tv_loadmore);
        more.performClick();
        more.performClick();
        // The condition clicks the footer again on every poll until its text says there is no more
        // data, so paging runs through every page. The expected 16 rows are the first ten plus one
        // further page of six.
        assertTrue(waitFor(() -> {
            more.performClick();
            return "暂无更多数据".equals(more.getText().toString());
        }));
        assertEquals(16, Texts.count(rank));

        // Switches to the nearest tab, whose list uses the same id lv_zonghe inside its own view.
        hub.findViewById(R.id.the_closest_layout).performClick();
        ListView near = (ListView) fm.getFragments().stream().filter(f -> f instanceof DoctorFragmentTheClosest)
                .findFirst().get().getView().findViewById(R.id.lv_zonghe);
        assertTrue(waitFor(() -> Texts.count(near) > 0));
        assertTrue(fm.getFragments().stream().filter(f -> f instanceof DoctorFragmentTheClosest).findFirst().get().isVisible());
        String nearest = Texts.rows(near).split("\n")[0];
        // The regex requires a distance with two decimals followed by km, and 0.00km is excluded
        // so that a zero distance fails.
        assertTrue(nearest, nearest.matches(".*\\d+\\.\\d\\dkm\\|.*") && !nearest.contains("0.00km"));

        near.performItemClick(near.getChildAt(0), 0, 0);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Either doctor id 1 or id 4 is accepted as the first nearest row.
        assertTrue(next.getStringExtra("id").matches("1|4"));
    }

    @Test
    public void aNearestDoctorRowGivenInMetresShowsKilometresAndFollowsThatDoctor() throws Exception {
        String uid = SignedIn.newUser();
        // The adapters are built outside any app screen, on a plain Activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<JSONObject> rows = Collections.singletonList(new JSONObject().put("doc_id", "3").put("doc_name", "王建国")
                .put("pic", "").put("position", "3").put("hos_name", "浙江省人民医院").put("distance", "1500").put("begoodat", ""));
        ListView parent = new ListView(host);
        assertTrue(Texts.of(new FindDoctorHomeToPageAdapter(host, rows, true, false).getView(0, null, parent)).contains("1.50km|"));
        View row = new FindDoctorComAdapter(host, rows, true, true).getView(0, null, parent);
        assertTrue(Texts.of(row), Texts.of(row).contains("1.50km|"));
        // The row's attention button follows doctor 3 for the user newUser signed in. The
        // backend's my_doctor_list for that user must then include id 3.
        row.findViewById(R.id.btn_attention).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(SignedIn.post("my_doctor_list", "uid", uid).toString().contains("\"id\":\"3\""));
    }

    @Test
    public void theArrowKeysStopAtTheLastDoctorAndNotAtTheFooter() {
        HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class,
                new Intent().putExtra("home_type", "找医生")).setup().get();
        assertTrue(waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) != null));
        FragmentManager fm = hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc).getChildFragmentManager();
        assertTrue(waitFor(() -> fm.findFragmentById(R.id.fl_contain) != null));
        DoctorFragmentComprehensiveRank byRank = (DoctorFragmentComprehensiveRank) fm.getFragments().stream()
                .filter(f -> f instanceof DoctorFragmentComprehensiveRank).findFirst().get();
        ListView rank = (ListView) byRank.getView().findViewById(R.id.lv_zonghe);
        assertTrue(waitFor(() -> Texts.count(rank) == 10));
        downToTheEndAndEnter(rank);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The tenth doctor, index 9 of the fragment's lists, must be the one opened, since the
        // footer after it must not take the selection.
        assertEquals(byRank.lists.get(9).optString("id"), next.getStringExtra("id"));

        hub.findViewById(R.id.the_closest_layout).performClick();
        ListView near = (ListView) fm.getFragments().stream().filter(f -> f instanceof DoctorFragmentTheClosest)
                .findFirst().get().getView().findViewById(R.id.lv_zonghe);
        assertTrue(waitFor(() -> Texts.count(near) > 0));
        downToTheEndAndEnter(near);
        next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The user moves down the list with the arrow keys as far as it goes, then presses enter. */
    public static void downToTheEndAndEnter(ListView list) {
        // Gives the list focus even in touch mode, so the key events reach it.
        list.requestFocusFromTouch();
        // 150 presses exceed any row count here, so the selection ends on the last item the list
        // lets it reach.
        for (int i = 0; i < 150; i++) press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        press(list, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private static void press(View v, int key) {
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // Because the condition is already true, waitFor pumps the looper once for 10 ms, letting
        // the key's handlers run before the next press.
        waitFor(() -> true);
    }
}
