/*
 * Checks the category screen: first 5 categories with 10 products, then a tap on the fourth
 * category. That category must be highlighted, only its 2 products listed, and a product row must
 * open ProductDetailsActivity with its productId.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job F6: browse products by category. */
public class CategoriedActivityTest extends BackendTestBase {

    @Test
    public void aTappedCategoryIsHighlightedAndItsProductsShow() {
        CategoriedActivity a = Robolectric.buildActivity(CategoriedActivity.class).setup().get();
        ListView types = (ListView) a.findViewById(R.id.type_listview);
        ListView products = (ListView) a.findViewById(R.id.xlv_listview);
        // Waits for both lists, since the category adapter may still be null while loading.
        assertTrue(waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5
                && products.getAdapter().getCount() == 10));

        // Position 3 is the fourth category, 祛痘.
        types.performItemClick(null, 3, 0);
        View type = types.getAdapter().getView(3, null, types).findViewById(R.id.type_name_layout);
        assertEquals("祛痘", ((TextView) type.findViewById(R.id.type_name_text)).getText().toString());
        // A fresh getView after the tap shows the selected category with a white background.
        assertEquals(a.getResources().getColor(R.color.white), ((ColorDrawable) type.getBackground()).getColor());
        // The product list is reloaded for the chosen category, down to 2 items.
        assertTrue(waitFor(() -> products.getAdapter().getCount() == 2));
        View row = products.getAdapter().getView(0, null, products);
        assertEquals("水杨酸祛痘凝胶", ((TextView) row.findViewById(R.id.name_ii)).getText().toString());
        assertEquals("￥69", ((TextView) row.findViewById(R.id.price_ii)).getText().toString());

        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first product of this category is expected to carry productId "14".
        assertEquals("14", next.getStringExtra("productId"));
    }
}
