/*
 * Drives the address picker from an order screen and on its own: choosing an address, adding one,
 * and deleting one by long press, each confirmed through an AlertDialog. Each test signs in a
 * different user id (97, 98, 99), so one test's changes do not show in another. row finds a
 * receiver's position by drawing every adapter row, and answer checks the latest dialog's message
 * and clicks a button. The screens load addresses again on return, which the tests trigger by
 * moving the ActivityController through pause, stop, restart and resume.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.bean.Shop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Jobs G6-G8: choose, add and delete a delivery address. */
public class SelectAddressActivityTest extends BackendTestBase {

    /** Index of the row showing that receiver, or -1. */
    private static int row(ListView list, String name) {
        // The adapter is checked on every pass, so the helper returns -1 instead of throwing while
        // the list has not loaded, which lets waitFor poll it.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.select_address_name_text);
            if (name.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    private static AlertDialog answer(String message, int button) {
        // This takes whichever dialog was shown last, so it has to be called right after the
        // action that opens the dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the message first makes sure the button pressed belongs to the expected
        // question.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        return dialog;
    }

    @Test
    public void choosingAnAddressMakesItTheOrdersAddress() {
        SignedIn.loginPrefs("97", "13800000097", "", "");
        // An empty Shop list is enough to open the order screen, since only its address section is
        // tested.
        ActivityController<InsureIndentActivity> order = Robolectric.buildActivity(InsureIndentActivity.class,
                new Intent().putExtra("shop", new ArrayList<Shop>())).setup();
        TextView name = order.get().findViewById(R.id.indent_user_name_text);
        // The order screen first shows the user's default receiver.
        assertTrue(waitFor(() -> "默认收货人".equals(name.getText().toString())));
        order.get().findViewById(R.id.indent_infor_layout).performClick();
        Intent next = shadowOf(order.get()).getNextStartedActivity();
        // The order screen tells the picker it was opened from "购物车" through the "type" extra.
        assertEquals("购物车", next.getStringExtra("type"));
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, next).setup().get();
        ListView list = select.findViewById(R.id.select_address_listview);
        assertTrue(waitFor(() -> row(list, "公司收货人") >= 0));
        int i = row(list, "公司收货人");
        // The drawn row view is passed along with its position, so the click handler gets the row
        // it would get from a real tap.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        answer("是否选择该地址？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(select::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Moving the order screen through restart and resume makes it show the address again, now
        // the chosen one.
        order.pause().stop().restart().resume();
        assertTrue(waitFor(() -> "公司收货人".equals(name.getText().toString())));
    }

    @Test
    public void aNewAddressShowsInTheListOnReturn() {
        SignedIn.loginPrefs("98", "13800000098", "", "");
        ActivityController<SelectAddressActivity> select = Robolectric.buildActivity(SelectAddressActivity.class).setup();
        ListView list = select.get().findViewById(R.id.select_address_listview);
        // Waiting for the adapter makes sure the first load has finished before the add screen
        // starts.
        assertTrue(waitFor(() -> list.getAdapter() != null));
        select.get().findViewById(R.id.select_address_newly_text).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.address_receiver_name_edit)).setText("新收货人");
        ((EditText) add.findViewById(R.id.address_mobile_phone_edit)).setText("13800000098");
        ((EditText) add.findViewById(R.id.address_zip_code_edit)).setText("310000");
        ((EditText) add.findViewById(R.id.address_province_city_edit)).setText("浙江省杭州市");
        ((EditText) add.findViewById(R.id.address_details_edit)).setText("西湖区文三路98号");
        add.findViewById(R.id.save_btn).performClick();
        assertTrue(waitFor(add::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The picker shows the new address only after it comes back to the front, which restart
        // and resume reproduce.
        select.pause().stop().restart().resume();
        assertTrue(waitFor(() -> row(list, "新收货人") >= 0));
        TextView address = list.getAdapter().getView(row(list, "新收货人"), null, list).findViewById(R.id.select_address_text);
        // The province-city and detail fields are joined in the row with no separator.
        assertEquals("浙江省杭州市西湖区文三路98号", address.getText().toString());
    }

    @Test
    public void longPressDeletesTheAddress() {
        SignedIn.loginPrefs("99", "13800000099", "", "");
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        ListView list = select.findViewById(R.id.select_address_listview);
        // The user's only address is expected at position 0.
        assertTrue(waitFor(() -> row(list, "旧地址收货人") == 0));
        // The long-click listener is called directly with the row at position 0, which has the
        // same effect as a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        answer("是否删除该地址？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // An empty list after the delete shows the row was removed, not only that the toast
        // appeared.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
    }
}
