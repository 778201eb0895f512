package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentProCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentProWaitPaymentIndent;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job H2: my project orders by state. */
public class MyProjectIndentActivityTest extends BackendTestBase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void projectOrdersShowStateAndCodeAndTabsDoNotDoubleTheirRows() {
        SignedIn.loginPrefs("90", "13800000090", "", "");
        MyProjectIndentActivity screen = Robolectric.buildActivity(MyProjectIndentActivity.class).setup().get();
        ListView all = MyIndentActivityTest.orderPage(screen, FragmentProCompleteIndent.class, "908");
        View paid = MyIndentActivityTest.row(all, "908");
        assertEquals("玻尿酸填充", text(paid, R.id.indent_product_name_text));
        assertTrue(text(paid, R.id.tv_state).endsWith("已支付"));
        assertTrue(text(paid, R.id.tv_ucode).endsWith("03200908"));
        assertTrue(text(MyIndentActivityTest.row(all, "907"), R.id.tv_state).endsWith("待支付"));
        screen.findViewById(R.id.ll_wait_pay).performClick();
        ListView unpaid = MyIndentActivityTest.orderPage(screen, FragmentProWaitPaymentIndent.class, "907");
        assertNull(MyIndentActivityTest.row(unpaid, "908"));
        ViewPager pager = screen.findViewById(R.id.viewPager);
        pager.setCurrentItem(3, false); // swiped to the last page: the wait-payment page's view is dropped
        assertNull(MyIndentActivityTest.orders(screen, FragmentProWaitPaymentIndent.class));
        pager.setCurrentItem(1, false); // and back: its view is made again
        ListView again = MyIndentActivityTest.orderPage(screen, FragmentProWaitPaymentIndent.class, "907");
        assertEquals(1, again.getAdapter().getCount() - again.getFooterViewsCount());
    }
}
