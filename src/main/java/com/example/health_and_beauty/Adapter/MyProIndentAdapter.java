/*
 * Supplies the four product-order pages to a ViewPager through FragmentPagerAdapter. getItem turns
 * a page position into a new fragment for that order state, and getCount fixes the page count at
 * four.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.FragmentProAlreadyShipIndent;
import com.example.health_and_beauty.Fragment.FragmentProCompleteIndent;
import com.example.health_and_beauty.Fragment.FragmentProEvaluationIndent;
import com.example.health_and_beauty.Fragment.FragmentProWaitPaymentIndent;

/**
 * 商品订单页面的Fragment适配器
 */
public class MyProIndentAdapter extends FragmentPagerAdapter {

    //定义变量
    public static final int COUNT = 4;

    /**
     * 已完成订单Fragment
     */
    public static final int COMPLETE_FRAGMENT = 0;

    /**
     * 待付款fragment
     */
    public static final int WAIT_PAYMENT_FRAGMENT = 1;

    /**
     * 待收货fragment
     */
    public static final int WAIT_ALREADY_SHIP_FRAGMENT = 2;

    /**
     * 待评价fragment
     */
    public static final int WAIT_EVALUATION_FRAGMENT=3;

    public MyProIndentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        //由position来判断使用哪个fragment
        switch (position) {
            case COMPLETE_FRAGMENT:
                fragment=new FragmentProCompleteIndent();
                break;
            case WAIT_PAYMENT_FRAGMENT:
                fragment=new FragmentProWaitPaymentIndent();
                break;
            case WAIT_ALREADY_SHIP_FRAGMENT:
                fragment=new FragmentProAlreadyShipIndent();
                break;
            case WAIT_EVALUATION_FRAGMENT:
                fragment=new FragmentProEvaluationIndent();
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return COUNT;
    }
}
