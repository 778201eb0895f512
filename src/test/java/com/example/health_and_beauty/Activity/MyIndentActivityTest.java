/*
 * Tests the order screen of seeded user 90, whose order tabs are fragments that each hold a list
 * with id complete_listview. The package-level helpers find a tab's list, find an order's row by
 * its "oid", wait for a row and let pending replies land. The tests cover orders by state with
 * their buttons, loading more from the footer without duplicate rows, cancelling an unpaid order,
 * confirming receipt and opening the shipment's steps. Every order change is also checked against
 * the backend.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentAlreadyShipIndent;
import com.example.health_and_beauty.Fragment.FragmentCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentDeliveredIndent;
import com.example.health_and_beauty.Fragment.FragmentEvaluationIndent;
import com.example.health_and_beauty.Fragment.FragmentWaitPaymentIndent;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs H1, H3, H4, H5: my product orders by state, cancel an unpaid one, confirm receipt, track a shipment. */
public class MyIndentActivityTest extends BackendTestBase {

    /** Seed user 90's orders, on the page of that class, once order oid shows there. */
    static ListView orderPage(FragmentActivity screen, Class<?> page, String oid) {
        // Polls until the order's row can be bound, then looks the list up again, since orders()
        // returns null before the page's view exists.
        assertTrue(waitFor(() -> row(orders(screen, page), oid) != null));
        return orders(screen, page);
    }

    /** The order list of the order screen's page of that class (null until the page is made). */
    static ListView orders(FragmentActivity screen, Class<?> page) {
        // Only fragments whose view has been created count; a page not yet shown yields null.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.complete_listview);
        }
        return null;
    }

    /** The row of order oid in an order list, bound as the list binds it, or null. */
    static View row(ListView list, String oid) {
        // The null checks let row() return null instead of throwing while the list or its adapter
        // is missing; footer positions are skipped, and each item must be a JSONObject.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A missing "oid" reads as an empty string, so such items never match a real oid.
            if (((JSONObject) list.getItemAtPosition(i)).optString("oid").equals(oid)) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    static MyIndentActivity myOrders() {
        // Stores user 90 as signed in before the screen is built, so its first requests are made
        // for that user.
        SignedIn.loginPrefs("90", "13800000090", "", "");
        return Robolectric.buildActivity(MyIndentActivity.class).setup().get();
    }

    /** Runs the main looper for a second, long enough for the replies of requests already sent. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The result is ignored; waitFor is used only to keep the looper running until the second
        // is over.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersShowByStateAndTheWaitingPaymentTabShowsOnlyUnpaidOnes() {
        MyIndentActivity screen = myOrders();
        // The screen opens on the completed-orders page, where shipped order 903 is listed.
        View shipped = row(orderPage(screen, FragmentCompleteIndent.class, "903"), "903");
        assertEquals("2024032000000903", text(shipped, R.id.indent_order_num_text));
        assertEquals("神经酰胺保湿霜", text(shipped, R.id.indent_product_name_text));
        assertEquals("228.00", text(shipped, R.id.indent_product_price_text));
        assertTrue(text(shipped, R.id.tv_state).endsWith("已发货"));
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.tv_look_log).getVisibility());
        screen.findViewById(R.id.indent_wait_payment_layout).performClick();
        ListView unpaid = orderPage(screen, FragmentWaitPaymentIndent.class, "911");
        assertTrue(text(row(unpaid, "911"), R.id.tv_state).endsWith("待支付"));
        assertEquals(View.VISIBLE, row(unpaid, "911").findViewById(R.id.tv_topay).getVisibility());
        // Shipped order 903 is not on the unpaid page, so that page holds only unpaid orders.
        assertNull(row(unpaid, "903"));
        row(unpaid, "911").findViewById(R.id.ll_product_msg).performClick();
        // Clicking the product area of order 911 opens its product, whose id is "2".
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("productId"));
    }

    @Test
    public void theShippingAndEvaluationTabsLoadMoreFromTheirFooterAndShowEachOrderOnce() throws Exception {
        MyIndentActivity screen = myOrders();
        // The three arrays line up by index: each tab, its page class and the "style" value the
        // backend uses for that tab's orders.
        int[] tabs = {R.id.indent_wait_delivered_layout, R.id.indent_wait_already_ship_layout, R.id.indent_wait_evaluation_layout};
        Class<?>[] pages = {FragmentDeliveredIndent.class, FragmentAlreadyShipIndent.class, FragmentEvaluationIndent.class};
        String[] styles = {"6", "7", "2"};
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            ListView list = orders(screen, pages[i]);
            assertEquals(1, list.getFooterViewsCount());
            // The footer is the adapter's last position, and its load-more text is what gets
            // tapped.
            TextView more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.tv_loadmore);
            // tapped at once, while the tab's first page is still on its way: that page is asked twice
            more.performClick();
            settle();
            // The backend's first page for the tab; the list must show exactly that many rows, so
            // a first page asked twice must not add its rows twice.
            int first = SignedIn.post("order_product", "uid", "90", "style", styles[i], "pages", "1").getJSONArray("data").length();
            assertEquals(first, list.getAdapter().getCount() - list.getFooterViewsCount());
            more.performClick();
            // The second tap loads the rest and the footer reports that all data is loaded.
            assertTrue(waitFor(() -> "已加载全部数据！".equals(more.getText().toString())));
        }
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesIt() throws Exception {
        MyIndentActivity screen = myOrders();
        ListView list = orderPage(screen, FragmentWaitPaymentIndent.class, "901");
        row(list, "901").findViewById(R.id.tv_cancle_older).performClick();
        assertTrue(waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast())));
        // The row is gone from the list once the cancel toast appears.
        assertNull(row(list, "901"));
        // The order no longer appears anywhere in user 90's order listing.
        assertFalse(SignedIn.post("order_product", "uid", "90").toString().contains("\"oid\":\"901\""));
    }

    @Test
    public void confirmingReceiptRemovesTheRowAndCompletesTheOrder() throws Exception {
        MyIndentActivity screen = myOrders();
        ListView list = orderPage(screen, FragmentCompleteIndent.class, "902");
        row(list, "902").findViewById(R.id.tv_makesure).performClick();
        assertTrue(waitFor(() -> row(list, "902") == null));
        // After confirmation, order 902 is listed under style 2, the style the evaluation tab
        // uses.
        assertTrue(SignedIn.post("order_product", "uid", "90", "style", "2").toString().contains("\"oid\":\"902\""));
    }

    @Test
    public void logisticsShowsTheWaybillAndItsStepsNewestFirst() {
        MyIndentActivity screen = myOrders();
        row(orderPage(screen, FragmentCompleteIndent.class, "903"), "903").findViewById(R.id.tv_look_log).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The logistics screen is built from the intent the order row started, so it gets the
        // waybill the row passes.
        LogisticsActiovity track = Robolectric.buildActivity(LogisticsActiovity.class, next).setup().get();
        assertEquals("运单号：YT9030000001", ((TextView) track.findViewById(R.id.tv_waybill_num)).getText().toString());
        ListView steps = track.findViewById(R.id.lv_logistics);
        assertTrue(waitFor(() -> steps.getAdapter() != null));
        assertEquals(2, steps.getAdapter().getCount());
        // Two steps are listed, and position 0 holds the newest one.
        assertEquals("【杭州市】快件已到达杭州转运中心", text(steps.getAdapter().getView(0, null, steps), R.id.tv_msg));
    }
}
