/*
 * Checks the prescription list and paying for one with Alipay, going from screen to screen: the
 * list starts SelectAddressActivity, choosing an address and confirming starts
 * PaymentOrderActivity, and the Alipay choice there finishes the order. PayTask is given a fixed
 * result status for the test and cleared after each test. The style helper asks the server whether
 * the prescription is now marked paid.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs I9 (my prescriptions) and I10 (pay for one). */
public class PrescriptionListActivityTest extends BackendTestBase {

    @After
    public void unpaid() {
        // Clears the forced Alipay status so later tests do not see a payment result they never
        // asked for.
        PayTask.setResultStatusForTest(null);
    }

    private PrescriptionListActivity open() throws Exception {
        SignedIn.seedUser();
        PrescriptionListActivity a = Robolectric.buildActivity(PrescriptionListActivity.class).setup().get();
        // The seeded user is expected to have exactly two prescriptions.
        assertTrue(waitFor(() -> Texts.count((ListView) a.findViewById(R.id.prescription_listview)) == 2));
        return a;
    }

    @Test
    public void listsMyPrescriptionsByDoctor() throws Exception {
        String rows = Texts.rows((ListView) open().findViewById(R.id.prescription_listview));
        // The first row starts with the first doctor, and the second row starts right after a
        // newline.
        assertTrue(rows, rows.startsWith("医生姓名：张明华|") && rows.contains("\n医生姓名：王建国|"));
    }

    @Test
    public void paysAPrescriptionWithAlipayToTheChosenAddress() throws Exception {
        PrescriptionListActivity a = open();
        ((ListView) a.findViewById(R.id.prescription_listview)).performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The "处方" type extra tells the address screen which kind of order it is choosing for.
        assertEquals("处方", next.getStringExtra("type"));
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, next).setup().get();
        ListView addresses = (ListView) select.findViewById(R.id.select_address_listview);
        assertTrue(waitFor(() -> Texts.count(addresses) > 0));
        addresses.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The payment screen starts only after the server answers, so the test waits for it.
        assertTrue(waitFor(() -> shadowOf(select).peekNextStartedActivity() != null));
        Intent pay = shadowOf(select).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());

        // This must be set before the payment screen is built. 9000 is the status the Alipay SDK
        // reports for a successful payment.
        PayTask.setResultStatusForTest("9000");
        PaymentOrderActivity payment = Robolectric.buildActivity(PaymentOrderActivity.class, pay).setup().get();
        payment.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> "订单提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // Paying should change prescription 1's state on the server from "0" to "1".
        assertTrue(waitFor(() -> "1".equals(style("1"))));
    }

    /** The state of the user's prescription with that id: "0" unpaid, "1" paid. */
    private static String style(String id) {
        // Any failed request becomes an AssertionError, so the test fails instead of continuing to
        // wait.
        try {
            // The query always uses uid "1", whatever user open signed in.
            JSONObject reply = SignedIn.post("prescription_list", "uid", "1");
            for (int i = 0; i < reply.getJSONArray("data").length(); i++) {
                JSONObject r = reply.getJSONArray("data").getJSONObject(i);
                if (id.equals(r.getString("id"))) return r.getString("style");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Returns null when no prescription has that id, so the waitFor above keeps polling.
        return null;
    }
}
