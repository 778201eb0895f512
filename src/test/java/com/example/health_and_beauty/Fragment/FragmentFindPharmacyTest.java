/*
 * Tests the pharmacy front of HomeDoctor2Activity, which is opened with "home_type" set to "找药店".
 * Three category grids, for moisturising, sunscreen and whitening, each fill from a reply and show
 * four products. A grid cell opens ProductDetailsActivity with a "productId" extra, and a category
 * header opens BaoShiActivity with that category's "tid". The banner image starts
 * ActivityAreActivity, whose promoted-product list also opens product details.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.health_and_beauty.Activity.ActivityAreActivity;
import com.example.health_and_beauty.Activity.BaoShiActivity;
import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.ProductDetailsActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs D15-D16: the pharmacy front in Home → 找药店 (category grids) and its activity area. */
public class FragmentFindPharmacyTest extends BackendTestBase {

    private static HomeDoctor2Activity pharmacy() {
        return Robolectric.buildActivity(HomeDoctor2Activity.class, new Intent().putExtra("home_type", "找药店")).setup().get();
    }

    /**
     * Inflates cell i with a null convertView and flattens its texts through Texts.of, so the
     * check does not depend on what the grid has laid out.
     */
    private static String cell(GridView grid, int i) {
        return Texts.of(grid.getAdapter().getView(i, null, grid));
    }

    /**
     * Reads and consumes the next started activity, so a test calling this must not have started
     * another activity since the click.
     */
    private static void assertOpensProduct(Activity from, String id) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("productId"));
    }

    @Test
    public void threeCategoryGridsShowTheirHottestFourAndACategoryOpensItsList() {
        HomeDoctor2Activity hub = pharmacy();
        GridView moisturizing = hub.findViewById(R.id.product_moisturizing_gridview);
        GridView sunscreen = hub.findViewById(R.id.product_sunscreen_gridview);
        GridView whitening = hub.findViewById(R.id.product_whitening_freckle_gridview);
        // All three adapters are set only once their replies arrive, so the test waits for all of
        // them before counting cells.
        assertTrue(waitFor(() -> moisturizing.getAdapter() != null && sunscreen.getAdapter() != null && whitening.getAdapter() != null));
        // Four cells in the moisturising grid means the front shows a fixed top four per category.
        assertEquals(4, moisturizing.getAdapter().getCount());
        // The header's parent is flattened so both the category label and the view-all text are
        // checked, each followed by "|".
        assertEquals("保湿|查看全部|", Texts.of((View) hub.findViewById(R.id.pharmary_product_moisturizing_layout).getParent()));
        assertEquals("防晒|查看全部|", Texts.of((View) hub.findViewById(R.id.pharmary_product_sunscreen_layout).getParent()));
        assertEquals("美白|查看全部|", Texts.of((View) hub.findViewById(R.id.pharmary_product_whitening_freckle_layout).getParent()));
        // The first moisturising cell must carry both the product name and its price of 228.
        assertTrue(cell(moisturizing, 0), cell(moisturizing, 0).contains("神经酰胺保湿霜") && cell(moisturizing, 0).contains("228"));
        assertTrue(cell(sunscreen, 0).contains("清透防晒乳SPF50"));
        assertTrue(cell(whitening, 0).contains("烟酰胺美白精华"));
        moisturizing.performItemClick(null, 0, 0);
        // Clicking grid position 0 should open product id "3".
        assertOpensProduct(hub, "3");

        // the category's own list (BaoShiActivity) is job F7's test
        hub.findViewById(R.id.pharmary_product_sunscreen_layout).performClick();
        Intent category = shadowOf(hub).getNextStartedActivity();
        assertEquals(BaoShiActivity.class.getName(), category.getComponent().getClassName());
        // The sunscreen category is identified to BaoShiActivity by the String extra "tid" with
        // value "41".
        assertEquals("41", category.getStringExtra("tid"));
    }

    @Test
    public void theBannerOpensTheActivityAreaWithThePromotedProducts() {
        HomeDoctor2Activity hub = pharmacy();
        hub.findViewById(R.id.pharmary_dd_image).performClick();
        ActivityAreActivity area = Robolectric.buildActivity(ActivityAreActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ListView list = area.findViewById(R.id.xlv_listview);
        // Five promoted products are expected in the activity area.
        assertTrue(waitFor(() -> Texts.count(list) == 5));
        assertTrue(Texts.rows(list).contains("水杨酸祛痘凝胶"));
        // Position 1 is clicked, which also covers a row other than the first.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(area).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
    }
}
