/*
 * Tests checkout from the cart: a real cart screen is built and its buy button clicked, and the
 * intent it starts opens the order screen. The tests check the default address and total, and a
 * successful submit that opens payment with the new order's id. They also check refusals with no
 * address or before the address has loaded, a decimal total rounded to cents, and the progress
 * spinner closing both when payment opens and when stock subtraction fails. Each test's signed-in
 * user must have exactly one cart line.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job G5: check out the cart (the cart's buy button, the default address, submit, on to payment). */
public class InsureIndentActivityTest extends BackendTestBase {

    /** The cart of the logged-in user, then its buy button: the order screen as the cart opens it. */
    private static InsureIndentActivity checkout() {
        // setup() runs the whole lifecycle, so the order screen starts loading its default address
        // as soon as it is returned.
        return Robolectric.buildActivity(InsureIndentActivity.class, toCheckout()).setup().get();
    }

    /** The cart's buy button: the intent that opens the order screen. */
    private static Intent toCheckout() {
        ShoppingCar2Activity cart = Robolectric.buildActivity(ShoppingCar2Activity.class).setup().get();
        ListView list = cart.findViewById(R.id.shop_listview);
        // The cart must hold exactly one line, so the user set up before this call must have
        // exactly one product in the cart.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        cart.findViewById(R.id.shopping_buy_now_btn).performClick();
        Intent next = shadowOf(cart).getNextStartedActivity();
        // The cart's buy path marks the order as not a single-product purchase with "no".
        assertEquals("no", next.getStringExtra("isOnlyPro"));
        return next;
    }

    /** A new user with a default address and a cart line of product 5 at the given price and quantity. */
    private static void cartOf(String price, String num) throws Exception {
        String uid = SignedIn.newUser();
        // The address added here is the new user's default, the one the order screen is expected
        // to load.
        SignedIn.post("my_shouhuo_address_add", "uid", uid, "name", "小数收货人", "phone", "13912340000", "address", "文一路2号");
        SignedIn.post("shopcart_add_prod", "uid", uid, "pid", "5", "num", num, "price", price);
    }

    @Test
    public void checkoutShowsTheDefaultAddressAndTotalThenOpensPayment() throws Exception {
        // Seeded user 94 already has a default address and a cart line totalling 198.0.
        SignedIn.loginPrefs("94", "13800000094", "", "");
        InsureIndentActivity order = checkout();
        TextView name = order.findViewById(R.id.indent_user_name_text);
        assertTrue(waitFor(() -> "结算收货人".equals(name.getText().toString())));
        assertEquals("198.0", ((TextView) order.findViewById(R.id.indent_total_merchandise_text)).getText().toString());
        order.findViewById(R.id.shop_order_btn).performClick();
        // peek leaves the started intent in place, so getNextStartedActivity below still returns
        // it after the toast is checked.
        assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("购物车", pay.getStringExtra("paytype"));
        String olist = pay.getStringExtra("olist");
        // The first style-0 order of user 94 is the one just placed; its oid must equal the
        // "olist" extra, and the backend stores the money with two decimals while the screen shows
        // "198.0".
        JSONObject o = SignedIn.post("order_product", "uid", "94", "style", "0").getJSONArray("data").getJSONObject(0);
        assertEquals(olist, o.getString("oid"));
        assertEquals("198.00", o.getString("money"));
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() throws Exception {
        SignedIn.loginPrefs("95", "13800000095", "", "");
        InsureIndentActivity order = checkout();
        // A non-null name means the address reply has been handled; user 95 has no address, so the
        // click must still be refused.
        assertTrue(waitFor(() -> order.name != null));
        order.findViewById(R.id.shop_order_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(order).getNextStartedActivity());
        // Refused before any request: the backend holds no order for user 95.
        assertEquals(0, SignedIn.post("order_product", "uid", "95").getJSONArray("data").length());
    }

    @Test
    public void aDecimalTotalIsShownInCentsAndTheSpinnerClosesWhenPaymentOpens() throws Exception {
        // In double arithmetic 19.9 × 3 is 59.699999999999996, so both the total text and the
        // "totalfee" extra must be rounded to cents to read 59.7.
        cartOf("19.9", "3");
        InsureIndentActivity order = checkout();
        assertEquals("59.7", ((TextView) order.findViewById(R.id.indent_total_merchandise_text)).getText().toString());
        assertTrue(waitFor(() -> order.name != null && !order.name.isEmpty()));
        order.findViewById(R.id.shop_order_btn).performClick();
        // The spinner is shown on the click itself, so it is already the latest dialog.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(waitFor(() -> shadowOf(order).peekNextStartedActivity() != null));
        assertEquals("59.7", shadowOf(order).getNextStartedActivity().getStringExtra("totalfee"));
        // The spinner must close once payment has opened, not stay over the screen.
        assertTrue(waitFor(() -> !spinner.isShowing()));
    }

    @Test
    public void aFailedStockSubtractionClosesTheSpinner() throws Exception {
        // A quantity of 100000 is meant to make the stock subtraction fail; the spinner must still
        // close and no payment screen may start.
        cartOf("59", "100000");
        InsureIndentActivity order = checkout();
        assertTrue(waitFor(() -> order.name != null && !order.name.isEmpty()));
        order.findViewById(R.id.shop_order_btn).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        assertTrue(waitFor(() -> !spinner.isShowing()));
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void orderingBeforeTheAddressHasComeIsRefused() throws Exception {
        cartOf("59", "1");
        // Only create() runs and the click comes before any reply is handled, so no address is
        // known yet; the refusal toast appears and no spinner is ever shown.
        InsureIndentActivity order = Robolectric.buildActivity(InsureIndentActivity.class, toCheckout()).create().get();
        order.findViewById(R.id.shop_order_btn).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
