/*
 * Logs in seeded user 1 by writing preferences directly, opens the reservation list and finds rows
 * by the end of their message. It checks the doctor, the state and both times, each formatted the
 * way time() does it.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Job C14: see my reservations (user 1's two seeded ones, which nothing changes). */
public class MyReservationActivityTest extends BackendTestBase {

    /**
     * Reads the shown text of a TextView in a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row whose message ends with the given text. */
    static View row(ListView list, String message) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            // The match needs a space before the message, so a message that only ends with the
            // same characters does not match; the search fails with an AssertionError if no row
            // matches.
            if (text(v, R.id.tv_content).endsWith(" " + message)) return v;
        }
        throw new AssertionError("no reservation " + message);
    }

    private static String time(long seconds) {
        // The seconds are made into milliseconds and formatted in the JVM's default time zone, so
        // the expected text follows that zone.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(seconds * 1000));
    }

    @Test
    public void showsDoctorStateMessageAndBothTimes() {
        // commit() writes at once, so the id and key are stored before the screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("apikey", "key_user_1").commit();
        MyReservationActivity activity = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.my_ask_elistview);
        // Only a set adapter is awaited; the rows are then read straight from it.
        assertTrue(waitFor(() -> list.getAdapter() != null));

        View waiting = row(list, "想咨询双眼皮修复");
        assertEquals("张明华", text(waiting, R.id.doctor_name_text));
        assertEquals("待接受", text(waiting, R.id.doctor_state_text));
        // The reservation time and the time the reservation was added come from separate fields
        // and are checked one by one.
        assertEquals(time(1710172800), text(waiting, R.id.doctor_reservation_time_text));
        assertEquals(time(1708920000), text(waiting, R.id.doctor_append_time_text));
        assertTrue(text(waiting, R.id.doctor_hospital_text).length() > 0);
        // A second reservation shows the other state label.
        assertEquals("已接受", text(row(list, "复诊"), R.id.doctor_state_text));
    }
}
