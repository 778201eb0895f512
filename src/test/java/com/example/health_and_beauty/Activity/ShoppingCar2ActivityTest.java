/*
 * Checks the cart in two places: what the screens show, read from the adapter's Shop items, and
 * what the server holds, read through "shopcartlist". openCart builds ShoppingCar2Activity and
 * waits until its loading bar is hidden. cartNum returns a line's quantity from the server, and
 * num returns it from the list. Users 91 to 93 come with carts whose contents the expected
 * quantities rely on, and SignedIn.newUser gives the tests of the older ShoppingCarActivity an
 * account of their own.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.bean.Shop;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs G1-G4: add a product or a project to the cart, change quantities, empty the cart. */
public class ShoppingCar2ActivityTest extends BackendTestBase {

    private static ListView openCart() {
        ShoppingCar2Activity cart = Robolectric.buildActivity(ShoppingCar2Activity.class).setup().get();
        ListView list = cart.findViewById(R.id.shop_listview);
        // Waiting on the loading bar rather than on a row count lets openCart also return for an
        // empty cart.
        assertTrue(waitFor(() -> cart.findViewById(R.id.loadingbar).getVisibility() == View.GONE));
        return list;
    }

    /** The quantity of a cart line as the backend holds it (null when there is none). */
    private static String cartNum(String uid, String pstyle, String pid) {
        // Only the first entry of "data" is read; pstyle "pj" picks its project lines, and any
        // other value picks its product lines.
        try {
            JSONArray lines = SignedIn.post("shopcartlist", "uid", uid).getJSONArray("data").getJSONObject(0)
                    .getJSONArray(pstyle.equals("pj") ? "projarr" : "prodarr");
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).getString("pid").equals(pid)) return lines.getJSONObject(i).getString("num");
            }
            return null;
        } catch (Exception e) {
            // Wraps the checked JSONException so the helper can be called inside waitFor lambdas.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the list's own Shop items, so it shows the screen's state even before the server has
     * been updated.
     */
    private static String num(ListView list, String pstyle, String pid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Shop s = (Shop) list.getAdapter().getItem(i);
            if (s.getPstyle().equals(pstyle) && s.getPid().equals(pid)) return s.getNum();
        }
        return null;
    }

    @Test
    public void productJoinsTheCartAndBuyNowOpensTheCart() {
        SignedIn.loginPrefs("91", "13800000091", "", "");
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("productId", "3")).setup().get();
        assertTrue(waitFor(() -> details.findViewById(R.id.loadingbar).getVisibility() == View.GONE));
        details.findViewById(R.id.product_join_shoppingcar_layout).performClick();
        assertTrue(waitFor(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        details.findViewById(R.id.product_buy_now_layout).performClick();
        // the cart opens once the add has come back, with the item in it
        assertNull(shadowOf(details).peekNextStartedActivity());
        // The started activity is peeked at, not taken, so the same Intent is still there to check
        // after the server's quantity.
        assertTrue(waitFor(() -> shadowOf(details).peekNextStartedActivity() != null));
        assertEquals("2", cartNum("91", "pd", "3"));
        assertEquals(ShoppingCar2Activity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The server and the reopened cart must agree on the product's quantity.
        assertEquals("2", num(openCart(), "pd", "3"));
    }

    @Test
    public void bookingAProjectAddsItAndOpensTheCart() {
        SignedIn.loginPrefs("91", "13800000091", "", "");
        ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class,
                new Intent().putExtra("projectId", "2")).setup().get();
        details.findViewById(R.id.project_book_now_layout).performClick();
        // Booking adds the project and opens the cart only after the add returns, so the started
        // activity is awaited.
        assertTrue(waitFor(() -> shadowOf(details).peekNextStartedActivity() != null));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(ShoppingCar2Activity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // A project shows up as a cart line of style "pj".
        assertEquals("1", num(openCart(), "pj", "2"));
    }

    @Test
    public void plusRaisesTheQuantityAndMinusStopsAtOne() {
        SignedIn.loginPrefs("92", "13800000092", "", "");
        ListView list = openCart();
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.shop_add_image).performClick();
        // Plus updates the list's item at once, so this is checked without waiting, while the
        // server is updated later and is polled.
        assertEquals("2", num(list, "pd", "2"));
        assertTrue(waitFor(() -> "2".equals(cartNum("92", "pd", "2"))));
        // A new row view is drawn for each tap, so its state matches the adapter's current item.
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.shop_less_image).performClick();
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.shop_num_text)).getText().toString());
        assertTrue(waitFor(() -> "1".equals(cartNum("92", "pd", "2"))));
        // A third tap at quantity 1 is refused with a toast and changes nothing, which the
        // reopened cart confirms.
        list.getAdapter().getView(0, null, list).findViewById(R.id.shop_less_image).performClick();
        assertEquals("购买产品不能少于1件", ShadowToast.getTextOfLatestToast());
        assertEquals("1", num(openCart(), "pd", "2"));
    }

    @Test
    public void deleteEmptiesTheCart() {
        SignedIn.loginPrefs("93", "13800000093", "", "");
        ListView list = openCart();
        assertEquals(1, list.getAdapter().getCount());
        ((View) list.getParent()).findViewById(R.id.shop_delete_image).performClick();
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, list.getAdapter().getCount());
        // null means the server no longer holds any line for product 2.
        assertEquals(null, cartNum("93", "pd", "2"));
    }

    /** The older cart screen, ShoppingCarActivity, of the logged-in user: its list of cart lines. */
    private static ListView openOldCart(ShoppingCarActivity[] screen) {
        // The array gives a caller that needs the activity a way to get it back along with the
        // returned list.
        screen[0] = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
        return screen[0].findViewById(R.id.shop_listview);
    }

    @Test
    public void theOldCartScreenShowsProductsAndProjects() throws Exception {
        String uid = SignedIn.newUser();
        // The cart is filled through the server directly, so only the old screen's display is
        // tested.
        SignedIn.post("shopcart_add_prod", "uid", uid, "pid", "3", "num", "1", "price", "228");
        SignedIn.post("shopcart_add_proj", "uid", uid, "pid", "2");
        ListView list = openOldCart(new ShoppingCarActivity[1]);
        // One product and one project make two lines.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("1", num(list, "pd", "3"));
        assertEquals("1", num(list, "pj", "2"));
    }

    @Test
    public void buyingAnEmptyCartOnTheOldCartScreenFails() throws Exception {
        SignedIn.newUser();
        ShoppingCarActivity[] screen = new ShoppingCarActivity[1];
        openOldCart(screen);
        // With an empty cart, buy now must fail and open nothing.
        screen[0].findViewById(R.id.shopping_buy_now_btn).performClick();
        assertTrue(waitFor(() -> "立即购买失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(screen[0]).getNextStartedActivity());
    }
}
