/*
 * Posts to the circle end to end. A registered user is written into the login prefs and external
 * storage is mounted. The edit icon on the home circle tab then starts the post screen. The camera
 * option of the photo dialog is answered by writing a PNG where the activity reads the shot and
 * returning RESULT_OK. Once picStr is filled, the send button posts, and the backend's
 * user_life_circle list is checked for the content and the photo list. The @After hook unmounts
 * storage so later tests start without it.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Job E2: post text and a photo to the circle from the circle tab's edit icon. */
public class HairCircleActivityTest extends BackendTestBase {

    @After
    public void unmount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    @Test
    public void aPostWithAPhotoShowsInTheCircle() throws Exception {
        String uid = SignedIn.register("13812360001", "发帖人");
        // loginPrefs marks the user as signed in for the app without going through the login
        // screen.
        SignedIn.loginPrefs(uid, "13812360001", "发帖人", "");
        SignedIn.mountCard();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.ftb_tabhost)).setCurrentTabByTag("2");
        home.findViewById(R.id.iv_edit).performClick();
        Intent toPost = shadowOf(home).getNextStartedActivity();
        assertEquals(HairCircleActivity.class.getName(), toPost.getComponent().getClassName());

        HairCircleActivity post = Robolectric.buildActivity(HairCircleActivity.class, toPost).setup().get();
        ((EditText) post.findViewById(R.id.hair_circle_content_edit)).setText("第一次发圈子");
        post.findViewById(R.id.hair_circle_add_photo_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_iv).performClick();
        // The camera intent is only captured, not run; the test plays the camera's part by writing
        // the file itself.
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        // A 64×64 solid-colour bitmap is saved as photo.png in the storage root, the file the
        // activity reads once the camera returns.
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xffcc6633);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera result has to be delivered by hand, because no real camera activity runs.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(((ImageView) post.findViewById(R.id.iv_img1)).getDrawable() != null);
        // The preview is set at once, but picStr is filled later, so the send waits until it holds
        // the photo's value.
        assertTrue(waitFor(() -> post.picStr.length() > 0));

        post.findViewById(R.id.hair_circle_send_image).performClick();
        assertTrue(waitFor(post::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject mine = SignedIn.post("user_life_circle", "uid", uid).getJSONArray("data").getJSONObject(0);
        assertEquals("第一次发圈子", mine.getString("content"));
        // picStr carries a trailing comma that the stored photolist lacks, so photolist "x"
        // matches picStr "x,".
        assertEquals(post.picStr, mine.getString("photolist") + ",");
    }
}
