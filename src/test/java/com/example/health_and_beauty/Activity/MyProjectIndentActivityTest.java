/*
 * Tests the project-order screen with helpers from MyIndentActivityTest. As used here, orderPage
 * returns a fragment's list once the given order id shows in it, row returns an order's row or
 * null, orders returns null when the page has no view, and settle waits out pending replies. The
 * tests check the state and code texts, the switch to the unpaid tab, a page whose view is dropped
 * and made again, a double cancel, repeated fast pause and resume, and the screen being destroyed
 * before replies arrive. Rows are always counted without the list's footer views.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentProCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentProWaitPaymentIndent;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/** Job H2: my project orders by state. */
public class MyProjectIndentActivityTest extends BackendTestBase {

    /**
     * Reads the shown text of a TextView in a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void projectOrdersShowStateAndCodeAndTabsDoNotDoubleTheirRows() {
        // Seeded user "90" has a paid order 908 and an unpaid order 907.
        SignedIn.loginPrefs("90", "13800000090", "", "");
        MyProjectIndentActivity screen = Robolectric.buildActivity(MyProjectIndentActivity.class).setup().get();
        // Both the paid and the unpaid order appear on this page, so it serves as the list of all
        // orders.
        ListView all = MyIndentActivityTest.orderPage(screen, FragmentProCompleteIndent.class, "908");
        View paid = MyIndentActivityTest.row(all, "908");
        assertEquals("玻尿酸填充", text(paid, R.id.indent_product_name_text));
        // Only the end of each text is checked, so whatever comes before the value does not
        // matter.
        assertTrue(text(paid, R.id.tv_state).endsWith("已支付"));
        assertTrue(text(paid, R.id.tv_ucode).endsWith("03200908"));
        assertTrue(text(MyIndentActivityTest.row(all, "907"), R.id.tv_state).endsWith("待支付"));
        // The unpaid tab must list 907 and must not list the paid 908.
        screen.findViewById(R.id.ll_wait_pay).performClick();
        ListView unpaid = MyIndentActivityTest.orderPage(screen, FragmentProWaitPaymentIndent.class, "907");
        assertNull(MyIndentActivityTest.row(unpaid, "908"));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(3, false); // swiped to the last page: the wait-payment page's view is dropped
        assertNull(MyIndentActivityTest.orders(screen, FragmentProWaitPaymentIndent.class));
        pager.setCurrentItem(1, false); // and back: its view is made again
        ListView again = MyIndentActivityTest.orderPage(screen, FragmentProWaitPaymentIndent.class, "907");
        // After its view is made again, the unpaid page must hold 907 once; a reload that appended
        // to the old rows would give 2.
        assertEquals(1, again.getAdapter().getCount() - again.getFooterViewsCount());
    }

    @Test
    public void cancellingAnOrderTwiceRemovesOnlyThatOrder() throws Exception {
        // A fresh user needs a default address, because its id is the send_id each order is placed
        // with.
        String uid = SignedIn.newUser();
        SignedIn.post("my_shouhuo_address_add", "uid", uid, "name", "张三", "phone", "13800000000", "address", "文二路1号");
        String send = SignedIn.post("my_shouhuo_address_getdefault", "uid", uid).getJSONArray("data").getJSONObject(0).getString("id");
        String[] oid = new String[2];
        for (int i = 0; i < 2; i++) {
            // Each round puts one project in the cart and places it as its own order, whose id
            // comes back in "olist".
            SignedIn.post("shopcart_add_proj", "uid", uid, "pid", String.valueOf(i + 1));
            oid[i] = SignedIn.post("shopcart_order", "uid", uid, "send_id", send).getJSONArray("data").getJSONObject(0).getString("olist");
        }
        MyProjectIndentActivity screen = Robolectric.buildActivity(MyProjectIndentActivity.class).setup().get();
        ListView all = MyIndentActivityTest.orderPage(screen, FragmentProCompleteIndent.class, oid[0]);
        View row = all.getAdapter().getView(0, null, all);
        // The same cancel button is tapped twice before any reply comes back, so the second
        // request finds the order already gone.
        row.findViewById(R.id.tv_cancle_older).performClick();
        row.findViewById(R.id.tv_cancle_older).performClick();
        // The two toasts may come in either order, so the test checks that each was shown rather
        // than which came last.
        assertTrue(waitFor(() -> ShadowToast.showedToast("订单不存在") && ShadowToast.showedToast("订单取消成功")));
        // Only one of the two orders may leave the list.
        assertEquals(1, all.getAdapter().getCount() - all.getFooterViewsCount());
        assertEquals(1, SignedIn.post("order_project", "uid", uid).getJSONArray("data").length());
        // The order left on screen must be the one the server still has, so the row that was
        // removed belongs to the cancelled order.
        assertEquals(SignedIn.post("order_project", "uid", uid).getJSONArray("data").getJSONObject(0).getString("oid"),
                ((org.json.JSONObject) all.getItemAtPosition(0)).getString("oid"));
    }

    @Test
    public void resumingQuicklyShowsEachOrderOnce() throws Exception {
        SignedIn.loginPrefs("90", "13800000090", "", "");
        ActivityController<MyProjectIndentActivity> c = Robolectric.buildActivity(MyProjectIndentActivity.class).setup();
        for (int i = 0; i < 5; i++) c.pause().resume(); // back at once, while the fetches are still on their way
        // Five pause and resume rounds can start overlapping fetches; after settle, the row count
        // must equal the server's order count for user 90, with no order added twice.
        ListView all = MyIndentActivityTest.orderPage(c.get(), FragmentProCompleteIndent.class, "908");
        MyIndentActivityTest.settle();
        int orders = SignedIn.post("order_project", "uid", "90").getJSONArray("data").length();
        assertEquals(orders, all.getAdapter().getCount() - all.getFooterViewsCount());
    }

    @Test
    public void leavingTheOrdersBeforeTheirRepliesArriveIsNoCrash() {
        SignedIn.loginPrefs("90", "13800000090", "", "");
        ActivityController<MyProjectIndentActivity> c = Robolectric.buildActivity(MyProjectIndentActivity.class).setup();
        c.get().findViewById(R.id.ll_wait_pay).performClick(); // the unpaid and the paid pages ask for their orders
        // The test has no assertion: it passes as long as replies arriving after destroy throw
        // nothing.
        c.pause().stop().destroy();
        MyIndentActivityTest.settle(); // the replies come to pages that have left the screen
    }
}
