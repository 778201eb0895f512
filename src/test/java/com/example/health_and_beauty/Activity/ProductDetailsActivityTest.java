/*
 * Checks a product's detail page and its reviews against the backend. open starts the page with
 * the "productId" extra. reviews removes the XListView header and footer wrapper, so counts and
 * row 0 are real reviews. Some tests write the login prefs before the page is opened, because the
 * send button needs a signed-in user and opens login otherwise.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs F9 (a product's details) and F10 (evaluate a product). */
public class ProductDetailsActivityTest extends BackendTestBase {

    private static ProductDetailsActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class).putExtra("productId", id);
        return Robolectric.buildActivity(ProductDetailsActivity.class, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through the decor view, which covers every view the activity
     * shows.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The reviews, without the list's header and footer. */
    private static ListAdapter reviews(ProductDetailsActivity a) {
        XListView l = (XListView) a.findViewById(R.id.doctor_evaluation_listview);
        // The adapter stays null until the reviews arrive, so callers check for null before
        // counting.
        return l.getAdapter() == null ? null : ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void detailsShowTitlePriceIntroFactsAndReviews() {
        ProductDetailsActivity a = open("1");
        // The title and at least two reviews are awaited together, because they come from separate
        // replies.
        assertTrue(waitFor(() -> "玻尿酸保湿精华液".equals(text(a, R.id.product_name_text))
                && reviews(a) != null && reviews(a).getCount() >= 2));
        assertEquals("168", text(a, R.id.product_new_price_text));
        assertEquals("玻尿酸保湿精华液，润百颜出品，温和配方，适合各种肤质。", text(a, R.id.product_intro_text).trim());
        assertTrue(text(a, R.id.tv_product_factory).endsWith("润百颜（中国）有限公司"));
        assertTrue(text(a, R.id.tv_product_unit).endsWith("支"));
        assertTrue(text(a, R.id.tv_product_norms).endsWith("50ml"));
        assertTrue(text(a, R.id.tv_product_brand).endsWith("润百颜"));
        // The view-all row toggles its label between "收起" and "查看全部", one state per click.
        a.findViewById(R.id.product_intro_view_all_layout).performClick();
        assertEquals("收起", text(a, R.id.view_all));
        a.findViewById(R.id.product_intro_view_all_layout).performClick();
        assertEquals("查看全部", text(a, R.id.view_all));
    }

    @Test
    public void aLoggedInUserReviewsAndTheReviewsReload() {
        // The prefs are applied before open so the page starts with user 1 signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("uid", "1").putString("apikey", "key_user_1").apply();
        ProductDetailsActivity a = open("16");
        assertTrue(waitFor(() -> reviews(a) != null));
        ((RatingBar) a.findViewById(R.id.doctor_grade_ratingbar)).setRating(5);
        EditText edit = (EditText) a.findViewById(R.id.doctor_evaluation_edit);
        edit.setText("滋润不黏腻");
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful review clears the input box.
        assertEquals("", edit.getText().toString());
        assertTrue(waitFor(() -> reviews(a).getCount() > 0));
        // After the reload the new review is row 0 of the wrapped adapter.
        assertEquals("滋润不黏腻", text(reviews(a).getView(0, null, null), R.id.evaluation_content_text));
    }

    @Test
    public void aReviewAfterAFullFirstPageShowsAtTheTopOfTheFirstPage() throws Exception {
        // Ten reviews are posted first so product 12's first page is full, holding 10 rows.
        for (int i = 1; i <= 10; i++) {
            SignedIn.post("comment", "uid", "1", "pid", "12", "content", "第" + i + "条", "grade", "4", "apikey", "key_user_1");
        }
        SignedIn.loginPrefs("1", "13800000001", "小美", "");
        ProductDetailsActivity a = open("12");
        assertTrue(waitFor(() -> reviews(a) != null && reviews(a).getCount() == 10));
        ((EditText) a.findViewById(R.id.doctor_evaluation_edit)).setText("第十一条");
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the new review the list still shows 10 rows with the new one on top. The first
        // page was loaded again rather than the review being added as an eleventh row.
        assertTrue(waitFor(() -> reviews(a).getCount() == 10
                && "第十一条".equals(text(reviews(a).getView(0, null, null), R.id.evaluation_content_text))));
    }

    @Test
    public void reviewingWhileLoggedOutOpensLogin() {
        ProductDetailsActivity a = open("16");
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        // With no login prefs, sending a review opens LoginActivity instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
