/*
 * Tests the doctor-details screen, which is built from an id extra. open waits until the name and
 * the case pager's adapter are filled, because details load asynchronously. tapPage clicks one
 * pager page and returns the activity that click starts. The tests check the loaded fields, both
 * pagers, the evaluation list, the expanding intro, evaluation paging and the screens a page tap
 * opens. They also cover following with and without a login, and sending evaluations, including a
 * failure when the reply cannot be parsed.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;
import com.example.health_and_beauty.common.DomainName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs C5 (a doctor's details), C6 (a case), C7 (a news item), C8 (authenticity query), C9 (follow), C12 (evaluate). */
public class DoctorDetailsActivityTest extends BackendTestBase {

    private static DoctorDetailsActivity open(String id) {
        // If loading never completes, the assertion fails here, so callers can read views as soon
        // as open returns.
        DoctorDetailsActivity a = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        assertTrue(waitFor(() -> text(a, R.id.doctor_name_text).length() > 0
                && ((ViewPager) a.findViewById(R.id.mssv_proshow)).getAdapter() != null));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks page `index` of a pager as the user taps it and answers the activity it starts. */
    private static Intent tapPage(DoctorDetailsActivity a, int pager, int index) {
        ViewPager p = (ViewPager) a.findViewById(pager);
        ((View) p.getAdapter().instantiateItem(p, index)).performClick();
        // This is null if the click started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheDoctorHisPagersAndEvaluations() {
        DoctorDetailsActivity a = open("1");
        assertEquals("张明华", text(a, R.id.doctor_name_text));
        assertEquals("主任医师", text(a, R.id.doctor_position_text));
        assertEquals("杭州美莱医疗美容医院", text(a, R.id.doctor_hospital_name_text));
        assertEquals("100", text(a, R.id.doctor_appointment_registration_text));
        // Doctor 1 has two pages in each pager.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.hsv_doctor_push)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.doctor_circle_listview)).getAdapter().getCount());
        ListView evaluations = (ListView) a.findViewById(R.id.doctor_evaluation_listview);
        // Evaluations arrive by a separate request, so they need their own wait after open.
        assertTrue(waitFor(() -> Texts.rows(evaluations).contains("耐心细致，推荐。")));
        assertTrue(Texts.rows(evaluations).contains("张医生很专业，效果很自然。"));

        // The intro starts collapsed at 3 lines, and show_more switches it to unlimited.
        assertEquals(3, ((TextView) a.findViewById(R.id.doctor_intro_text)).getMaxLines());
        a.findViewById(R.id.show_more).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) a.findViewById(R.id.doctor_intro_text)).getMaxLines());
        // the next doctor's screen starts collapsed too, and its first tap expands it
        DoctorDetailsActivity b = open("2");
        // Screen b keeps its own state, so its first tap expands it even though a was already
        // expanded.
        b.findViewById(R.id.show_more).performClick();
        assertEquals(Integer.MAX_VALUE, ((TextView) b.findViewById(R.id.doctor_intro_text)).getMaxLines());
        // The second tap on a collapses it back to 3 lines, which shows that b's tap in between
        // did not touch a's toggle.
        a.findViewById(R.id.show_more).performClick();
        assertEquals(3, ((TextView) a.findViewById(R.id.doctor_intro_text)).getMaxLines());

        TextView more = (TextView) a.findViewById(R.id.tv_loadmore);
        // For doctor 1, a single load-more tap must end in the all-loaded text.
        more.performClick();
        assertTrue(waitFor(() -> "已加载全部数据！".equals(more.getText().toString())));

        Intent project = tapPage(a, R.id.hsv_doctor_push, 0);
        assertEquals(ProjectDetailsActivity.class.getName(), project.getComponent().getClassName());
        // The first product page opens project details with projectId "1".
        assertEquals("1", project.getStringExtra("projectId"));
    }

    @Test
    public void aCasePageOpensTheCase() {
        DoctorDetailsActivity a = open("1");
        Intent intent = tapPage(a, R.id.mssv_proshow, 0);
        assertEquals(AnliActivity.class.getName(), intent.getComponent().getClassName());
        // The case screen is built from the intent the page tap produced, so the extras it reads
        // come from the pager.
        AnliActivity anli = Robolectric.buildActivity(AnliActivity.class, intent).setup().get();
        assertEquals("隆鼻案例", text(anli, R.id.title));
        assertEquals("鼻梁挺拔，线条自然", text(anli, R.id.content));
        assertTrue(text(anli, R.id.tv_time).startsWith("2023/12/2"));
    }

    @Test
    public void aNewsPageOpensTheNewsItem() {
        DoctorDetailsActivity a = open("1");
        Intent intent = tapPage(a, R.id.doctor_circle_listview, 0);
        assertEquals(DongtaiDeailActivity.class.getName(), intent.getComponent().getClassName());
        DongtaiDeailActivity news = Robolectric.buildActivity(DongtaiDeailActivity.class, intent).setup().get();
        assertEquals("眼部整形公益讲座", text(news, R.id.d_title));
        assertEquals("张明华医生将主讲眼部整形常见问题。", text(news, R.id.d_content));
        assertTrue(text(news, R.id.d_time).startsWith("2024/01/2"));
    }

    @Test
    public void authenticityQueryOpensTheDoctorQueryPage() {
        DoctorDetailsActivity a = open("2");
        // The click waits until the activity has set oneContent from its load, so the link is
        // tapped only once the doctor's data is there.
        assertTrue(waitFor(() -> a.oneContent != null));
        a.findViewById(R.id.doctor_authenticity_query_text).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        AuthenticityQueryActivity web = Robolectric.buildActivity(AuthenticityQueryActivity.class, intent).setup().get();
        // The query screen must load its fixed query address into the WebView.
        assertEquals("http://zgcx.nhc.gov.cn:9090/doctor", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aLoggedInUserFollowsTheDoctor() throws Exception {
        SignedIn.newUser();
        DoctorDetailsActivity a = open("3");
        // For a brand-new user, doctor 3 starts as not followed.
        assertEquals("关注", text(a, R.id.tv_attention));
        a.findViewById(R.id.doctor_attention_layout).performClick();
        assertTrue(waitFor(() -> "已关注".equals(text(a, R.id.tv_attention))));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followingWithoutLoginOpensLoginAndFollowsAfterIt() throws Exception {
        // register creates the account without signing in, so the follow tap has to route to the
        // login screen.
        SignedIn.register("13899170009", "登录后关注");
        ActivityController<DoctorDetailsActivity> c = Robolectric.buildActivity(DoctorDetailsActivity.class,
                new Intent().putExtra("id", "3")).setup();
        DoctorDetailsActivity a = c.get();
        assertTrue(waitFor(() -> text(a, R.id.doctor_name_text).length() > 0));
        a.findViewById(R.id.doctor_attention_layout).performClick();
        Intent toLogin = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Pausing and stopping the details screen while login runs mirrors a real switch of
        // screens, so restart().resume() later runs its return path the way a device would.
        c.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account_edit)).setText("13899170009");
        ((EditText) login.findViewById(R.id.login_pwd_edit)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes only after a successful sign-in.
        assertTrue(waitFor(login::isFinishing));
        c.restart().resume();
        a.findViewById(R.id.doctor_attention_layout).performClick();
        assertTrue(waitFor(() -> "已关注".equals(text(a, R.id.tv_attention))));
        // The second tap follows directly; no second login screen may be started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anEvaluationIsSentAndTheListReloads() throws Exception {
        SignedIn.newUser();
        // A new user rating doctor 9 ensures the fresh evaluation is the first row.
        DoctorDetailsActivity a = open("9");
        ((RatingBar) a.findViewById(R.id.doctor_grade_ratingbar)).setRating(4);
        EditText edit = (EditText) a.findViewById(R.id.doctor_evaluation_edit);
        edit.setText("很好");
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", edit.getText().toString());
        ListView evaluations = (ListView) a.findViewById(R.id.doctor_evaluation_listview);
        assertTrue(waitFor(() -> Texts.rows(evaluations).contains("很好")));
        // getView(0) builds the first row; with a rating of 4, the fourth star image is shown and
        // the fifth is hidden.
        View row = evaluations.getAdapter().getView(0, null, evaluations);
        assertEquals(View.VISIBLE, row.findViewById(R.id.evaluation_four_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.evaluation_five_image).getVisibility());
    }

    @Test
    public void aSecondEvaluationWhoseReplyIsNotJsonIsNotShownAsSent() throws Exception {
        SignedIn.newUser();
        DoctorDetailsActivity a = open("8");
        EditText edit = (EditText) a.findViewById(R.id.doctor_evaluation_edit);
        edit.setText("很专业");
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        // From here on, requests go to the address that garbled() returns, so the second send gets
        // a reply that is not JSON.
        DomainName.domainName = HospitalDetailsActivityTest.garbled();
        edit.setText("第二条评价");
        // The latest toast is still the earlier success, so the wait watches the toast count for a
        // new toast before checking its text.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.doctor_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("评价失败", ShadowToast.getTextOfLatestToast());
    }
}
