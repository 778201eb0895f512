package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentCompleteIndent;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs H6-H8: apply for a return, check its progress, send the return courier number. */
public class CancleOrderActivityTest extends BackendTestBase {

    /** Taps the button of order oid's row in user 90's order list and opens the screen it starts. */
    private static CancleOrderActivity fromRow(String oid, int button) {
        MyIndentActivity screen = MyIndentActivityTest.myOrders();
        MyIndentActivityTest.row(MyIndentActivityTest.orderPage(screen, FragmentCompleteIndent.class, oid), oid).findViewById(button).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CancleOrderActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
        return Robolectric.buildActivity(CancleOrderActivity.class, next).setup().get();
    }

    private static JSONObject refund(String oid) throws Exception {
        return SignedIn.post("refund_apply_content", "oid", oid).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void applyingForAReturnSendsTheReasonAndPutsTheOrderUnderReview() throws Exception {
        CancleOrderActivity apply = fromRow("904", R.id.tv_refound);
        assertEquals(View.GONE, apply.findViewById(R.id.ll_danhao).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.btn_tui).getVisibility());
        ((EditText) apply.findViewById(R.id.hair_circle_content_edit)).setText("不想要了");
        apply.findViewById(R.id.hair_circle_send_image).performClick();
        assertTrue(waitFor(apply::isFinishing));
        assertEquals("申请成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("不想要了", refund("904").getString("ra_content"));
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
        assertTrue(waitFor(() -> "收到时已破损".equals(reason.getText().toString())));
        ((EditText) tui.findViewById(R.id.et_danhao)).setText("SF9060000002");
        ((EditText) tui.findViewById(R.id.et_gongsi)).setText("顺丰速运");
        tui.findViewById(R.id.btn_tui).performClick();
        assertTrue(waitFor(tui::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("SF9060000002", refund("906").getString("ra_kdnum"));
    }
}
