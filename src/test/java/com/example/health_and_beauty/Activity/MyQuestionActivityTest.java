/*
 * Opens the seeded user's question list and waits for both of its questions. Then it taps a row
 * and builds the detail screen from the intent that the row started.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs I3 (my questions) and I4 (a question's replies). */
public class MyQuestionActivityTest extends BackendTestBase {

    private MyQuestionActivity open() throws Exception {
        // seedUser logs in the seeded user, whose two questions the list must show.
        SignedIn.seedUser();
        MyQuestionActivity a = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        // Both of the seeded user's questions must be loaded before any test reads the rows.
        assertTrue(waitFor(() -> Texts.count((ListView) a.findViewById(R.id.my_ask_elistview)) == 2));
        return a;
    }

    @Test
    public void listsMyQuestionsWithDoctorViewsAndText() throws Exception {
        String rows = Texts.rows((ListView) open().findViewById(R.id.my_ask_elistview));
        // The list shows the doctor's name, the question text and a view count, each with its
        // label.
        assertTrue(rows, rows.contains("医生：张明华|") && rows.contains("问题：做完双眼皮一周了还有点肿，正常吗？|"));
        assertTrue(rows, rows.contains("问题：脸上反复长痘，应该做什么项目？|") && rows.contains("浏览0|"));
    }

    @Test
    public void aRowOpensTheQuestionWithItsReplies() throws Exception {
        MyQuestionActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.my_ask_elistview);
        // Position 1 holds the double-eyelid question; the click goes to the row view itself, so
        // the row's own listener starts the detail screen.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestDeailActivity.class.getName(), detail.getComponent().getClassName());

        // The name and the question come from the intent and show at once, while the replies are
        // fetched afterwards.
        QuestDeailActivity q = Robolectric.buildActivity(QuestDeailActivity.class, detail).setup().get();
        assertEquals("张明华", ((TextView) q.findViewById(R.id.cc_name)).getText().toString());
        assertEquals("做完双眼皮一周了还有点肿，正常吗？", ((TextView) q.findViewById(R.id.tv_content_this)).getText().toString());
        ListView replies = (ListView) q.findViewById(R.id.huifu);
        assertTrue(waitFor(() -> Texts.count(replies) == 2));
        // The first reply is the doctor's, shown as a name line followed by the reply text.
        assertTrue(Texts.rows(replies).startsWith("张明华：|术后一到两周轻微肿胀属于正常"));
    }
}
