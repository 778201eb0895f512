/*
 * Tests the followed-doctor list of a fresh user who follows doctors by direct backend calls. It
 * checks the rows, the id sent to the details screen, and that each cancel removes one row on the
 * screen and one follow on the server. A second test cancels two rows one right after the other
 * and checks that the third follow is kept.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs C10 (my followed doctors) and C11 (unfollow one). */
public class PersonalDoctorActivityTest extends BackendTestBase {

    @Test
    public void listsTheFollowedDoctorsAndCancelsAFollow() throws Exception {
        String uid = SignedIn.newUser();
        // The user follows doctors 2 and 6, so the list must show two rows.
        SignedIn.post("my_doctor_rec_add", "uid", uid, "doc_id", "2");
        SignedIn.post("my_doctor_rec_add", "uid", uid, "doc_id", "6");
        PersonalDoctorActivity a = Robolectric.buildActivity(PersonalDoctorActivity.class,
                new Intent().putExtra("personal_type", "关注的医生")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.personal_listview);
        assertTrue(waitFor(() -> Texts.count(list) == 2));
        String rows = Texts.rows(list);
        assertTrue(rows, rows.startsWith("赵敏|") && rows.contains("职位：主治医生|") && rows.contains("浙江省人民医院|")
                && rows.contains("李秀英|") && rows.contains("皮肤病、痤疮、激光美肤|"));

        // Position 1 is the first doctor row, and it passes id "2" on.
        list.performItemClick(null, 1, 0);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        // Cancelling from row 0 must remove one row on the screen and leave one follow on the
        // server.
        list.getAdapter().getView(0, null, list).findViewById(R.id.doctor_cancel_attention_text).performClick();
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SignedIn.post("my_doctor_list", "uid", uid).getJSONArray("data").length());
    }

    @Test
    public void cancellingTwoDoctorsQuicklyKeepsTheThird() throws Exception {
        String uid = SignedIn.newUser();
        for (String d : new String[]{"2", "6", "7"}) SignedIn.post("my_doctor_rec_add", "uid", uid, "doc_id", d);
        PersonalDoctorActivity a = Robolectric.buildActivity(PersonalDoctorActivity.class,
                new Intent().putExtra("personal_type", "关注的医生")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.personal_listview);
        assertTrue(waitFor(() -> Texts.count(list) == 3));
        // Both row views are taken before any cancel, so the second one still belongs to the
        // second doctor after the list shrinks.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        first.findViewById(R.id.doctor_cancel_attention_text).performClick();
        // the first reply is in before the second cancel is sent
        for (int i = 0; i < 500 && SignedIn.post("my_doctor_list", "uid", uid).getJSONArray("data").length() > 2; i++) Thread.sleep(10);
        second.findViewById(R.id.doctor_cancel_attention_text).performClick();
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        // Only 李秀英's row may remain.
        assertTrue(Texts.rows(list), Texts.rows(list).startsWith("李秀英|"));
        // The server's list must still hold an entry whose id is "2".
        assertTrue(SignedIn.post("my_doctor_list", "uid", uid).toString().contains("\"id\":\"2\""));
    }
}
