/*
 * Provides the five order tabs of a fragment pager, one fragment class per position from
 * COMPLETE_FRAGMENT (0) to WAIT_EVALUATION_FRAGMENT (4). The constants fix both the tab order and
 * the switch in getItem, so adding or moving a tab means changing COUNT and a matching case
 * together.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.FragmentAlreadyShipIndent;
import com.example.health_and_beauty.Fragment.FragmentCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentDeliveredIndent;
import com.example.health_and_beauty.Fragment.FragmentEvaluationIndent;
import com.example.health_and_beauty.Fragment.FragmentWaitPaymentIndent;

public class MyIndentAdapter extends FragmentPagerAdapter {

    /**
     * Must equal the number of cases in getItem. A larger value would let the pager ask for a
     * position that returns null.
     */
    public static final int COUNT = 5;
    public static final int COMPLETE_FRAGMENT = 0;
    public static final int WAIT_PAYMENT_FRAGMENT = 1;
    public static final int WAIT_DELIVERED_FRAGMENT = 2;
    public static final int WAIT_ALREADY_SHIP_FRAGMENT = 3;
    public static final int WAIT_EVALUATION_FRAGMENT = 4;

    public MyIndentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for a position, so each
        // tab's fragment is normally created once and then kept.
        Fragment fragment = null;
        switch (position) {
            case COMPLETE_FRAGMENT:
                fragment = new FragmentCompleteIndent();
                break;
            case WAIT_PAYMENT_FRAGMENT:
                fragment = new FragmentWaitPaymentIndent();
                break;
            case WAIT_DELIVERED_FRAGMENT:
                fragment = new FragmentDeliveredIndent();
                break;
            case WAIT_ALREADY_SHIP_FRAGMENT:
                fragment = new FragmentAlreadyShipIndent();
                break;
            case WAIT_EVALUATION_FRAGMENT:
                fragment = new FragmentEvaluationIndent();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
