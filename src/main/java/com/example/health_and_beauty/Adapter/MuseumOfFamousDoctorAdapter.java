/*
 * Supplies the two pages of a fragment pager: page 0 is DoctorMuseumOfFamous and page 1 is
 * DoctorMuseumOfFamousCloset. getCount fixes the page count at COUNT, so getItem is only asked for
 * these two positions. FragmentPagerAdapter creates each page's fragment the first time it is
 * needed and reuses it afterwards.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.DoctorMuseumOfFamous;
import com.example.health_and_beauty.Fragment.DoctorMuseumOfFamousCloset;

public class MuseumOfFamousDoctorAdapter extends FragmentPagerAdapter {
    public static final int COUNT = 2;
    public static final int COMPREHENSIVE_RANKING = 0;
    public static final int THE_CLOSEST =1;
    public MuseumOfFamousDoctorAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than the two constants leaves this null.
        Fragment fragment = null;
        switch (position) {
            case COMPREHENSIVE_RANKING:
                fragment = new DoctorMuseumOfFamous();
                break;
            case THE_CLOSEST:
                fragment = new DoctorMuseumOfFamousCloset();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

}
