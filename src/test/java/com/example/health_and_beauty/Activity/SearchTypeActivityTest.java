/*
 * Checks product search results shown in an XListView and a new search typed on the result screen.
 * It then checks how the product adapter handles a row reused from an item with a picture for one
 * without. search builds the activity with the term in the "search" extra, and text reads a
 * TextView inside a row. The XListView's adapter wraps the results with a header at position 0 and
 * a footer at the end, so counts are results plus two and result rows start at index 1.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.ProductListAdapter;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Job F8: search products, and search again from the result screen. */
public class SearchTypeActivityTest extends BackendTestBase {

    private static SearchTypeActivity search(String term) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchTypeActivity.class).putExtra("search", term);
        return Robolectric.buildActivity(SearchTypeActivity.class, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowAndANewSearchShowsOnlyItsOwnResults() {
        SearchTypeActivity a = search("面膜");
        XListView list = (XListView) a.findViewById(R.id.xlv_product);
        // rows plus the header and the footer
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4));
        // Position 1 is the first result, right after the header.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("深层补水面膜10片", text(row, R.id.project_name_text));
        assertEquals("薇诺娜（中国）有限公司", text(row, R.id.project_hospital_text));
        // The old price is shown with a "￥" prefix.
        assertEquals("￥99", text(row, R.id.project_old_price_text));

        ((EditText) a.findViewById(R.id.search_edit)).setText("防晒");
        a.findViewById(R.id.search_result_image).performClick();
        // A count of 6 is four 防晒 results plus the header and footer. Positions 1 to 4 must each
        // contain the term, so no 面膜 result is left over from the first search.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
        for (int i = 1; i <= 4; i++) assertTrue(text(list.getAdapter().getView(i, null, list), R.id.project_name_text).contains("防晒"));

        // pull up: nothing more
        list.getAdapter().getView(5, null, list).performClick();
        // Clicking the footer asks for another page; with every result already shown it only shows
        // a toast, and the count stays at 6.
        assertTrue(waitFor(() -> "已加载全部数据".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(6, list.getAdapter().getCount());
        // Position 1, the first result, opens its product's details.
        list.performItemClick(null, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyNewTermIsRefused() {
        SearchTypeActivity a = search("面膜");
        ((EditText) a.findViewById(R.id.search_edit)).setText(" ");
        a.findViewById(R.id.search_result_image).performClick();
        assertEquals("edit不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowOfAProductWithoutAPictureShowsNoOldPicture() throws Exception {
        SearchTypeActivity a = search("面膜");
        List<JSONObject> rows = Arrays.asList(
                new JSONObject("{\"title\":\"有图\",\"changshang\":\"甲\",\"price\":\"10\",\"sup_price\":\"20\",\"litpic\":\"/images/prod1.png\"}"),
                new JSONObject("{\"title\":\"无图\",\"changshang\":\"乙\",\"price\":\"10\",\"sup_price\":\"20\",\"litpic\":\"\"}"));
        // The adapter is built directly with two rows, the second with an empty litpic, so view
        // reuse is tested apart from the server.
        ProductListAdapter adapter = new ProductListAdapter(a, rows, "chanpin");
        ListView parent = new ListView(a);
        View row = adapter.getView(0, null, parent);
        ImageView image = (ImageView) row.findViewById(R.id.project_image);
        // the picture is in (cross-fading, or straight from the memory cache)
        assertTrue(waitFor(() -> image.getDrawable() instanceof TransitionDrawable
                || image.getDrawable().getClass().getSimpleName().startsWith("Glide")));
        // Passing the first row as convertView makes the adapter reuse it, so the same view object
        // comes back.
        assertEquals(row, adapter.getView(1, row, parent));
        assertEquals("无图", text(row, R.id.project_name_text));
        // The first picture was already in place, so this checks that the adapter itself put the
        // img_null placeholder into the reused row, not that a picture simply never arrived.
        assertEquals(R.drawable.img_null, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
