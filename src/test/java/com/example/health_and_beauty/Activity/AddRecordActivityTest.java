/*
 * Robolectric tests for adding a treatment record. The hospital comes back as a result from
 * HospitalListActivity. A gallery picture is attached, the form is checked, and the saved record
 * must appear in TreatmentRecordActivity. pick fakes the gallery through the content resolver
 * shadow. Its cursor returns either a real file path or null, which decides whether the picture is
 * taken and uploaded. The last test points DomainName.domainName at a port nobody listens on, so
 * the upload fails. Asynchronous results are awaited with waitFor from BackendTestBase.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;
import com.example.health_and_beauty.common.DomainName;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/** Job I6: add a treatment record (hospital picked from the list, a photo, a text). */
public class AddRecordActivityTest extends BackendTestBase {

    @Test
    public void addsARecordWithHospitalAndPhoto() throws Exception {
        // A fresh user, so the record list later holds exactly the one record added here.
        SignedIn.newUser();
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        add.findViewById(R.id.add_record_select_hospital_layout).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        // Built from the very intent AddRecordActivity started, so any extras it set reach the
        // hospital list.
        HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class, pick).setup().get();
        ListView lv = (ListView) hospitals.findViewById(R.id.lv_hos);
        assertTrue(waitFor(() -> Texts.count(lv) > 0));
        // Tapping the first hospital sets the list's result intent. That intent is then handed
        // back with RESULT_OK, as if the user had returned.
        lv.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(hospitals).getResultIntent();
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, chosen);
        String hospital = chosen.getStringExtra("hos_name");
        // The hos_name extra must appear in the hospital field.
        assertEquals(hospital, ((EditText) add.findViewById(R.id.add_record_hospital_treatment_edit)).getText().toString());

        // the gallery answers a picture it holds as a file
        pick(add, true);
        // Waits until the latest dialog closes, meaning picking and uploading the photo has ended.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        add.findViewById(R.id.add_record_add_btn).performClick();
        // Tapping with the intro still empty must be refused with the "incomplete" toast.
        assertEquals("请完成信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_record_intro_treatment_edit)).setText("光子嫩肤第一次");
        add.findViewById(R.id.add_record_add_btn).performClick();
        // A successful add closes the screen.
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        TreatmentRecordActivity records = Robolectric.buildActivity(TreatmentRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.treatment_record_listview);
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        // Texts.rows joins a row's texts with "|". The hospital must be followed directly by the
        // intro line.
        assertTrue(Texts.rows(list).contains(hospital + "|就诊简介：光子嫩肤第一次|"));
        // One photo was attached, so only the first image slot shows.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_i1).getVisibility());
        assertFalse(View.VISIBLE == list.getAdapter().getView(0, null, list).findViewById(R.id.iv_i2).getVisibility());
    }

    /** Taps + and 相册; the gallery answers a picture that it holds as a file, or without one (kept in the cloud). */
    private static void pick(AddRecordActivity add, boolean asFile) throws Exception {
        // Writes a real 60x60 PNG to the cache directory, to be served as the gallery picture.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Not a real provider: the registered stream and cursor below are what answer this Uri.
        Uri picture = Uri.parse("content://gallery.test/images/7");
        shadowOf(add.getContentResolver()).registerInputStream(picture, new FileInputStream(png));
        // Every column lookup returns 0 and moveToFirst always succeeds. getString gives the file
        // path, or null to model a picture with no local file.
        shadowOf(add.getContentResolver()).setCursor(picture, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return asFile ? png.getPath() : null; }
        });
        add.findViewById(R.id.add_record_image).performClick();
        // picture_iv is the gallery option in the dialog opened by the image control.
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_iv).performClick();
        Intent gallery = shadowOf(add).getNextStartedActivity();
        // The gallery result carries the picture only as the intent's data Uri.
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void aPictureWithoutAFileIsNotTaken() throws Exception {
        SignedIn.newUser();
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        ImageView first = (ImageView) add.findViewById(R.id.iv_img1);
        Drawable placeholder = first.getDrawable();
        pick(add, false);
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        // No ProgressDialog means no upload was started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The slot still holds the same placeholder Drawable object.
        assertSame(placeholder, first.getDrawable());
    }

    @Test
    public void aFailedUploadClosesItsProgressDialog() throws Exception {
        SignedIn.newUser();
        AddRecordActivity add = Robolectric.buildActivity(AddRecordActivity.class).setup().get();
        // Binds a free port and closes it when the try ends, so nothing listens at that address
        // afterwards.
        try (ServerSocket nowhere = new ServerSocket(0)) {
            DomainName.domainName = "http://127.0.0.1:" + nowhere.getLocalPort();
        }
        pick(add, true);
        // The progress dialog is already showing right after the result is delivered.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }
}
