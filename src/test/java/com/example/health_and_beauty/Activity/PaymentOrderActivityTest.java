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
import com.example.health_and_beauty.weixin.PayActivity;
import com.example.health_and_beauty.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job G9: pay an order with Alipay or WeChat, as checkout (G5) opens the payment screen. */
public class PaymentOrderActivityTest extends BackendTestBase {

    @After
    public void billingAnswersUnpaidAgain() {
        PayTask.setResultStatusForTest(null);
    }

    private static PaymentOrderActivity payment(String oid, String money) {
        SignedIn.loginPrefs("96", "13800000096", "", "");
        return Robolectric.buildActivity(PaymentOrderActivity.class, new Intent().putExtra("olist", oid)
                .putExtra("totalfee", money).putExtra("paytype", "购物车").putExtra("isOnlyPro", "no")).setup().get();
    }

    private static boolean unpaid(String oid) throws Exception {
        return SignedIn.post("order_product", "uid", "96", "style", "0").toString().contains("\"oid\":\"" + oid + "\"");
    }

    @Test
    public void paidAlipayMarksTheOrderPaidAndOpensProductOrders() throws Exception {
        PayTask.setResultStatusForTest("9000");
        PaymentOrderActivity pay = payment("909", "59.00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(MyIndentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("909", next.getStringExtra("olist"));
        assertTrue(SignedIn.post("order_product", "uid", "96", "style", "6").toString().contains("\"oid\":\"909\""));
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void unpaidAlipayShowsFailureAndLeavesTheOrderUnpaid() throws Exception {
        PaymentOrderActivity pay = payment("910", "79.00");
        pay.findViewById(R.id.pay_alipay_layout).performClick();
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(pay.isFinishing());
        assertTrue(unpaid("910"));
    }

    @Test
    public void weChatWithoutTheWeChatAppEndsUnpaid() throws Exception {
        PaymentOrderActivity pay = payment("910", "79.00");
        pay.findViewById(R.id.pay_wechat_layout).performClick();
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals("910", WXPayEntryActivity.oid);
        PayActivity wx = Robolectric.buildActivity(PayActivity.class, next).setup().get();
        assertEquals("￥79.00", ((TextView) wx.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("未安装微信客户端，订单未支付", ((TextView) wx.findViewById(R.id.tv_show)).getText().toString());
        assertTrue(unpaid("910"));
    }
}
