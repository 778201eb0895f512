/*
 * Robolectric tests for the bank card list, covering picking, adding and deleting a card. A tap
 * returns the card to the caller with result code 100. The add test keeps the ActivityController,
 * so it can pause and resume the same list screen after AddBankCardActivity closes. The delete
 * test sends raw touch events and advances the main looper clock, so only a long press fires.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs I18 (my bank cards, pick one), I19 (add a card) and I20 (delete a card). */
public class BankCardActivityTest extends BackendTestBase {

    private static ListView list(BankCardActivity a) {
        return (ListView) a.findViewById(R.id.bank_card_listview);
    }

    @Test
    public void listsMyCardsAndATapReturnsTheCard() throws Exception {
        SignedIn.seedUser();
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        // The seeded user has exactly two cards.
        assertTrue(waitFor(() -> Texts.count(list(a)) == 2));
        assertTrue(Texts.rows(list(a)).contains("中国工商银行|"));
        assertTrue(Texts.rows(list(a)).contains("6225880112345678|"));
        // Position 1 is the second card. Its number must come back under "bankid" with result code
        // 100.
        list(a).performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("6225880112345678", shadowOf(a).getResultIntent().getStringExtra("bankid"));
    }

    @Test
    public void addedCardShowsWhenComingBack() throws Exception {
        SignedIn.newUser();
        // The controller is kept so the same screen can be paused and resumed later.
        ActivityController<BankCardActivity> c = Robolectric.buildActivity(BankCardActivity.class).setup();
        c.get().findViewById(R.id.add_bank_card_layout).performClick();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // Tapping with every field empty must be refused.
        add.findViewById(R.id.add_bank_card_btn).performClick();
        assertEquals("请完成信息", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.add_bank_card_cardholder_edit)).setText("新用户");
        ((EditText) add.findViewById(R.id.add_bank_card_num_edit)).setText("6228480012345678901");
        ((EditText) add.findViewById(R.id.add_bank_card_phone_edit)).setText("13912345678");
        ((EditText) add.findViewById(R.id.add_bank_card_open_bank_edit)).setText("中国农业银行");
        add.findViewById(R.id.add_bank_card_btn).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Pause then resume is how the test returns to the list; the new card is expected to
        // appear after the resume.
        c.pause().resume();
        assertTrue(waitFor(() -> Texts.rows(list(c.get())).contains("中国农业银行|")));
        assertTrue(Texts.rows(list(c.get())).contains("6228480012345678901|"));
    }

    @Test
    public void longPressAsksAndDeletesWithoutPickingTheCard() throws Exception {
        String uid = SignedIn.newUser();
        // Creates one card directly through the backend, so the list starts with a single row.
        SignedIn.post("addbank", "uid", uid, "cardholder", "新用户", "bankid", "6217000011112222", "phone", "13912345678", "bankname", "中国银行");
        BankCardActivity a = Robolectric.buildActivity(BankCardActivity.class).setup().get();
        // Waits for a laid-out child view, because the touch events below need a real row
        // position.
        assertTrue(waitFor(() -> list(a).getChildCount() == 1));
        View row = list(a).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // The centre of the row, in ListView coordinates, since getTop is relative to the list.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list(a).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moves the main looper clock 500 ms past the long-press timeout while the finger is down,
        // so the long-click callback fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 500));
        // The UP event uses the same downTime. After the long press it must not count as a tap,
        // which the isFinishing check confirms.
        list(a).dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());

        assertTrue(Texts.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定删除这张银行卡吗？"));
        // dialog_insure_text is the confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_insure_text).performClick();
        assertTrue(waitFor(() -> Texts.count(list(a)) == 0 && "删除成功".equals(ShadowToast.getTextOfLatestToast())));
    }
}
