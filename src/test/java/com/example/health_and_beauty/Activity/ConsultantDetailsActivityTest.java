/*
 * Drives the consultant purchase screen. The activity is built with a price extra, a duration is
 * picked on the spinner, and the confirm button starts the pay screen with the computed amount.
 * The pay screen is then built from that same intent. PayTask is given a result status before the
 * Alipay click, so the click ends in the success toast. The @After hook clears that status so no
 * later test inherits a paid result.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job C16: buy beauty-consultant time (amount = price × chosen hours) and pay it. */
public class ConsultantDetailsActivityTest extends BackendTestBase {

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest(null);
    }

    /**
     * Every test here starts from the string price "50", so a duration of 2 must give 100.00.
     */
    private static ConsultantDetailsActivity open() {
        return Robolectric.buildActivity(ConsultantDetailsActivity.class,
                new Intent().putExtra("price", "50")).setup().get();
    }

    @Test
    public void twoHoursCostTwiceThePriceAndArePaid() {
        ConsultantDetailsActivity consultant = open();
        ((Spinner) consultant.findViewById(R.id.spinner)).setSelection(2);
        // Idling the main looper lets the spinner's selection callback run before the amount text
        // is read.
        ShadowLooper.idleMainLooper();
        // 50 × 2 = 100, shown with two decimals.
        assertEquals("100.00", ((TextView) consultant.findViewById(R.id.consultant_money_text)).getText().toString());
        consultant.findViewById(R.id.consultant_insure_btn).performClick();
        Intent payIntent = shadowOf(consultant).getNextStartedActivity();
        assertEquals("顾问", payIntent.getStringExtra("paytype"));
        assertEquals("100.00", payIntent.getStringExtra("money"));

        DoctorPayActivity pay = Robolectric.buildActivity(DoctorPayActivity.class, payIntent).setup().get();
        // The status is set before the click so that the pay path already sees "9000" when it asks
        // PayTask for a result.
        PayTask.setResultStatusForTest("9000");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void noDurationAsksForATime() {
        ConsultantDetailsActivity consultant = open();
        // With no duration chosen, the button must only toast and start nothing.
        consultant.findViewById(R.id.consultant_insure_btn).performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(consultant).getNextStartedActivity());
    }
}
