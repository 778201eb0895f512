/*
 * Checks the followed-hospitals screen against the live backend: each test makes a fresh user,
 * follows hospitals through the server, then opens the screen with the "personal_type" extra.
 * openMine does this setup and waits for the rows to load. The tests then compare the rows with
 * the server's list, including two cancels where the second is sent only after the first has been
 * applied.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs D8-D9: my followed hospitals (Me → 关注的医院), and unfollowing one. */
public class PersonalHospitalActivityTest extends BackendTestBase {
    /**
     * Set by openMine to the user it creates, so a test can later ask the server for that user's
     * list.
     */
    private String uid;

    /**
     * The follows are posted before the activity is built, so the first load already includes
     * them. The method also checks that the title echoes the extra. For openMine("3", "5") it
     * waits until the list shows exactly 2 rows.
     */
    private ListView openMine(String... hospitals) throws Exception {
        uid = SignedIn.newUser();
        for (String h : hospitals) SignedIn.post("my_hospital_add", "uid", uid, "hos_id", h);
        PersonalHospitalActivity a = Robolectric.buildActivity(PersonalHospitalActivity.class,
                new Intent().putExtra("personal_type", "关注的医院")).setup().get();
        assertEquals("关注的医院", ((TextView) a.findViewById(R.id.personal_type_text)).getText().toString());
        ListView list = a.findViewById(R.id.personal_listview);
        assertTrue(waitFor(() -> Texts.count(list) == hospitals.length));
        return list;
    }

    @Test
    public void myFollowedHospitalsShowNameAndAddress() throws Exception {
        // Hospitals 3 and 5 should each show a name and an address.
        String rows = Texts.rows(openMine("3", "5"));
        assertTrue(rows, rows.contains("浙江省人民医院|") && rows.contains("杭州市下城区上塘路158号|"));
        assertTrue(rows, rows.contains("杭州时光整形美容医院|") && rows.contains("杭州市拱墅区湖墅南路186号|"));
    }

    @Test
    public void cancellingAFollowRemovesTheRow() throws Exception {
        ListView list = openMine("4");
        // The row view is built from the adapter and its cancel text is clicked directly, without
        // any scrolling or layout pass.
        list.getAdapter().getView(0, null, list).findViewById(R.id.hospital_cancel_attention_text).performClick();
        // The toast and the empty list are awaited together because the row disappears only after
        // the server replies.
        assertTrue(waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()) && Texts.count(list) == 0));
        // Checking the server as well shows the cancel was sent to it, not just removed from the
        // screen.
        assertEquals(0, SignedIn.post("my_hospital_list", "uid", uid).getJSONArray("data").length());
    }

    @Test
    public void cancellingTwoHospitalsQuicklyKeepsTheThird() throws Exception {
        ListView list = openMine("3", "4", "5");
        // Both row views are built before any click, so the second one still belongs to the
        // original list of three.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.hospital_cancel_attention_text).performClick();
        // the first reply is in before the second cancel is sent
        for (int i = 0; i < 500 && SignedIn.post("my_hospital_list", "uid", uid).getJSONArray("data").length() > 2; i++) Thread.sleep(10);
        second.findViewById(R.id.hospital_cancel_attention_text).performClick();
        // Two cancels out of three follows should leave exactly one row.
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        assertTrue(Texts.rows(list), Texts.rows(list).contains("杭州时光整形美容医院|"));
        // The one entry left on the server must have an id field of "3".
        assertTrue(SignedIn.post("my_hospital_list", "uid", uid).toString().contains("\"id\":\"3\""));
    }
}
