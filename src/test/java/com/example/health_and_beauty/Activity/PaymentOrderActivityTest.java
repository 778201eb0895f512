/*
 * Tests the payment screen as checkout opens it, for the shared user "96".
 * PayTask.setResultStatusForTest sets what the Alipay step reports, and the @After method clears
 * it. Network failures are made by pointing DomainName.domainName at a port where nothing listens
 * and setting it back afterwards. Orders are checked on the backend: style "0" lists the unpaid
 * ones and style "6" the one paid here.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.weixin.PayActivity;
import com.example.health_and_beauty.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/** Job G9: pay an order with Alipay or WeChat, as checkout (G5) opens the payment screen. */
public class PaymentOrderActivityTest extends BackendTestBase {

    @After
    public void billingAnswersUnpaidAgain() {
        // Clearing the status after each test lets later tests, such as the unpaid one, get the
        // default result.
        PayTask.setResultStatusForTest(null);
    }

    private static PaymentOrderActivity payment(String oid, String money) {
        SignedIn.loginPrefs("96", "13800000096", "", "");
        // These extras match what checkout passes: the order id, the amount, the cart pay type,
        // and "no" for isOnlyPro.
        return Robolectric.buildActivity(PaymentOrderActivity.class, new Intent().putExtra("olist", oid)
                .putExtra("totalfee", money).putExtra("paytype", "购物车").putExtra("isOnlyPro", "no")).setup().get();
    }

    private static boolean unpaid(String oid) throws Exception {
        // The check looks for the order id in the raw JSON text of the unpaid list.
        return SignedIn.post("order_product", "uid", "96", "style", "0").toString().contains("\"oid\":\"" + oid + "\"");
    }

    @Test
    public void paidAlipayMarksTheOrderPaidAndOpensProductOrders() throws Exception {
        PayTask.setResultStatusForTest("9000");
        PaymentOrderActivity pay = payment("909", "59.00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        // A second tap while the first payment runs must not start a second screen; the null check
        // at the end proves only one was started.
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyIndentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("909", next.getStringExtra("olist"));
        // The order must now be in the style "6" list.
        assertTrue(SignedIn.post("order_product", "uid", "96", "style", "6").toString().contains("\"oid\":\"909\""));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    /** An address where nothing answers: the network is down. */
    private static String nowhere() throws Exception {
        // Binding port 0 takes a free port, and closing the socket frees it, so connecting to it
        // is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    @Test
    public void aPayRequestThatGetsNoReplySaysSoAndCanBeSentAgain() throws Exception {
        // The real backend address is kept so that each failure can be undone.
        String backend = DomainName.domainName;
        // the cart's order (G9), then a prescription as the address screen passes it (I10)
        PaymentOrderActivity cart = payment("999", "10.00");
        // The prescription id 99 does not exist, so the closing 处方不存在 toast proves the retry
        // reached the backend.
        PaymentOrderActivity recipe = Robolectric.buildActivity(PaymentOrderActivity.class, new Intent().putExtra("paytype", "处方")
                .putExtra("uid", "1").putExtra("rec_id", "99").putExtra("send_id", "1")).setup().get();
        for (PaymentOrderActivity pay : new PaymentOrderActivity[]{cart, recipe}) {
            DomainName.domainName = nowhere();
            // Clearing the toasts stops an earlier toast from ending this round's wait.
            ShadowToast.reset();
            pay.findViewById(R.id.pay_alipay_layout).performClick();
            assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
            DomainName.domainName = backend;
            pay.findViewById(R.id.pay_alipay_layout).performClick();
            // Any toast other than 支付失败 shows that the button works again after a failure.
            assertTrue(waitFor(() -> !"支付失败".equals(ShadowToast.getTextOfLatestToast())));
        }
        assertEquals("处方不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderThatCannotBeMarkedPaidSaysSo() throws Exception {
        String backend = DomainName.domainName;
        // The Alipay step is set to report the status the paid test uses, so only the step that
        // marks the order paid can fail.
        PayTask.setResultStatusForTest("9000");
        PaymentOrderActivity pay = payment("910", "79.00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        // Alipay is paying; the network goes down before the order is marked paid
        for (long end = System.currentTimeMillis() + 10000; !"订单提交成功".equals(ShadowToast.getTextOfLatestToast())
                && System.currentTimeMillis() < end; ) {
            // The loop waits up to 10 seconds, in 10 ms steps, for the order to be submitted
            // before it cuts the network.
            Thread.sleep(10);
        }
        DomainName.domainName = nowhere();
        assertTrue(waitFor(() -> "支付成功，订单更新失败，请联系客服".equals(ShadowToast.getTextOfLatestToast())));
        DomainName.domainName = backend;
        // The order must stay unpaid even though the Alipay step reported it paid.
        assertTrue(unpaid("910"));
    }

    @Test
    public void unpaidAlipayShowsFailureAndLeavesTheOrderUnpaid() throws Exception {
        PaymentOrderActivity pay = payment("910", "79.00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        // With no status set, payment fails, the screen closes and the order stays unpaid.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.isFinishing());
        assertTrue(unpaid("910"));
    }

    @Test
    public void weChatWithoutTheWeChatAppEndsUnpaid() throws Exception {
        PaymentOrderActivity pay = payment("910", "79.00");
        pay.findViewById(R.id.pay_wechat_layout).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        // The order id is kept in a static field of WXPayEntryActivity before the WeChat screen
        // starts.
        assertEquals("910", WXPayEntryActivity.oid);
        PayActivity wx = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("￥79.00", ((TextView) wx.findViewById(R.id.tv_price)).getText().toString());
        // No WeChat app is present in the test environment, so the screen says so and the order
        // stays unpaid.
        assertEquals("未安装微信客户端，订单未支付", ((TextView) wx.findViewById(R.id.tv_show)).getText().toString());
        assertTrue(unpaid("910"));
    }
}
