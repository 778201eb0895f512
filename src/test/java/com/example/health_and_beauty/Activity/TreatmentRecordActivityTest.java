/*
 * Drives the treatment-record screen against the backend replacement: it lists seeded records,
 * opens a photo in the full-size viewer, checks that a double resume shows no duplicate rows, and
 * deletes records by long press. Each test builds the activity with Robolectric and waits for the
 * asynchronous list load through waitFor. It then reads rows through Texts or calls the list's
 * listeners directly. Deletions are confirmed both in the live list and through a fresh screen or
 * a direct backend query, so a change that only updated the adapter would not pass.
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs I5 (my treatment records) and I7 (delete one). */
public class TreatmentRecordActivityTest extends BackendTestBase {

    private static ListView list(TreatmentRecordActivity a) {
        return (ListView) a.findViewById(R.id.treatment_record_listview);
    }

    @Test
    public void listsMyRecordsAndAPhotoOpensBig() throws Exception {
        SignedIn.seedUser();
        TreatmentRecordActivity a = Robolectric.buildActivity(TreatmentRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> Texts.count(list(a)) >= 2));
        String rows = Texts.rows(list(a));
        assertTrue(rows, rows.contains("浙江大学医学院附属第一医院|就诊简介：皮肤过敏门诊，开具外用药膏|"));
        assertTrue(rows, rows.contains("杭州美莱医疗美容医院|就诊简介：双眼皮术后复查，恢复良好|"));

        // Asks the adapter for the last row's view directly rather than through layout, so the
        // row's photo slots can be inspected and clicked even though the list was never drawn.
        View row = list(a).getAdapter().getView(Texts.count(list(a)) - 1, null, list(a));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_i2).getVisibility());
        row.findViewById(R.id.iv_i2).performClick();
        // Clicking the second photo slot starts BigImgActivity, and the imgpath extra carries the
        // photo path exactly as the backend stores it.
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("/images/rec2.png", big.getStringExtra("imgpath"));

        // The list hands that row back for the record with one photo: its second slot is hidden.
        row = list(a).getAdapter().getView(0, row, list(a));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_i1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_i2).getVisibility());
    }

    @Test
    public void aQuickSecondResumeListsEachRecordOnce() throws Exception {
        SignedIn.seedUser();
        ActivityController<TreatmentRecordActivity> c = Robolectric.buildActivity(TreatmentRecordActivity.class)
                .create().start().resume().pause().resume();
        assertTrue(waitFor(() -> Texts.count(list(c.get())) >= 2));
        // settle lets any late second reply land, so an exact count of 2 shows the duplicate was
        // dropped and not merely not yet delivered.
        settle();
        assertEquals(2, Texts.count(list(c.get())));
    }

    @Test
    public void longPressDeletesTheRecord() throws Exception {
        TreatmentRecordActivity a = twoRecords(SignedIn.newUser());
        // The listener is called with a null view and id 0, so only the position matters. Position
        // 0 holds 第二次, since 第一次 is the record that remains afterwards.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
        assertTrue(waitFor(() -> Texts.count(list(a)) == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Texts.rows(list(a)).contains("第一次"));

        // A newly built screen reloads from the backend, which proves the delete reached the
        // server and not just the adapter.
        TreatmentRecordActivity again = Robolectric.buildActivity(TreatmentRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> Texts.count(list(again)) == 1));
        assertTrue(Texts.rows(list(again)).contains("第一次"));
    }

    @Test
    public void twoQuickLongPressesDeleteBothRecords() throws Exception {
        String uid = SignedIn.newUser();
        TreatmentRecordActivity a = twoRecords(uid);
        // Both presses are sent before any reply is processed, so positions 0 and 1 both refer to
        // the list as first loaded. The test passes only if the two presses delete different
        // records.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 0, 0);
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 0);
        assertTrue(waitFor(() -> Texts.count(list(a)) == 0));
        // Queries the backend directly to confirm that neither record survives on the server.
        assertEquals(0, SignedIn.post("medicalrecords_list", "uid", uid).getJSONArray("data").length());
    }

    /** Gives the signed-in user uid two records (第一次, 第二次) and opens the records screen on them. */
    private static TreatmentRecordActivity twoRecords(String uid) throws Exception {
        SignedIn.post("medicalrecords_add", "uid", uid, "hospital", "测试医院", "content", "第一次");
        SignedIn.post("medicalrecords_add", "uid", uid, "hospital", "测试医院", "content", "第二次");
        TreatmentRecordActivity a = Robolectric.buildActivity(TreatmentRecordActivity.class).setup().get();
        assertTrue(waitFor(() -> Texts.count(list(a)) == 2));
        return a;
    }

    /** Runs the main looper for a second, so that every reply under way has arrived. */
    private static void settle() {
        // waitFor returns as soon as its condition holds, so this time-based condition makes it
        // pump the looper for about one second whatever arrives.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
