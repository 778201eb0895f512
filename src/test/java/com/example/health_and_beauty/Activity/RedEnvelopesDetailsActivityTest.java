/*
 * Drives a tip from the tipping screen to the payment screen and through a set Alipay result,
 * checking the extras passed between the two activities and where a paid tip leads. The test first
 * puts a signed-in user into the "user" shared preferences. It then builds
 * RedEnvelopesDetailsActivity for doctor 4 and builds DoctorPayActivity from the exact Intent that
 * screen started, so the payment screen sees what the tip screen sent. PayTask's test status is
 * set before paying and cleared after each test.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job C15: tip a doctor (red envelope) and pay it with Alipay. */
public class RedEnvelopesDetailsActivityTest extends BackendTestBase {

    @After
    public void unpaid() {
        // Resets the pay status so that a "9000" set here cannot make another test's payment
        // succeed.
        PayTask.setResultStatusForTest(null);
    }

    @Test
    public void paidTipIsSavedAndOpensTheTransactions() {
        // commit writes synchronously, so the user id and key are in place before the activity
        // below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "3").putString("apikey", "key_user_3").commit();
        RedEnvelopesDetailsActivity red = Robolectric.buildActivity(RedEnvelopesDetailsActivity.class,
                new Intent().putExtra("doctorId", "4")).setup().get();
        ((EditText) red.findViewById(R.id.red_money_edit)).setText("10");
        ((EditText) red.findViewById(R.id.red_leave_message_edit)).setText("谢谢");
        red.findViewById(R.id.red_insure_btn).performClick();
        // The confirm button does not pay by itself; it only starts the payment screen, whose
        // Intent carries the pay type and the typed amount.
        Intent payIntent = shadowOf(red).getNextStartedActivity();
        assertEquals("打赏", payIntent.getStringExtra("paytype"));
        assertEquals("10", payIntent.getStringExtra("money"));

        DoctorPayActivity pay = Robolectric.buildActivity(DoctorPayActivity.class, payIntent).setup().get();
        // Set before the click. With "9000" this test expects the "打赏成功" toast, while the null
        // left by unpaid makes the same click fail.
        PayTask.setResultStatusForTest("9000");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        // The pay result arrives asynchronously, so the toast is polled rather than read once.
        assertTrue(waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(TransactionRecordActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
