/*
 * Drives the hospital details screen under Robolectric against the test backend, opening it with
 * an "id" extra and reading views only after the loading bar has gone. The tests check the seeded
 * hospital's text fields and its evaluation, project, doctor, case and news lists. They check that
 * sending an evaluation or following needs a signed-in user, and that the dial button starts a
 * call intent. A local server that replies 200 with a non-JSON page is put into
 * DomainName.domainName. That checks that unparsable replies leave fields empty and report failure
 * rather than repeating an earlier success.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;
import com.example.health_and_beauty.common.DomainName;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

/** Jobs D4-D7: a hospital's details, evaluate it, follow it, call it. */
public class HospitalDetailsActivityTest extends BackendTestBase {

    /**
     * Runs the whole lifecycle with the hospital id as the "id" extra, then polls until the
     * loading bar is GONE. The assertTrue fails the test if the bar never hides, so every caller
     * reads a screen whose first load has ended, whether that load succeeded or not.
     */
    private static HospitalDetailsActivity open(String id) {
        HospitalDetailsActivity a = Robolectric.buildActivity(HospitalDetailsActivity.class, new Intent().putExtra("id", id)).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.loadingbar).getVisibility() == View.GONE));
        return a;
    }

    /**
     * Set once by garbled() and then shared by every test in the JVM, so one server is started and
     * reused and is not stopped here.
     */
    private static String garbled;

    /** The address of a server that answers every request with HTTP 200 and a page that is not JSON (a proxy's error page). */
    public static synchronized String garbled() throws Exception {
        // The method is synchronized, so two callers cannot both see null and start two servers;
        // port 0 lets the system pick a free port, which is read back below to build the URL.
        if (garbled == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                byte[] body = "<html>502 Bad Gateway</html>".getBytes("UTF-8");
                // The status is 200 and the declared length matches the body exactly, so the app
                // gets a complete, successful reply and can only notice the failure when it tries
                // to parse the body as JSON.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            s.start();
            // The single "/" context matches every path, so any endpoint the app appends to this
            // base URL gets the same page.
            garbled = "http://127.0.0.1:" + s.getAddress().getPort();
        }
        return garbled;
    }

    /**
     * Assumes the view with that id is a TextView; any other view type throws ClassCastException.
     */
    private static String text(HospitalDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheHospitalItsDoctorsProjectsEvaluationsCasesAndNews() {
        HospitalDetailsActivity a = open("1");
        assertEquals("杭州美莱医疗美容医院", text(a, R.id.hospital_name_text));
        assertEquals("0571-80001001", text(a, R.id.hospital_phone_text));
        assertEquals("杭州市下城区延安路468号", text(a, R.id.hospital_address_text));
        assertTrue(text(a, R.id.hospital_intro_text).startsWith("杭州美莱医疗美容医院是一家"));
        assertEquals("关注", text(a, R.id.tv_attention));
        ListView evaluations = a.findViewById(R.id.hospital_evaluation_listview);
        ListView projects = a.findViewById(R.id.hospital_project_listview);
        ViewPager doctors = a.findViewById(R.id.hospital_doctor_team_listview);
        // The lists are filled after the loading bar hides, so they are polled together here; the
        // case and news pager counts below are read without waiting and must already be set once
        // these rows and the doctor adapter exist.
        assertTrue(waitFor(() -> Texts.rows(evaluations).contains("环境很好，服务周到。") && doctors.getAdapter() != null
                && Texts.rows(projects).contains("韩式双眼皮") && Texts.rows(projects).contains("玻尿酸填充")));
        assertEquals(2, doctors.getAdapter().getCount());
        assertEquals(1, ((ViewPager) a.findViewById(R.id.rvp_case)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.rvp_dynamic)).getAdapter().getCount());
    }

    @Test
    public void fiveStarsAndATextAreSentClearedAndListed() throws Exception {
        // A fresh user starts with no evaluations or follows, so the new text and the cleared edit
        // can only come from this send.
        SignedIn.newUser();
        HospitalDetailsActivity a = open("9");
        ((RatingBar) a.findViewById(R.id.hospital_grade_ratingbar)).setRating(5);
        EditText edit = a.findViewById(R.id.hospital_evaluation_edit);
        edit.setText("服务好");
        a.findViewById(R.id.hospital_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> edit.getText().length() == 0
                && Texts.rows((ListView) a.findViewById(R.id.hospital_evaluation_listview)).contains("服务好")));
    }

    @Test
    public void anEmptyEvaluationIsRefused() throws Exception {
        SignedIn.newUser();
        HospitalDetailsActivity a = open("9");
        // Nothing is typed, and the refusal toast is read without waitFor, so the check must
        // happen on the click itself, before any request.
        a.findViewById(R.id.hospital_evaluation_send_image).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followShowsFollowedAndTheHospitalIsInMyList() throws Exception {
        String uid = SignedIn.newUser();
        HospitalDetailsActivity a = open("8");
        a.findViewById(R.id.hospital_attention_layout).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(waitFor(() -> "已关注".equals(text(a, R.id.tv_attention))));
        // The first entry of the new user's list is hospital 8, because this follow is the only
        // one that user has made.
        assertTrue(SignedIn.post("my_hospital_list", "uid", uid).getJSONArray("data").getJSONObject(0).getString("id").equals("8"));
    }

    @Test
    public void followWhenLoggedOutOpensTheLogin() {
        // No user is signed in by this test; the login screen must be started on the click itself,
        // because the next started activity is read without waiting.
        HospitalDetailsActivity a = open("8");
        a.findViewById(R.id.hospital_attention_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneTouchDialingCallsTheHospital() {
        HospitalDetailsActivity a = open("2");
        a.findViewById(R.id.hospital_one_touch_dialing_layout).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Hospital 2's phone from the backend becomes a tel: URI on an ACTION_CALL intent.
        assertEquals("tel:0571-80001002", call.getDataString());
    }

    @Test
    public void aPageWhoseRepliesAreNotJsonShowsEmptyAndItsQueryLinkStillOpens() throws Exception {
        // Every later request of the app now goes to the non-JSON server; the loading bar must
        // still hide, or open() fails.
        DomainName.domainName = garbled();
        HospitalDetailsActivity a = open("1");
        assertEquals("", text(a, R.id.hospital_name_text));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.rvp_case)).getAdapter().getCount());
        assertEquals(0, ((ViewPager) a.findViewById(R.id.rvp_dynamic)).getAdapter().getCount());
        a.findViewById(R.id.hospital_authenticity_query_text).performClick();
        Intent query = shadowOf(a).getNextStartedActivity();
        assertEquals(AuthenticityQueryActivity.class.getName(), query.getComponent().getClassName());
        // With nothing parsed, the query screen gets no "authenticityQuery" extra at all rather
        // than an empty string.
        assertNull(query.getStringExtra("authenticityQuery"));
    }

    @Test
    public void aReplyThatIsNotJsonIsNotTakenForTheEarlierSuccess() throws Exception {
        SignedIn.newUser();
        HospitalDetailsActivity a = open("9");
        EditText edit = a.findViewById(R.id.hospital_evaluation_edit);
        edit.setText("服务好");
        a.findViewById(R.id.hospital_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()) && edit.getText().length() == 0));
        // The first send succeeded against the real backend; only now are replies switched to
        // non-JSON, so the second send and the follow both get unparsable pages.
        DomainName.domainName = garbled();
        edit.setText("第二条评价");
        // The toast count is recorded so the waits below detect a new toast, instead of matching
        // the earlier success toast that is still the latest one.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.hospital_evaluation_send_image).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown));
        assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.hospital_attention_layout).performClick();
        // shown + 1: the evaluation failure was the first new toast and the follow failure must be
        // the second.
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown + 1));
        assertEquals("关注失败", ShadowToast.getTextOfLatestToast());
        // the text that was not sent stays
        assertEquals("第二条评价", edit.getText().toString());
        // The follow label stays at its unfollowed text because the follow reply could not be
        // parsed.
        assertEquals("关注", text(a, R.id.tv_attention));
    }
}
