/*
 * Tests the 个人中心 tab of HomeActivity. The me helper optionally writes a login into prefs, builds
 * HomeActivity and switches the FragmentTabHost to tag "4", and the opened helper clicks a view
 * and returns the class of the started activity. The tests cover the profile, the unread-message
 * red point driven by the static MyApplication.hasMessage, the mapping from each entry to its
 * screen, the logged-out redirect, log out clearing prefs and the chat login, and the QR code,
 * which is decoded back with ZXing.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.*;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.huanxin.MyConnListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The personal-center tab, and jobs B4 (log out) and B8 (show my QR code). */
public class FragmentHomePersonalTest extends BackendTestBase {

    /**
     * hasMessage is static and survives between tests, so it is reset to 0 after each test.
     */
    @After
    public void noMessage() {
        MyApplication.hasMessage = 0;
    }

    /** HomeActivity on the 个人中心 tab; logged in as user id when id is not null. */
    private static HomeActivity me(String id) {
        // The prefs are written before the activity is built, so the tab sees the login when it
        // starts.
        if (id != null) SignedIn.loginPrefs(id, "13800000001", "小美", "/images/user1.png");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(R.id.ftb_tabhost)).setCurrentTabByTag("4");
        // The personal fragment's views exist only after the tab switch takes effect, so the
        // helper waits for the name view.
        waitFor(() -> home.findViewById(R.id.personal_name_text) != null);
        return home;
    }

    private static String opened(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // getNextStartedActivity consumes the Intent, so repeated calls each see only the latest
        // click's activity.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsMeAndEachEntryOpensItsScreen() {
        // This is set before the tab is built, so the red point starts visible.
        MyApplication.hasMessage = 1;
        HomeActivity home = me("1");
        assertEquals("小美", ((TextView) home.findViewById(R.id.personal_name_text)).getText().toString());
        assertEquals("退出登录", ((TextView) home.findViewById(R.id.pc_exit_login_btn)).getText().toString());
        assertTrue(waitFor(() -> ((ImageView) home.findViewById(R.id.personal_head_image)).getDrawable() != null));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_redpoint).getVisibility());
        assertEquals(MyConnListActivity.class.getName(), opened(home, R.id.personal_message_layout));
        // Opening the message list hides the red point again.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_redpoint).getVisibility());

        // ids and screens are parallel arrays, where ids[i] must open screens[i], so both must
        // change together and keep the same length.
        int[] ids = {R.id.personal_head_image, R.id.personal_infor_layout, R.id.my_doctor_layout, R.id.my_hospital_layout,
                R.id.my_laywer_layout, R.id.my_question_layout, R.id.transaction_record_layout, R.id.treatment_record_layout,
                R.id.custome_service_layout, R.id.my_posts_layout, R.id.personal_indent_layout, R.id.personal_reservation_layout,
                R.id.personal_prescription_layout, R.id.personal_cases_layout, R.id.personal_referral_layout, R.id.ll_project_order};
        // The head image and the info row both open PersonalInforActivity, which is why it appears
        // twice.
        Class<?>[] screens = {PersonalInforActivity.class, PersonalInforActivity.class, PersonalDoctorActivity.class,
                PersonalHospitalActivity.class, PersonalLaywerActivity.class, MyQuestionActivity.class, TransactionRecordActivity.class,
                TreatmentRecordActivity.class, CustomeServiceActivity.class, MyPostsActivity.class, MyIndentActivity.class,
                MyReservationActivity.class, PrescriptionListActivity.class, CasesListActivity.class, ReferralActivity.class,
                MyProjectIndentActivity.class};
        for (int i = 0; i < ids.length; i++) assertEquals(screens[i].getName(), opened(home, ids[i]));
    }

    @Test
    public void loggedOutEntriesOpenTheLoginScreen() {
        HomeActivity home = me(null);
        assertEquals("未登录", ((TextView) home.findViewById(R.id.personal_name_text)).getText().toString());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.my_posts_layout));
    }

    @Test
    public void logOutClearsMeAndTheChat() {
        HomeActivity home = me("1");
        // The phone number stored by loginPrefs is also the chat client's current user.
        assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.pc_exit_login_btn));
        assertEquals("未登录", ((TextView) home.findViewById(R.id.personal_name_text)).getText().toString());
        SharedPreferences prefs = home.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Log out removes both "userid" and "apikey" from the prefs, not only the shown name.
        assertNull(prefs.getString("userid", null));
        assertNull(prefs.getString("apikey", null));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void myQrCodeHoldsMyId() throws Exception {
        HomeActivity home = me("1");
        home.findViewById(R.id.personal_qr_code_image).performClick();
        // The QR image is read from the most recent AlertDialog, which the click on the small QR
        // image shows.
        Drawable qr = ((ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qr_code_big_image)).getDrawable();
        Bitmap b = ((BitmapDrawable) qr).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The pixels are copied out as ARGB ints so that RGBLuminanceSource can turn them into
        // luminance for decoding.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // The decoded text must carry the type marker and this user's id, id=1.
        assertEquals("type=1|-|id=1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
        // The click also saves the code as a .jpg under RectPhoto on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "RectPhoto").listFiles();
        assertTrue(saved.length > 0 && saved[0].getName().endsWith(".jpg"));
    }
}
