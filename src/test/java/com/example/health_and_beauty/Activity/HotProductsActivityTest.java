/*
 * Exercises the hot products list: the first page with its header and footer, loading the next
 * page from the footer, and a row click that opens product details with that product's id. A
 * second test drags the list before the first page has arrived and checks that no product name
 * appears twice.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** Job F5: browse hot products. */
public class HotProductsActivityTest extends BackendTestBase {

    /**
     * Looks the id up inside the given row view rather than the activity, so it reads the fields
     * of one bound list row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void hottestFirstPullUpAddsTheNextPageAndARowOpensItsProduct() {
        HotProductsActivity a = Robolectric.buildActivity(HotProductsActivity.class).setup().get();
        XListView list = (XListView) a.findViewById(R.id.hot_products_listview);
        // rows plus the header and the footer
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12));
        // Position 0 is the header, so position 1 is the first, hottest product.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("烟酰胺美白精华", text(row, R.id.hot_product_name_text));
        assertEquals("199", text(row, R.id.hot_product_price_text));
        assertEquals("610", text(row, R.id.hot_product_payments_num_text));

        // Position 11 is the footer, the last of the 12; clicking it fetches the next page, and 18
        // = 16 rows + header + footer, so that page adds 6 products.
        list.getAdapter().getView(11, null, list).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 18));

        // Position 1 is again the first product, whose id "10" is passed as the "productId" string
        // extra.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10", next.getStringExtra("productId"));
    }

    @Test
    public void aPullUpWhileTheFirstPageLoadsShowsEachProductOnce() {
        // Built without setup(), so the drag below reaches the list right after resume, before the
        // first page has been waited for.
        HotProductsActivity a = Robolectric.buildActivity(HotProductsActivity.class).create().start().resume().get();
        XListView list = (XListView) a.findViewById(R.id.hot_products_listview);
        // the user drags the list up before the first page is there
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 12));
        // a second for any other page under way to arrive
        long end = System.currentTimeMillis() + 1000;
        // The result is ignored; the wait only runs the looper for about a second so a duplicate
        // page request, if one was sent, has time to land.
        waitFor(() -> System.currentTimeMillis() >= end);
        Set<String> names = new HashSet<>();
        // The count minus the header and the footer.
        int rows = list.getAdapter().getCount() - 2;
        for (int i = 1; i <= rows; i++) names.add(text(list.getAdapter().getView(i, null, list), R.id.hot_product_name_text));
        // The set is as large as the row count only if no product name repeats.
        assertEquals(rows, names.size());
    }
}
