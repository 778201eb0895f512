/*
 * Checks the doctor page's chat button with user 1 in the prefs. tap builds DoctorDetailsActivity
 * for a doctor id, waits for the name to load, clicks a button and answers the activity that the
 * click started. The chat screen is then built from that intent. A message is sent through its
 * input, and a reply is passed to EMClient's chat manager, to check that both appear as rows in
 * message_list.
 */
package com.example.health_and_beauty.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job C17: chat online with a doctor (and the same button's answer for a doctor without a chat account). */
public class Chat2ActivityTest extends BackendTestBase {

    @Before
    public void logIn() {
        // Runs before each test and stores user 1's id and apikey, so the doctor page acts as
        // signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("apikey", "key_user_1").commit();
    }

    /** Opens the doctor's page, waits for it to load and taps 在线咨询: the screen it starts, or null. */
    static Intent tap(String doctorId, int button) {
        // The doctor id travels in the extra "id"; VoiceCallActivityTest reuses this helper with
        // its own button id.
        DoctorDetailsActivity doctor = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("id", doctorId)).setup().get();
        TextView name = (TextView) doctor.findViewById(R.id.doctor_name_text);
        // A non-empty name shows the doctor's details have arrived, so the button acts on loaded
        // data.
        assertTrue(waitFor(() -> name.length() > 0));
        doctor.findViewById(button).performClick();
        // Null when the click started nothing, as for a doctor who is refused chat.
        return shadowOf(doctor).getNextStartedActivity();
    }

    private static boolean shows(ListView list, String row) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Compares whole items, so the adapter's items must be the formatted strings
            // "sender：text", with the full-width colon.
            if (row.equals(adapter.getItem(i))) return true;
        }
        return false;
    }

    @Test
    public void sentTextAndTheDoctorsAnswerShowInTheConversation() {
        Intent intent = tap("1", R.id.ll_chat_online);
        assertEquals("doctor1", intent.getStringExtra("userId"));
        Chat2Activity chat = Robolectric.buildActivity(Chat2Activity.class, intent).setup().get();
        assertEquals("张明华", ((TextView) chat.findViewById(R.id.title_bar)).getText().toString());
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("医生您好C17");
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = (ListView) chat.findViewById(R.id.message_list);
        assertTrue(shows(list, "我：医生您好C17"));

        // Comes from doctor1 to the signed-in phone 13800000001 and must show under the doctor's
        // name. The row is checked without waiting, so the message must reach the list within this
        // call.
        EMClient.getInstance().chatManager().sendMessage(new EMMessage("doctor1", "13800000001", "请讲C17"));
        assertTrue(shows(list, "张明华：请讲C17"));
    }

    @Test
    public void doctorWithoutChatAccountIsRefused() {
        assertNull(tap("7", R.id.ll_chat_online));
        assertEquals("该医生不支持即时聊天，请咨询客服", ShadowToast.getTextOfLatestToast());
    }
}
