/*
 * Drives the my-posts screen against the test backend. Each test registers a user, writes posts
 * and comments with direct SignedIn calls, and stores the login in preferences. It then builds
 * MyPostsActivity with Robolectric and polls with waitFor until the adapter matches the server.
 * The first test covers the first page of ten, the expanded comments, the full-size photo screen
 * and the two pull gestures that drag fakes. The second feeds one row view back into the adapter
 * for posts with different photo counts. The third sends a comment through a row's box and reads
 * it back from the server.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job E7: my posts, their comments expanded; pull up loads the next page, pull down reloads; a photo opens full size. */
public class MyPostsActivityTest extends BackendTestBase {

    /** A finger drag on the pull-to-refresh view from y0 to y1. */
    private static void drag(View v, int y0, int y1) {
        long t = SystemClock.uptimeMillis();
        // The end point is listed twice so that the UP event lands where the last move stopped;
        // for 600 to 100 the points are 600, 350, 100, 100.
        int[] ys = {y0, (y0 + y1) / 2, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // All four events share one down time t and are 10 ms apart, with x fixed at 100 and no
        // meta state; each is sent straight to the view.
        for (int i = 0; i < 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
    }

    @Test
    public void myPostsPageAndReload() throws Exception {
        String uid = SignedIn.register("13812370001", "我的帖子");
        // Eleven posts is one more than the ten the first load shows, so a pull-up has exactly one
        // post left to fetch; only the eleventh post carries a photo.
        for (int i = 1; i <= 11; i++) {
            SignedIn.post("user_life_circle_add", "uid", uid, "content", "帖子" + i, "photolist", i == 11 ? "/images/post3.png" : "");
        }
        // Entry 0 of the user's list is the newest post, post 11, and user "2" comments on it so
        // that group 0 has a child row.
        String ulc = SignedIn.post("user_life_circle", "uid", uid).getJSONArray("data").getJSONObject(0).getString("id");
        SignedIn.post("user_life_circle_appraise_add", "ulc_id", ulc, "uid", "2", "content", "好看");
        // The login goes into preferences before the screen is built; the screen reads the same
        // "user" preferences, as the third test shows.
        SignedIn.loginPrefs(uid, "13812370001", "我的帖子", "");

        MyPostsActivity a = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.my_posts_elistview);
        // The count is 10, not 11: only the first page is loaded at start.
        assertTrue(waitFor(() -> a.myPostsAdapter != null && a.myPostsAdapter.getGroupCount() == 10));
        // A null convertView makes the adapter inflate a fresh row, apart from the rows the list
        // shows on screen.
        View first = a.myPostsAdapter.getGroupView(0, true, null, list);
        assertEquals("帖子11", ((TextView) first.findViewById(R.id.circle_content_text)).getText().toString());
        assertTrue(list.isGroupExpanded(0));
        View comment = a.myPostsAdapter.getChildView(0, 0, true, null, list);
        assertEquals("好看", ((TextView) comment.findViewById(R.id.circle_comment_infor_text)).getText().toString());

        // Post 11's single path fills the first photo slot; tapping it must start BigImgActivity
        // with that path in "imgpath", and tapping the big image closes that screen.
        first.findViewById(R.id.iv_image1).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(BigImgActivity.class.getName(), big.getComponent().getClassName());
        assertEquals("/images/post3.png", big.getStringExtra("imgpath"));
        BigImgActivity shown = Robolectric.buildActivity(BigImgActivity.class, big).setup().get();
        shown.findViewById(R.id.img).performClick();
        assertTrue(shown.isFinishing());

        View pull = a.findViewById(R.id.main_pull_refresh_view);
        // A pull-up only counts once the list is at its end, so the list is scrolled to the last
        // item first; the result of this waitFor is ignored and it serves only as a pause.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> !list.canScrollVertically(1));
        // An upward drag at the bottom loads the next page, which appends the last post.
        drag(pull, 600, 100);
        assertTrue(waitFor(() -> a.myPostsAdapter.getGroupCount() == 11));
        list.setSelection(0);
        waitFor(() -> !list.canScrollVertically(-1));
        // A downward drag at the top reloads from page one; both lists and the adapter must drop
        // back to 10, so the reload replaces the rows instead of appending.
        drag(pull, 100, 600);
        assertTrue(waitFor(() -> a.lists.size() == 10 && a.myPostsAdapter.getGroupCount() == 10));
    }

    /** The screen of a new user's posts (newest first), once all are listed. */
    private static MyPostsActivity myPosts(String phone, String... contentAndPhotos) throws Exception {
        // The arguments come in content and photo-list pairs, so an odd count would read past the
        // end at i + 1.
        String uid = SignedIn.register(phone, "我的帖子");
        for (int i = 0; i < contentAndPhotos.length; i += 2) {
            // Posts are added in argument order, and the list shows the newest first, so the last
            // pair becomes group 0.
            SignedIn.post("user_life_circle_add", "uid", uid, "content", contentAndPhotos[i], "photolist", contentAndPhotos[i + 1]);
        }
        SignedIn.loginPrefs(uid, phone, "我的帖子", "");
        MyPostsActivity a = Robolectric.buildActivity(MyPostsActivity.class).setup().get();
        // Integer division gives the number of posts, for example 6 arguments give 3 groups.
        assertTrue(waitFor(() -> a.myPostsAdapter != null && a.myPostsAdapter.getGroupCount() == contentAndPhotos.length / 2));
        return a;
    }

    @Test
    public void aRecycledRowShowsOnlyThePhotosOfItsPost() throws Exception {
        // Newest first, group 0 is 没有图, group 1 is 一张图 and group 2 is 两张图; the photo list is
        // comma-separated.
        MyPostsActivity a = myPosts("13812370002", "两张图", "/images/post2.png,/images/post3.png", "一张图", "/images/post3.png", "没有图", "");
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.my_posts_elistview);
        // This row starts out from the two-photo post, so its second slot is visible before it is
        // reused.
        View row = a.myPostsAdapter.getGroupView(2, false, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image2).getVisibility());
        // the row of the two-photo post shows the one-photo post
        assertEquals(row, a.myPostsAdapter.getGroupView(1, false, row, list));
        // The reused row must show the new post's text and hide the second slot it showed before;
        // otherwise the old post's photo would stay visible.
        assertEquals("一张图", ((TextView) row.findViewById(R.id.circle_content_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image2).getVisibility());
        // then the post without photos
        a.myPostsAdapter.getGroupView(0, false, row, list);
        // With no photos at all, the whole photo container ll_control is hidden, not just the
        // first slot.
        assertEquals(View.GONE, row.findViewById(R.id.ll_control).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image1).getVisibility());
        // then the two-photo post again
        a.myPostsAdapter.getGroupView(2, false, row, list);
        // Reusing the row for two photos again must bring back the container and the second slot,
        // while the third slot stays hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_control).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_image3).getVisibility());
    }

    @Test
    public void theCommentIconOpensTheBoxAndSendPostsTheTypedText() throws Exception {
        MyPostsActivity a = myPosts("13812370003", "等评论", "");
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.my_posts_elistview);
        View row = a.myPostsAdapter.getGroupView(0, false, null, list);
        // Tapping the comment icon opens the row's comment box.
        row.findViewById(R.id.circle_comment_image).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.circle_comment_layout).getVisibility());
        // the user takes a moment to type (a post sent on the tap would have read the empty box)
        Thread.sleep(1000);
        ((EditText) row.findViewById(R.id.circle_comment_edit)).setText("写得好");
        // Sending only works if the typed text is read at the moment of sending.
        row.findViewById(R.id.circle_send_text).performClick();
        assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // The user id is the one myPosts stored through loginPrefs.
        String uid = a.getSharedPreferences("user", 0).getString("userid", null);
        // The comment is looked for under the newest post's "appraise" array, and its text is in
        // "content2".
        JSONArray comments = SignedIn.post("user_life_circle", "uid", uid).getJSONArray("data").getJSONObject(0).getJSONArray("appraise");
        assertEquals(1, comments.length());
        assertEquals("写得好", comments.getJSONObject(0).getString("content2"));
    }
}
