package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentWaitPaymentIndent;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs H1, H3, H4, H5: my product orders by state, cancel an unpaid one, confirm receipt, track a shipment. */
public class MyIndentActivityTest extends BackendTestBase {

    /** Seed user 90's product orders, on the page of that class, once order oid shows there. */
    static ListView orderPage(MyIndentActivity screen, Class<?> page, String oid) {
        assertTrue(waitFor(() -> TradeUser.row(TradeUser.orders(screen, page), oid) != null));
        return TradeUser.orders(screen, page);
    }

    static MyIndentActivity myOrders() {
        TradeUser.login("90");
        return Robolectric.buildActivity(MyIndentActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersShowByStateAndTheWaitingPaymentTabShowsOnlyUnpaidOnes() {
        MyIndentActivity screen = myOrders();
        View shipped = TradeUser.row(orderPage(screen, FragmentCompleteIndent.class, "903"), "903");
        assertEquals("2024032000000903", text(shipped, R.id.indent_order_num_text));
        assertEquals("神经酰胺保湿霜", text(shipped, R.id.indent_product_name_text));
        assertEquals("228.00", text(shipped, R.id.indent_product_price_text));
        assertTrue(text(shipped, R.id.tv_state).endsWith("已发货"));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.tv_look_log).getVisibility());
        screen.findViewById(R.id.indent_wait_payment_layout).performClick();
        ListView unpaid = orderPage(screen, FragmentWaitPaymentIndent.class, "911");
        assertTrue(text(TradeUser.row(unpaid, "911"), R.id.tv_state).endsWith("待支付"));
        assertEquals(View.VISIBLE, TradeUser.row(unpaid, "911").findViewById(R.id.tv_topay).getVisibility());
        assertNull(TradeUser.row(unpaid, "903"));
        TradeUser.row(unpaid, "911").findViewById(R.id.ll_product_msg).performClick();
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesIt() throws Exception {
        MyIndentActivity screen = myOrders();
        ListView list = orderPage(screen, FragmentWaitPaymentIndent.class, "901");
        TradeUser.row(list, "901").findViewById(R.id.tv_cancle_older).performClick();
        assertTrue(waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TradeUser.row(list, "901"));
        assertFalse(TradeUser.post("order_product", "uid=90").contains("\"oid\":\"901\""));
    }

    @Test
    public void confirmingReceiptRemovesTheRowAndCompletesTheOrder() throws Exception {
        MyIndentActivity screen = myOrders();
        ListView list = orderPage(screen, FragmentCompleteIndent.class, "902");
        TradeUser.row(list, "902").findViewById(R.id.tv_makesure).performClick();
        assertTrue(waitFor(() -> TradeUser.row(list, "902") == null));
        assertTrue(TradeUser.post("order_product", "uid=90&style=2").contains("\"oid\":\"902\""));
    }

    @Test
    public void logisticsShowsTheWaybillAndItsStepsNewestFirst() {
        MyIndentActivity screen = myOrders();
        TradeUser.row(orderPage(screen, FragmentCompleteIndent.class, "903"), "903").findViewById(R.id.tv_look_log).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        LogisticsActiovity track = Robolectric.buildActivity(LogisticsActiovity.class, next).setup().get();
        assertEquals("运单号：YT9030000001", ((TextView) track.findViewById(R.id.tv_waybill_num)).getText().toString());
        ListView steps = track.findViewById(R.id.lv_logistics);
        assertTrue(waitFor(() -> steps.getAdapter() != null));
        assertEquals(2, steps.getAdapter().getCount());
        assertEquals("【杭州市】快件已到达杭州转运中心", text(steps.getAdapter().getView(0, null, steps), R.id.tv_msg));
    }
}
