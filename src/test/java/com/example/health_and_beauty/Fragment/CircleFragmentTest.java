/*
 * Tests the circle tab of HomeActivity against the backend replacement: browsing and paging posts,
 * liking, commenting, reporting and viewing a photo full size. circle registers a fresh user with
 * one post and, if asked, writes that user into the login prefs. It then opens HomeActivity,
 * switches the tab host to tag 2 and waits for the list to fill. The fields home, list and uid
 * carry that state into each test, and myPost re-reads the post from the backend to confirm
 * server-side effects. Two further tests drive CircleAdapter and FragmentCircle directly, one of
 * them with the network unreachable.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.Activity.LoginActivity;
import com.example.health_and_beauty.Activity.ReportActivity;
import com.example.health_and_beauty.Adapter.CircleAdapter;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.bean.CircleContent;
import com.example.health_and_beauty.common.DomainName;

import org.json.JSONObject;

import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs E1 (browse the circle), E3 (like), E4 (comment), E5 (report) and E6 (a photo full size, Back closes it). */
public class CircleFragmentTest extends BackendTestBase {

    private HomeActivity home;
    private ListView list;
    private String uid;

    /** A new user's post (text, one photo), then the 圈子 tab, logged in as that user or logged out. */
    private void circle(String phone, String text, boolean loggedIn) throws Exception {
        // substring(7) keeps the last four digits of an 11-digit phone, so 13812350001 gives the
        // name 圈友0001 that a later test checks.
        uid = SignedIn.register(phone, "圈友" + phone.substring(7));
        SignedIn.post("user_life_circle_add", "uid", uid, "content", text, "photolist", "/images/post2.png");
        if (loggedIn) SignedIn.loginPrefs(uid, phone, "圈友", "");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.ftb_tabhost)).setCurrentTabByTag("2");
        // The tab's fragment view appears only after the tab switch is processed, so the test
        // waits for it before looking up the list.
        waitFor(() -> home.findViewById(R.id.lv_circle) != null);
        list = (ListView) home.findViewById(R.id.lv_circle);
        assertTrue(waitFor(() -> rows().getCount() > 0));
    }

    private ListAdapter rows() {
        // The list has a header or footer, so getAdapter returns a HeaderViewListAdapter. Its
        // wrapped adapter holds only post rows, which keeps positions free of the header offset.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row of the post with that text, as the list shows it (-1: not on this page). */
    private int find(String text) {
        // Matches on CircleContent.getContent, so when two posts share the same text the first one
        // is returned.
        for (int i = 0; i < rows().getCount(); i++) if (((CircleContent) rows().getItem(i)).getContent().equals(text)) return i;
        return -1;
    }

    private View row(String text) {
        // find gives -1 for an absent text, so callers pass only texts that circle just posted and
        // waited for.
        return rows().getView(find(text), null, list);
    }

    private JSONObject myPost() throws Exception {
        // Takes the first item of the user's own circle list. Each test user has exactly one post,
        // so index 0 is that post.
        return SignedIn.post("user_life_circle", "uid", uid).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void browsesPostsAndTheFooterLoadsTheNextPage() throws Exception {
        circle("13812350001", "今天的新帖子", false);
        View row = row("今天的新帖子");
        assertEquals("圈友0001", ((TextView) row.findViewById(R.id.tv_circle_name)).getText().toString());
        // The post was made with a single photo, so only the first image slot is shown.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_circle_img1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_circle_img2).getVisibility());
        // Records the row count and the post's position before loading more. The next page must
        // then be appended after the existing rows without reordering them.
        int first = rows().getCount(), at = find("今天的新帖子");
        home.findViewById(R.id.tv_loadmore).performClick();
        assertTrue(waitFor(() -> rows().getCount() > first));
        assertEquals(at, find("今天的新帖子"));
    }

    @Test
    public void likeAddsOne() throws Exception {
        circle("13812350002", "点赞这条", true);
        row("点赞这条").findViewById(R.id.iv_circle_dianzan).performClick();
        assertTrue(waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        // hits is the post's like count on the server. The new post had no likes, so one click
        // must give exactly 1.
        assertEquals("1", myPost().getString("hits"));
    }

    @Test
    public void aCommentIsPosted() throws Exception {
        circle("13812350003", "评论这条", true);
        View row = row("评论这条");
        row.findViewById(R.id.iv_circle_pinglun).performClick();
        // The comment icon only reveals the input area; nothing is sent until the send text is
        // clicked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_comment_layout).getVisibility());
        ((EditText) row.findViewById(R.id.circle_comment_edit)).setText("不错");
        row.findViewById(R.id.circle_send_text).performClick();
        assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // The posted comment appears in the post's appraise array, with its text under content2.
        assertEquals("不错", myPost().getJSONArray("appraise").getJSONObject(0).getString("content2"));
    }

    @Test
    public void aLoggedOutCommentOpensTheLoginScreen() throws Exception {
        circle("13812350004", "未登录评论", false);
        // Send is clicked with no user signed in, and the adapter must start LoginActivity instead
        // of posting anything.
        row("未登录评论").findViewById(R.id.circle_send_text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportIsSent() throws Exception {
        circle("13812350005", "举报这条", true);
        row("举报这条").findViewById(R.id.iv_circle_jubao).performClick();
        Intent toReport = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), toReport.getComponent().getClassName());
        // The report screen receives the post's server id through the circleId extra.
        assertEquals(myPost().getString("id"), toReport.getStringExtra("circleId"));
        // The captured intent is replayed into a real ReportActivity, as the system would do.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
        ((EditText) report.findViewById(R.id.report_content_edit)).setText("广告");
        report.findViewById(R.id.report_send_image).performClick();
        // The report screen finishes itself after a successful send, which shows that the reply
        // has arrived.
        assertTrue(waitFor(report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // jubao counts reports on the server, so one report gives 1.
        assertEquals("1", myPost().getString("jubao"));
    }

    @Test
    public void aPhotoShowsFullSizeUntilBack() throws Exception {
        circle("13812350006", "看大图", false);
        row("看大图").findViewById(R.id.iv_circle_img1).performClick();
        // iv_circle is an overlay image on the home screen that replaces the list while a photo is
        // shown.
        ImageView big = (ImageView) home.findViewById(R.id.iv_circle);
        assertEquals(View.VISIBLE, big.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // The picture arrives as a TransitionDrawable whose second layer comes from Glide, so the
        // wait proves Glide finished loading into the overlay.
        assertTrue(waitFor(() -> big.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) big.getDrawable()).getDrawable(1).getClass().getSimpleName().startsWith("Glide")));
        // onKeyDown is called directly. Back must be consumed by hiding the overlay and restoring
        // the list, so the activity keeps running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, big.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(home.isFinishing());
    }

    /** CircleAdapter (FragmentCircle's list, the dead alternative to this tab): a row recycled for another post. */
    @Test
    public void aRecycledCircleAdapterRowShowsOnlyItsOwnAvatarAndPhotos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<JSONObject> posts = new ArrayList<>();
        // The first post has an avatar and two photos and the second has neither. Reusing the row
        // must therefore clear everything the first post left behind.
        posts.add(new JSONObject("{\"id\":\"1\",\"pic\":\"/images/user1.png\",\"user\":\"甲\",\"time\":\"1700000000\",\"content\":\"两张图\","
                + "\"hits\":\"0\",\"photolist\":\"/images/post2.png,/images/post3.png\",\"appraise\":[]}"));
        posts.add(new JSONObject("{\"id\":\"2\",\"pic\":\"\",\"user\":\"乙\",\"time\":\"1700000000\",\"content\":\"没有图\","
                + "\"hits\":\"0\",\"photolist\":\"\",\"appraise\":[]}"));
        CircleAdapter adapter = new CircleAdapter(host, posts, null, null);
        ExpandableListView parent = new ExpandableListView(host);
        View row = adapter.getGroupView(0, false, null, parent);
        ImageView head = (ImageView) row.findViewById(R.id.circle_head_image);
        // Keeps the drawable from inflation so the wait below can tell when the avatar load has
        // replaced it.
        Drawable inflated = head.getDrawable();
        assertTrue(waitFor(() -> head.getDrawable() != inflated));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image2).getVisibility());

        // Passes the first post's row back as convertView for the second post.
        adapter.getGroupView(1, false, row, parent);
        assertEquals("没有图", ((TextView) row.findViewById(R.id.circle_content_text)).getText().toString());
        // A null drawable shows that the avatar was cleared for the post with an empty pic,
        // instead of still showing the first post's picture.
        assertNull(head.getDrawable());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image2).getVisibility());
    }

    @Test
    public void withTheNetworkDownTheLoadingBarGivesWayToTheList() {
        // Nothing accepts connections on port 1 of the loopback address, so every request fails
        // quickly.
        DomainName.domainName = "http://127.0.0.1:1/";
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.ftb_tabhost)).setCurrentTabByTag("2");
        assertTrue(waitFor(() -> home.findViewById(R.id.lv_circle) != null));
        // Even after the request fails, the loading bar must be hidden and the list left visible.
        assertTrue(waitFor(() -> home.findViewById(R.id.loadingbar).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lv_circle).getVisibility());
    }

    @Test
    public void theOlderCircleListTakesPullsBeforeAnyPageHasLoaded() {
        DomainName.domainName = "http://127.0.0.1:1/";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentCircle circle = new FragmentCircle();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, circle).commitNow();
        // Both pulls are made before any page has loaded, each with a null view.
        circle.onHeaderRefresh(null);
        circle.onFooterRefresh(null);
        // Gives the failing requests and any delayed handlers 1.5 s of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After both failed pulls the test expects the page counter still to be 1.
        assertEquals(1, circle.page);
    }
}
