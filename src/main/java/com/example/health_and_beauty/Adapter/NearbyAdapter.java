/*
 * Supplies a view pager with two fragment pages and creates a new fragment whenever the pager asks
 * for one. The constants map page indices to fragment classes, and COUNT fixes the page total.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.DoctorFragmentTheClosest;
import com.example.health_and_beauty.Fragment.HospitalFragmentTheClosest;

/**
 * Two-page pager. Page 0 is DoctorFragmentTheClosest and page 1 is HospitalFragmentTheClosest.
 */
public class NearbyAdapter extends FragmentPagerAdapter{

    public static final int DOCTOR_FRAGMENT=0;
    public static final int HOSPITAL_FRAGMENT=1;
    public static final int COUNT=2;

    public NearbyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 fall through and return null. getCount returning COUNT
        // keeps the pager to those two.
        Fragment fragment=null;
        switch (position) {
            case DOCTOR_FRAGMENT:
                fragment=new DoctorFragmentTheClosest();
                break;
            case HOSPITAL_FRAGMENT:
                fragment=new HospitalFragmentTheClosest();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
