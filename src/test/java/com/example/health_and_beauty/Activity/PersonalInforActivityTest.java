/*
 * Covers the profile screen and its avatar change against the backend. open registers a user, sets
 * an address on the server and writes the login prefs before it builds the activity, so the first
 * load shows that account. Avatar tests write a PNG to external storage as "photo.png", deliver a
 * camera or gallery result, and then check the toast, the progress dialog and what the server
 * saved. DomainName.domainName is replaced to simulate a network that does not answer, and
 * external storage is unmounted again after every test.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.DemoHelper;
import com.shitou.circleImageView.CircleImageView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Random;

/** Jobs B5 (see my profile), B6 (edit it) and B7 (change my avatar). */
public class PersonalInforActivityTest extends BackendTestBase {

    /**
     * Runs after each test so a card mounted by one test does not carry into the next;
     * withoutAMemoryCardTheCameraDoesNotOpen needs storage to be unmounted.
     */
    @After
    public void unmount() {
        // MEDIA_REMOVED is the state that mountCard changes; resetting it makes the next test
        // start without a card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    /**
     * The prefs must be written before buildActivity, because the activity decides who is signed
     * in when it starts. The address is set through my_info_edit since register does not take one.
     */
    private PersonalInforActivity open(String phone, String name) throws Exception {
        String id = SignedIn.register(phone, name);
        SignedIn.post("my_info_edit", "uid", id, "address", "杭州市滨江区1号");
        SignedIn.loginPrefs(id, phone, name, "");
        return Robolectric.buildActivity(PersonalInforActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsMyProfile() throws Exception {
        PersonalInforActivity a = open("13812340010", "资料用户");
        // The profile arrives asynchronously, so the test waits until the name field is filled
        // before reading any field.
        assertTrue(waitFor(() -> text(a, R.id.pi_true_name_text).length() > 0));
        assertEquals("资料用户", text(a, R.id.pi_true_name_text));
        // Sex and age are never set in this test, so these expected values are the ones the
        // account got from SignedIn.register.
        assertEquals("女", text(a, R.id.pi_sex_text));
        assertEquals("30", text(a, R.id.pi_age_text));
        assertEquals("13812340010", text(a, R.id.pi_mobile_phone_text));
        assertEquals("杭州市滨江区1号", text(a, R.id.pi_address_text));
    }

    @Test
    public void aRejectedEditStaysOnScreenAndSaysSo() throws Exception {
        // The prefs name an id that nothing here registers, so the server refuses the edit.
        SignedIn.loginPrefs("99001", "13812340019", "已注销", "");
        PersonalInforActivity a = Robolectric.buildActivity(PersonalInforActivity.class).setup().get();
        a.findViewById(R.id.pi_edit_image).performClick();
        ((EditText) a.findViewById(R.id.pi_true_name_edit)).setText("改后");
        a.findViewById(R.id.pi_finish_btn).performClick();
        assertTrue(waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast())));
        // After a rejected edit the activity must stay open and keep the text the user typed.
        assertFalse(a.isFinishing());
        assertEquals("改后", ((EditText) a.findViewById(R.id.pi_true_name_edit)).getText().toString());
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        PersonalInforActivity a = open("13812340011", "改前");
        assertTrue(waitFor(() -> text(a, R.id.pi_true_name_text).length() > 0));
        // Tapping the edit image shows the EditText fields that the following lines fill in.
        a.findViewById(R.id.pi_edit_image).performClick();
        ((EditText) a.findViewById(R.id.pi_true_name_edit)).setText("改后");
        ((EditText) a.findViewById(R.id.pi_age_edit)).setText("33");
        ((EditText) a.findViewById(R.id.pi_address_edit)).setText("宁波市1号");
        ((RadioButton) a.findViewById(R.id.rb_man)).setChecked(true);
        a.findViewById(R.id.pi_finish_btn).performClick();
        // A successful save closes the activity, so the test waits for isFinishing before it reads
        // the toast.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The fields are read back from the server and joined with "|". Checking rb_man should
        // store sex as "1".
        JSONObject me = SignedIn.post("my_info", "uid", a.id).getJSONArray("data").getJSONObject(0);
        assertEquals("改后|1|33|宁波市1号", me.getString("user") + "|" + me.getString("sex") + "|" + me.getString("age") + "|" + me.getString("address"));
    }

    /** Taps the avatar and picks 拍照 in the dialog. */
    private static void takePhoto(PersonalInforActivity a) {
        // The avatar tap opens the choice dialog, and photo_iv is its camera entry.
        a.findViewById(R.id.pi_head_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_iv).performClick();
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        // Without a mounted card the camera would not be started at all (see
        // withoutAMemoryCardTheCameraDoesNotOpen).
        SignedIn.mountCard();
        PersonalInforActivity a = open("13812340012", "头像用户");
        takePhoto(a);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff3366cc);
        // The activity reads the capture from "photo.png" in external storage once the result
        // arrives, so this file is written after the camera starts and before the result is
        // delivered.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data Intent; the picture comes only from the file written above.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));

        // After upload the activity stores the server path under "head" in the "user" prefs. That
        // value must equal the server's "pic" field and must be downloadable from domainName +
        // head.
        String head = a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("head", null);
        assertEquals(head, SignedIn.post("my_info", "uid", a.id).getJSONArray("data").getJSONObject(0).getString("pic"));
        assertTrue(SignedIn.read(new URL(DomainName.domainName + head).openStream()).length > 0);
        // The chat avatar URL uses head without its first character, joined to domainName.
        assertEquals(DomainName.domainName + head.substring(1), DemoHelper.getInstance().getUserProfileManager().getCurrentUserAvatar());
    }

