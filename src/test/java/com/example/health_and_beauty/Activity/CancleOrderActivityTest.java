/*
 * Robolectric tests of the return screen in its three modes. The first mode is applying for a
 * return. The second shows a pending application. The third takes a courier number after approval.
 * fromRow opens user 90's order list using MyIndentActivityTest's helpers and clicks a button on
 * one order's row. It then builds CancleOrderActivity from the single activity that click started.
 * Orders 904, 905 and 906 put the screen in each mode. refund reads back what the backend stored.
 * The last test mounts external storage and sends two camera results: one with no readable photo,
 * one whose upload cannot connect.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentCompleteIndent;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.common.DomainName;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/** Jobs H6-H8: apply for a return, check its progress, send the return courier number. */
public class CancleOrderActivityTest extends BackendTestBase {

    @After
    public void unmount() {
        // Shadow environment state is static. Resetting it after each test keeps the mount from
        // mountCard out of the next test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    }

    /** Taps the button of order oid's row in user 90's order list and opens the screen it starts. */
    private static CancleOrderActivity fromRow(String oid, int button) {
        MyIndentActivity screen = MyIndentActivityTest.myOrders();
        MyIndentActivityTest.row(MyIndentActivityTest.orderPage(screen, FragmentCompleteIndent.class, oid), oid).findViewById(button).performClick();
        // The click may start the screen asynchronously, so the test waits before reading it.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CancleOrderActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity may be started by the click.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return Robolectric.buildActivity(CancleOrderActivity.class, next).setup().get();
    }

    private static JSONObject refund(String oid) throws Exception {
        // Takes the first entry of the response's data array.
        return SignedIn.post("refund_apply_content", "oid", oid).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void applyingForAReturnSendsTheReasonAndPutsTheOrderUnderReview() throws Exception {
        CancleOrderActivity apply = fromRow("904", R.id.tv_refound);
        // In apply mode, the courier fields and their submit button stay hidden.
        assertEquals(View.GONE, apply.findViewById(R.id.ll_danhao).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.btn_tui).getVisibility());
        ((EditText) apply.findViewById(R.id.hair_circle_content_edit)).setText("不想要了");
        apply.findViewById(R.id.hair_circle_send_image).performClick();
        assertTrue(waitFor(apply::isFinishing));
        assertEquals("申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("不想要了", refund("904").getString("ra_content"));
        // The stored style must read "4" once the application is sent.
        assertEquals("4", refund("904").getString("style"));
    }

    @Test
    public void aPendingReturnShowsTheApplicationWaitingForReview() {
        CancleOrderActivity view = fromRow("905", R.id.tv_search_abck_order);
        assertEquals("正在等待审核！", ((TextView) view.findViewById(R.id.tv_waring)).getText().toString());
        assertEquals("颜色与图片不符", ((EditText) view.findViewById(R.id.hair_circle_content_edit)).getText().toString());
    }

    @Test
    public void anApprovedReturnTakesTheCourierNumber() throws Exception {
        CancleOrderActivity tui = fromRow("906", R.id.tv_search_abck_order);
        assertEquals("管理员已同意退货，请填写快递单号，并提交", ((TextView) tui.findViewById(R.id.tv_waring)).getText().toString());
        EditText reason = tui.findViewById(R.id.hair_circle_content_edit);
        // The earlier reason is loaded asynchronously into the field.
        assertTrue(waitFor(() -> "收到时已破损".equals(reason.getText().toString())));
        ((EditText) tui.findViewById(R.id.et_danhao)).setText("SF9060000002");
        ((EditText) tui.findViewById(R.id.et_gongsi)).setText("顺丰速运");
        tui.findViewById(R.id.btn_tui).performClick();
        assertTrue(waitFor(tui::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SF9060000002", refund("906").getString("ra_kdnum"));
        // nothing was sent before the user had typed the number: the submit's is the only toast
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Taps the add-photo control and 拍照; answers the camera's intent. */
    private static Intent takePhoto(CancleOrderActivity apply) {
        apply.findViewById(R.id.hair_circle_add_photo_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.photo_iv).performClick();
        // Takes the request for the camera, which later goes back into receiveResult so the result
        // reaches the right request.
        return shadowOf(apply).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPhotoThatCannotBeReadOrUploadedLeavesTheApplicationUsable() throws Exception {
        // Sets login preferences for user 90 directly and opens the screen with its extras,
        // without going through the order list.
        SignedIn.mountCard();
        SignedIn.loginPrefs("90", "13800000090", "", "");
        CancleOrderActivity apply = Robolectric.buildActivity(CancleOrderActivity.class, new Intent()
                .putExtra("oid", "904").putExtra("isFirstTo", "yes").putExtra("opstyle", "1")).setup().get();
        // the camera answers, but its photo cannot be opened
        Intent first = takePhoto(apply);
        // Deleting photo.png in external storage makes the first camera result unreadable.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        photo.delete();
        // The camera result carries no data intent, so the screen can only read the photo from
        // storage.
        shadowOf(apply).receiveResult(first, Activity.RESULT_OK, null);
        // Still open after the unreadable photo, so the application can be continued.
        assertFalse(apply.isFinishing());

        // the next photo is written, but the network is down
        Intent camera = takePhoto(apply);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Binds a free port and releases it, so uploads to it fail to connect.
        try (ServerSocket nowhere = new ServerSocket(0)) {
            DomainName.domainName = "http://127.0.0.1:" + nowhere.getLocalPort();
        }
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        // The upload's progress dialog shows as soon as the photo is received.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
    }
}
