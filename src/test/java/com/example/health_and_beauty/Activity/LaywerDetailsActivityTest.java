/*
 * Opens a law firm's screen, checks its text fields and its three-row team list, and follows a
 * team row to the lawyer's own screen. It then checks that a signed-in user following a lawyer
 * gets the success toast, the followed label and the lawyer in that user's list. Both screens take
 * the id as the "laywerId" extra.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs D12-D13: a law firm's page, one of its lawyers' page, and following that lawyer. */
public class LaywerDetailsActivityTest extends BackendTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the lawyer's name is non-empty, which means the details reply has been shown,
     * before returning the screen.
     */
    private static LaywerPersonActivity lawyer(String id) {
        LaywerPersonActivity p = Robolectric.buildActivity(LaywerPersonActivity.class, new Intent().putExtra("laywerId", id)).setup().get();
        assertTrue(waitFor(() -> text(p, R.id.doctor_name_text).length() > 0));
        return p;
    }

    @Test
    public void theFirmShowsItsTeamAndALawyerRowOpensTheLawyersPage() {
        LaywerDetailsActivity firm = Robolectric.buildActivity(LaywerDetailsActivity.class, new Intent().putExtra("laywerId", "1")).setup().get();
        ListView team = firm.findViewById(R.id.laywer_doctor_team_listview);
        // The firm's details and its team arrive separately, so the team count is polled first and
        // the text fields are read after it.
        assertTrue(waitFor(() -> Texts.count(team) == 3));
        assertEquals("浙江天册律师事务所", text(firm, R.id.laywer_name_text));
        assertEquals("0571-80002001", text(firm, R.id.laywer_phone_text));
        assertEquals("杭州市西湖区杭大路1号黄龙世纪广场A座", text(firm, R.id.laywer_address_text));
        assertTrue(Texts.rows(team).contains("韩律师|"));
        // The row at adapter position 1 is bound and its detail area clicked; the lawyer id it
        // passes is fed to lawyer() below.
        team.getAdapter().getView(1, null, team).findViewById(R.id.ll_goto_detail).performClick();
        Intent next = shadowOf(firm).getNextStartedActivity();
        assertEquals(LaywerPersonActivity.class.getName(), next.getComponent().getClassName());

        LaywerPersonActivity p = lawyer(next.getStringExtra("laywerId"));
        assertEquals("韩律师", text(p, R.id.doctor_name_text));
        assertEquals("13905710002", text(p, R.id.laywer_phone));
        assertEquals("杭州市西湖区杭大路1号黄龙世纪广场A座", text(p, R.id.tv_Location));
    }

    @Test
    public void followingALawyerShowsTheMessageAndFollowed() throws Exception {
        String uid = SignedIn.newUser();
        LaywerPersonActivity p = lawyer("5");
        p.findViewById(R.id.ll_attention).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // Read right after the toast without waiting, so the label must already be updated when
        // the toast appears.
        assertEquals("已关注", text(p, R.id.tv_attention));
        // The new user's first followed lawyer is 5, the only follow that user has made.
        assertEquals("5", SignedIn.post("my_law_list", "uid", uid).getJSONArray("data").getJSONObject(0).getString("id"));
    }
}