    /** Writes a capture to the camera's output file, as an earlier capture leaves it. */
    private static void capture(int color) throws Exception {
        // The capture is 64 x 64 pixels, filled with one colour and saved as PNG at quality 100.
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** An address where nothing answers: the network is down. */
    private static String nowhere() throws Exception {
        // Port 0 makes the OS choose a free port. The socket is closed when the method returns, so
        // nothing is listening at the address it gives back.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort();
        }
    }

    @Test
    public void aCancelledCaptureUploadsNothing() throws Exception {
        SignedIn.mountCard();
        PersonalInforActivity a = open("13812340014", "取消用户");
        // A capture is left on disk before the camera starts, so a cancelled capture still has an
        // old file it could wrongly upload.
        capture(0xff3366cc);
        takePhoto(a);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // No progress dialog means no upload was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aFailedUploadClosesItsProgressDialog() throws Exception {
        SignedIn.mountCard();
        PersonalInforActivity a = open("13812340015", "断网用户");
        // The profile must finish loading before the domain is replaced; otherwise the first load
        // would fail too.
        assertTrue(waitFor(() -> text(a, R.id.pi_true_name_text).length() > 0));
        DomainName.domainName = nowhere();
        takePhoto(a);
        capture(0xff3366cc);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The progress dialog is already showing when receiveResult returns, so this assertion
        // needs no wait.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The upload fails because nothing is listening, and the dialog must then close rather
        // than stay up.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the avatar, picks 相册 in the dialog, and the gallery answers uri, whose file path is path. */
    private static void pick(PersonalInforActivity a, Uri uri, String path) {
        // picture_iv is the gallery entry in the avatar dialog.
        a.findViewById(R.id.pi_head_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.picture_iv).performClick();
        // Any query on uri returns this cursor: column 0 for every name, a first row that always
        // exists, and path for every getString.
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return path; }
        });
        // The gallery result gives uri as the Intent's data. The started Intent is read with
        // getNextStartedActivity, not the for-result variant.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static File png(String name, Bitmap picture) throws Exception {
        // The file goes to the app cache dir, not external storage, so this helper needs no
        // mounted card.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void aPictureThatCannotBeReadLeavesTheAvatarAsItIs() throws Exception {
        PersonalInforActivity a = open("13812340016", "相册用户");
        // the picture is gone by the time it is read
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        // Reading a missing file must not start an upload.
        pick(a, Uri.fromFile(gone), gone.getPath());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // a picture kept in the cloud: no file behind it
        Uri cloud = Uri.parse("content://gallery.test/images/8");
        // The cloud uri has a stream behind it but the cursor gives a null path, so no file path
        // can be found for it.
        shadowOf(a.getContentResolver()).registerInputStream(cloud,
                new FileInputStream(png("cloud.png", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888))));
        pick(a, cloud, null);
        // With no file path the activity reports a read failure and uploads nothing.
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aLargeDetailedCaptureBecomesTheAvatar() throws Exception {
        SignedIn.mountCard();
        PersonalInforActivity a = open("13812340017", "大图用户");
        takePhoto(a);
        // a 4400 x 4400 photo of fine detail: shown at a quarter of each side, no JPEG quality brings it under 100 KB
        Random random = new Random(17);
        int[] tile = new int[256 * 256];
        // Masking with 0x808080 keeps only the top bit of each colour channel. Multiplying by 0xff
        // and dividing by 0x80 turns each kept 0x80 into 0xff, so 0x808080 becomes 0xffffff and
        // every channel is 0 or 255. The largest product, 0x808080 * 0xff = 2147483520, still fits
        // in an int.
        for (int i = 0; i < tile.length; i++) tile[i] = 0xff000000 | (random.nextInt(0x1000000) & 0x808080) * 0xff / 0x80;
        Paint detail = new Paint();
        // The 256 x 256 tile repeats in both directions across the whole 4400 x 4400 canvas.
        detail.setShader(new BitmapShader(Bitmap.createBitmap(tile, 256, 256, Bitmap.Config.ARGB_8888), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap shot = Bitmap.createBitmap(4400, 4400, Bitmap.Config.ARGB_8888);
        new Canvas(shot).drawPaint(detail);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The new avatar is shown as soon as the result is handled, before the upload finishes.
        assertTrue(((CircleImageView) a.findViewById(R.id.pi_head_image)).getDrawable() != null);
        assertTrue(waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void withoutAMemoryCardTheCameraDoesNotOpen() throws Exception {
        // open does not mount a card, so external storage is still removed here.
        PersonalInforActivity a = open("13812340013", "无卡用户");
        takePhoto(a);
        assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
        // With no card the camera is never started, so nothing is waiting for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
