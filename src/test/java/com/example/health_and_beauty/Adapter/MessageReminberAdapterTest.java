/*
 * Hosts MessageReminberAdapter's pages in a bare ViewPager inside a plain FragmentActivity,
 * because no app screen hosts them. It checks that the page shown first lists the seeded
 * patient-group messages from the backend.
 */
package com.example.health_and_beauty.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job I13 (message reminders; not reached: nothing hosts the pager). */
public class MessageReminberAdapterTest extends BackendTestBase {

    @Test
    public void eachReminderPageListsThePatientGroupMessages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs an id before fragment pages can be placed in it, so it reuses the id the
        // app's layout gives it.
        pager.setId(R.id.message_viewpager);
        host.setContentView(pager);
        pager.setAdapter(new MessageReminberAdapter(host.getSupportFragmentManager()));
        // The message list exists only once a page fragment has inflated its view, so the test
        // waits for it before reading it.
        assertTrue(waitFor(() -> host.findViewById(R.id.message_listview) != null));
        assertEquals("欢迎加入患者群|\n术后护理注意事项|\n", Texts.rows((ListView) host.findViewById(R.id.message_listview)));
    }
}
