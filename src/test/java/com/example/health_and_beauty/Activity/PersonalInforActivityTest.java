package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.DemoHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** Jobs B5 (see my profile), B6 (edit it) and B7 (change my avatar). */
public class PersonalInforActivityTest extends BackendTestBase {

    @After
    public void unmount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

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
        assertTrue(waitFor(() -> text(a, R.id.pi_true_name_text).length() > 0));
        assertEquals("资料用户", text(a, R.id.pi_true_name_text));
        assertEquals("女", text(a, R.id.pi_sex_text));
        assertEquals("30", text(a, R.id.pi_age_text));
        assertEquals("13812340010", text(a, R.id.pi_mobile_phone_text));
        assertEquals("杭州市滨江区1号", text(a, R.id.pi_address_text));
    }

    @Test
    public void editedProfileIsSaved() throws Exception {
        PersonalInforActivity a = open("13812340011", "改前");
        assertTrue(waitFor(() -> text(a, R.id.pi_true_name_text).length() > 0));
        a.findViewById(R.id.pi_edit_image).performClick();
        ((EditText) a.findViewById(R.id.pi_true_name_edit)).setText("改后");
        ((EditText) a.findViewById(R.id.pi_age_edit)).setText("33");
        ((EditText) a.findViewById(R.id.pi_address_edit)).setText("宁波市1号");
        ((RadioButton) a.findViewById(R.id.rb_man)).setChecked(true);
        a.findViewById(R.id.pi_finish_btn).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject me = SignedIn.post("my_info", "uid", a.id).getJSONArray("data").getJSONObject(0);
        assertEquals("改后|1|33|宁波市1号", me.getString("user") + "|" + me.getString("sex") + "|" + me.getString("age") + "|" + me.getString("address"));
    }

    /** Taps the avatar and picks 拍照 in the dialog. */
    private static void takePhoto(PersonalInforActivity a) {
        a.findViewById(R.id.pi_head_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_iv).performClick();
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        SignedIn.mountCard();
        PersonalInforActivity a = open("13812340012", "头像用户");
        takePhoto(a);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));

        String head = a.getSharedPreferences("user", Context.MODE_PRIVATE).getString("head", null);
        assertEquals(head, SignedIn.post("my_info", "uid", a.id).getJSONArray("data").getJSONObject(0).getString("pic"));
        assertTrue(SignedIn.read(new URL(DomainName.domainName + head).openStream()).length > 0);
        assertEquals(DomainName.domainName + head.substring(1), DemoHelper.getInstance().getUserProfileManager().getCurrentUserAvatar());
    }

    @Test
    public void withoutAMemoryCardTheCameraDoesNotOpen() throws Exception {
        PersonalInforActivity a = open("13812340013", "无卡用户");
        takePhoto(a);
        assertEquals("内存卡不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
