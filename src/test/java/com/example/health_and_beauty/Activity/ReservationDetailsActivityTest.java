/*
 * Books an appointment with doctor 3 and pays for it, following the Intents from the doctor page
 * to the booking form, the payment screen and the reservation list. logIn puts user 1 into the
 * "user" prefs before each test, and unpaid clears the Alipay test status after each one.
 * bookDoctor3 fills the form with a fixed date and message and the given time. It returns null
 * when the form starts nothing, so the no-time test can check the refusal. The paid test finds the
 * booking in MyReservationActivity by its message, using that test's row and text helpers.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job C13: book an appointment from a doctor's page and pay it with Alipay. */
public class ReservationDetailsActivityTest extends BackendTestBase {

    @Before
    public void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("uid", "1").putString("apikey", "key_user_1")
                .putString("phone", "13800000001").putString("name", "小美").commit();
    }

    @After
    public void unpaid() {
        // Resets the pay status. The unpaid test depends on it being null when it starts, since it
        // sets no status of its own.
        PayTask.setResultStatusForTest(null);
    }

    /** Opens doctor 3, taps 预约挂号, picks a time, leaves a message and confirms: the payment screen it opens. */
    private DoctorPayActivity bookDoctor3(String time) {
        DoctorDetailsActivity doctor = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        TextView price = (TextView) doctor.findViewById(R.id.doctor_appointment_registration_text);
        // Waits for the doctor's registration price to load before tapping, since the booking
        // screen is then expected to show 120.
        assertTrue(waitFor(() -> price.length() > 0));
        doctor.findViewById(R.id.doctor_appointment_registration_layout).performClick();
        ReservationDetailsActivity booking = Robolectric.buildActivity(ReservationDetailsActivity.class,
                shadowOf(doctor).getNextStartedActivity()).setup().get();
        assertEquals("120", ((TextView) booking.findViewById(R.id.reservation_money_text)).getText().toString());
        ((EditText) booking.findViewById(R.id.select_date_edit)).setText("2030-05-06");
        ((EditText) booking.findViewById(R.id.select_time_edit)).setText(time);
        ((EditText) booking.findViewById(R.id.reservation_leave_message_edit)).setText("术后复查C13");
        booking.findViewById(R.id.reservation_insure_btn).performClick();
        Intent pay = shadowOf(booking).getNextStartedActivity();
        // No started activity means the form refused its input, as it does for an empty time; the
        // caller then checks the toast.
        if (pay == null) return null;
        assertEquals("预约", pay.getStringExtra("paytype"));
        return Robolectric.buildActivity(DoctorPayActivity.class, pay).setup().get();
    }

    @Test
    public void paidBookingIsSavedAndOpensMyReservations() {
        DoctorPayActivity pay = bookDoctor3("09:30");
        // Set after booking and before the click, because only the pay step reads it.
        PayTask.setResultStatusForTest("9000");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast())));
        Intent mine = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyReservationActivity.class.getName(), mine.getComponent().getClassName());
        // The reservation list is opened with the doctor's id, "3".
        assertEquals("3", mine.getStringExtra("id"));

        MyReservationActivity list = Robolectric.buildActivity(MyReservationActivity.class, mine).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.my_ask_elistview);
        assertTrue(waitFor(() -> rows.getAdapter() != null));
        // Found by the unique message rather than by position, so none of user 1's other bookings
        // can be mistaken for it.
        View row = MyReservationActivityTest.row(rows, "术后复查C13");
        assertEquals("王建国", MyReservationActivityTest.text(row, R.id.doctor_name_text));
        // The date and time typed as "2030-05-06" and "09:30" come back as "2030/05/06 09:30:00",
        // with slashes and seconds added.
        assertEquals("2030/05/06 09:30:00", MyReservationActivityTest.text(row, R.id.doctor_reservation_time_text));
    }

    @Test
    public void unpaidBookingFailsAndOpensNothing() {
        // Uses a different slot from the paid test, "10:00", and sets no pay status, so the null
        // left by unpaid makes the payment fail.
        DoctorPayActivity pay = bookDoctor3("10:00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // A failed payment opens no reservation list.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void noTimeChosenAsksForATime() {
        assertNull(bookDoctor3(""));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
    }
}
