/*
 * Follows an incoming doctor message through HomeActivity's tab tagged 4 and into
 * MyConnListActivity. On that tab, the red dot must light on the message and clear when the
 * message entry is opened. MyConnListActivity's rows show each conversation as its account and
 * last message. State is shared through the static MyApplication.hasMessage and EMClient's
 * conversations, so the test resets the flag before building the screen.
 */
package com.example.health_and_beauty.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job C19: a doctor's message lights the red dot on 消息; opening it lists the conversations and clears the dot. */
public class MyConnListActivityTest extends BackendTestBase {

    /**
     * Sends as doctor5 to 13800000001, the phone of the user the test signs in, so the message
     * arrives as incoming for that user.
     */
    private static void doctor5Says(String text) {
        EMClient.getInstance().chatManager().sendMessage(new EMMessage("doctor5", "13800000001", text));
    }

    @Test
    public void newMessageSetsTheDotAndShowsInTheConversationList() {
        // Signs in user 1 with phone 13800000001, which must become EMClient's current user once
        // HomeActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("uid", "1").putString("apikey", "key_user_1")
                .putString("phone", "13800000001").putString("name", "小美").commit();
        // hasMessage is static, so a value left over from an earlier test would otherwise decide
        // the dot's first state.
        MyApplication.hasMessage = 0; // as a fresh start of the app has it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        ((FragmentTabHost) home.findViewById(R.id.ftb_tabhost)).setCurrentTabByTag("4");
        // The dot exists only once the tab's fragment has built its view.
        assertTrue(waitFor(() -> home.findViewById(R.id.iv_redpoint) != null));
        View dot = home.findViewById(R.id.iv_redpoint);
        assertTrue(dot.getVisibility() != View.VISIBLE);

        doctor5Says("明天来复查C19");
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        home.findViewById(R.id.personal_message_layout).performClick();
        // The dot must be INVISIBLE rather than GONE, so it keeps its space when cleared.
        assertEquals(View.INVISIBLE, dot.getVisibility());
        Intent open = shadowOf(home).getNextStartedActivity();

        MyConnListActivity conns = Robolectric.buildActivity(MyConnListActivity.class, open).setup().get();
        ListView list = (ListView) conns.findViewById(R.id.myconnlist);
        // The row is found by the conversation's place in getConversationIds, so the adapter must
        // list conversations in that same order.
        int row = EMClient.getInstance().chatManager().getConversationIds().indexOf("doctor5");
        assertEquals("doctor5\n明天来复查C19", list.getAdapter().getItem(row));
        doctor5Says("带上病历C19");
        // A second message must update the same row in place to the latest text.
        waitFor(() -> "doctor5\n带上病历C19".equals(list.getAdapter().getItem(row)));
        assertEquals("doctor5\n带上病历C19", list.getAdapter().getItem(row));

        shadowOf(list).performItemClick(row);
        // Tapping a row must open the chat with that conversation's account as userId.
        assertEquals("doctor5", shadowOf(conns).getNextStartedActivity().getStringExtra("userId"));
    }
}
