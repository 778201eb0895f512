/*
 * Opens the product list of the pharmacy category with tid 35 and checks its title and first
 * product. It then checks that "load more" reports everything loaded without adding rows, and that
 * a product row opens ProductDetailsActivity with its productId.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job F7: all products of a pharmacy category (找药店 → 保湿). */
public class BaoShiActivityTest extends BackendTestBase {

    @Test
    public void theCategoryListsAllItsProductsAndARowOpensOne() {
        // tid picks the category. For "35" the screen must show the title 保湿.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaoShiActivity.class).putExtra("tid", "35");
        BaoShiActivity a = Robolectric.buildActivity(BaoShiActivity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_baoshi);
        assertEquals("保湿", ((TextView) a.findViewById(R.id.title_fenlei)).getText().toString());
        // 5 products and the footer
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("神经酰胺保湿霜", ((TextView) row.findViewById(R.id.name_ii)).getText().toString());

        TextView more = (TextView) a.findViewById(R.id.tv_loadmore);
        more.performClick();
        // Once everything is loaded, the footer text changes and the count stays at 6, so no rows
        // were added twice.
        assertTrue(waitFor(() -> "已加载全部数据！".equals(more.getText().toString())));
        assertEquals(6, list.getAdapter().getCount());
        // The row from getView keeps its click handler even outside the list. The first product is
        // expected to have productId "3".
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("productId"));
    }
}
