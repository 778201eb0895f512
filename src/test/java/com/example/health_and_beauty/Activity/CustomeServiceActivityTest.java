/*
 * Exercises the customer-service screen against the test backend from BackendTestBase. SignedIn
 * seeds or creates a user first, because history and sending both work for whoever is signed in.
 * The activity is then built and its list is read through Texts. Every check on loaded data polls
 * with waitFor, since replies come back asynchronously. The tests cover the history with replies,
 * sending (an empty message is refused and the field is cleared after success), paging under
 * repeated taps, and the dial intent of the phone icon.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs I14 (customer-service history), I15 (send a message) and I16 (call customer service). */
public class CustomeServiceActivityTest extends BackendTestBase {

    private static ListView list(CustomeServiceActivity a) {
        return (ListView) a.findViewById(R.id.cs_history_listview);
    }

    @Test
    public void showsMyMessagesWithTheirReplies() throws Exception {
        SignedIn.seedUser();
        CustomeServiceActivity a = Robolectric.buildActivity(CustomeServiceActivity.class).setup().get();
        // Waiting on one known message first makes sure the history load has finished before the
        // other rows are checked.
        assertTrue(waitFor(() -> Texts.rows(list(a)).contains("退款多久到账？")));
        String rows = Texts.rows(list(a));
        assertTrue(rows, rows.contains("你好，请问预约后可以改时间吗？|"));
        assertTrue(rows, rows.contains("您好，可以在预约时间前一天联系医生修改。|"));
    }

    @Test
    public void sendsAMessageAndTheHistoryShowsIt() throws Exception {
        SignedIn.newUser();
        CustomeServiceActivity a = Robolectric.buildActivity(CustomeServiceActivity.class).setup().get();
        // The first click is made with the field still empty, so it must toast and send nothing.
        a.findViewById(R.id.cs_send_image).performClick();
        assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
        EditText content = (EditText) a.findViewById(R.id.cs_content_edit);
        content.setText("你好");
        a.findViewById(R.id.cs_send_image).performClick();
        assertTrue(waitFor(() -> Texts.rows(list(a)).contains("你好|")));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void twoQuickTapsOnLoadMoreBringTheNextPageOnce() throws Exception {
        String uid = SignedIn.newUser();
        // Eleven messages are posted straight to the backend, so the first page holds 10 and
        // exactly one is left for the next page.
        for (int i = 1; i <= 11; i++) SignedIn.post("comment_sub", "uid", uid, "body", "消息" + i);
        CustomeServiceActivity a = Robolectric.buildActivity(CustomeServiceActivity.class).setup().get();
        assertTrue(waitFor(() -> Texts.count(list(a)) == 10));
        TextView more = (TextView) a.findViewById(R.id.tv_loadmore);
        more.performClick();
        // Two taps in a row must not fetch the same page twice; a duplicate page would push the
        // final count above 11.
        more.performClick();
        // more taps until the empty page after the last one
        assertTrue(waitFor(() -> {
            // Tapping inside the wait keeps asking for pages until the footer shows the all-loaded
            // text; the count must then be exactly 11.
            more.performClick();
            return "已加载全部数据！".equals(more.getText().toString());
        }));
        assertEquals(11, Texts.count(list(a)));
    }

    @Test
    public void phoneIconCallsTheCompanyNumber() throws Exception {
        SignedIn.seedUser();
        CustomeServiceActivity a = Robolectric.buildActivity(CustomeServiceActivity.class).setup().get();
        assertTrue(waitFor(() -> {
            // The click is repeated inside the wait until the started intent carries the expected
            // tel: number, so a first click made before the screen is ready does not fail the
            // test.
            a.findViewById(R.id.cs_phone_image).performClick();
            Intent call = shadowOf(a).getNextStartedActivity();
            return call != null && "tel:4008008888".equals(call.getDataString());
        }));
    }
}
