/*
 * Checks a project's detail page against the backend: its fields, the struck-through old price,
 * the evaluations list and the link to the hospital. Evaluation tests sign in first, through prefs
 * written directly or through SignedIn.newUser. One test switches DomainName.domainName to a
 * server whose replies are not JSON, to check how the page reports that failure. A project id the
 * server does not know must still give a page with empty fields.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.common.DomainName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs F3 (a project's details) and F4 (evaluate a project). */
public class ProjectDetailsActivityTest extends BackendTestBase {

    private static ProjectDetailsActivity open(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsActivity.class).putExtra("projectId", id);
        return Robolectric.buildActivity(ProjectDetailsActivity.class, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        // Searches the whole window through the decor view, which covers every view the activity
        // shows.
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void detailsShowPricesHospitalDatesAndTwoEvaluations() {
        ProjectDetailsActivity a = open("1");
        // The project name appears in two places; the test waits for the info one before reading
        // any other field.
        assertTrue(waitFor(() -> "韩式双眼皮".equals(text(a, R.id.project_infor_name_text))));
        assertEquals("韩式双眼皮", text(a, R.id.project_name_text));
        assertEquals("3800", text(a, R.id.project_new_price_text));
        TextView old = (TextView) a.findViewById(R.id.project_old_small_price_text);
        assertEquals("5800", old.getText().toString());
        // The old price must be drawn with a line through it.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("杭州美莱医疗美容医院", text(a, R.id.project_hospital_name_text));
        assertEquals("请提前一天预约，到院出示订单号即可使用。", text(a, R.id.product_use_rules_text));
        assertTrue(text(a, R.id.project_small_time_text).startsWith("2023/11/1"));
        ListView evaluations = (ListView) a.findViewById(R.id.project_evaluation_listview);
        // Evaluations load separately from the details, so the test waits again for exactly 2.
        assertTrue(waitFor(() -> evaluations.getAdapter() != null && evaluations.getAdapter().getCount() == 2));

        a.findViewById(R.id.ll_hosptail).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HospitalDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The hospital row opens HospitalDetailsActivity and passes hospital id "1" in the "id"
        // extra.
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void aLoggedInUserEvaluatesAndTheEvaluationShows() {
        // The prefs are applied before open so the page starts with user 1 signed in.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userid", "1").putString("uid", "1").putString("apikey", "key_user_1").apply();
        ProjectDetailsActivity a = open("13");
        assertTrue(waitFor(() -> "中医减重疗程".equals(text(a, R.id.project_name_text))));
        ((RatingBar) a.findViewById(R.id.project_grade_ratingbar)).setRating(4);
        ((EditText) a.findViewById(R.id.project_evaluation_edit)).setText("疗程安排合理");
        a.findViewById(R.id.project_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));

        // A new activity is opened so the evaluations are loaded fresh from the server.
        ProjectDetailsActivity again = open("13");
        ListView evaluations = (ListView) again.findViewById(R.id.project_evaluation_listview);
        assertTrue(waitFor(() -> evaluations.getAdapter() != null && evaluations.getAdapter().getCount() > 0));
        View row = evaluations.getAdapter().getView(0, null, evaluations);
        assertEquals("疗程安排合理", text(row, R.id.evaluation_content_text));
        // The name shown is the account's name, not text that was typed.
        assertEquals("小美", text(row, R.id.evaluation_name_text));
        // A rating of 4 shows the fourth star image and hides the fifth.
        assertEquals(View.VISIBLE, row.findViewById(R.id.evaluation_four_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.evaluation_five_image).getVisibility());
    }

    @Test
    public void evaluatingWhileLoggedOutOpensLogin() {
        ProjectDetailsActivity a = open("13");
        a.findViewById(R.id.project_evaluation_send_image).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownProjectShowsAnEmptyPage() {
        ProjectDetailsActivity a = open("999");
        TextView old = (TextView) a.findViewById(R.id.project_old_small_price_text);
        // The strike-through is set when the page handles the reply, so it shows that the empty
        // reply has been applied.
        assertTrue(waitFor(() -> (old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0));
        // An unknown id leaves the name blank.
        assertEquals("", text(a, R.id.project_name_text));
    }

    @Test
    public void aSecondEvaluationWhoseReplyIsNotJsonIsNotShownAsSent() throws Exception {
        // newUser leaves a user signed in, which is why the first send succeeds rather than
        // opening login.
        SignedIn.newUser();
        ProjectDetailsActivity a = open("12");
        ((EditText) a.findViewById(R.id.project_evaluation_edit)).setText("不错");
        a.findViewById(R.id.project_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // The domain is switched only after the first send, so only the second reply is not JSON.
        DomainName.domainName = HospitalDetailsActivityTest.garbled();
        // The latest toast still reads "评价成功", so the test waits for the toast count to rise
        // before reading the new text.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.project_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
    }
}
