/*
 * Supplies the five pages of a view pager, creating a new fragment for each position: ask doctor,
 * find doctor, find hospital, find pharmacy and find laywer.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.FragmentAskDoctor;
import com.example.health_and_beauty.Fragment.FragmentFindDoctor;
import com.example.health_and_beauty.Fragment.FragmentFindHospital;
import com.example.health_and_beauty.Fragment.FragmentFindLaywer;
import com.example.health_and_beauty.Fragment.FragmentFindPharmacy;

public class HomeDoctorAdapter extends FragmentPagerAdapter {
	/**
	 * Page count returned by getCount; it must stay equal to the number of position constants
	 * below, or the pager asks for pages that return null.
	 */
	public static final int COUNT = 5;
	public static final int  ASK_DOCTOR = 0;
	public static final int  FIND_DOCTOR = 1;
	public static final int FIND_HOSPITAL = 2;
	public static final int FIND_PHARMACY = 3;
	public static final int FIND_LAYWER = 4;
	public HomeDoctorAdapter(FragmentManager fm) {
		super(fm);
	}

	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Each constant maps one page position to its fragment; any position outside 0 to 4 falls
		// to default and returns null.
		switch (position) {
		case ASK_DOCTOR:
			fragment = new FragmentAskDoctor();
			break;
		case FIND_DOCTOR:
			fragment = new FragmentFindDoctor();
			break;
		case FIND_HOSPITAL:
			fragment = new FragmentFindHospital();
			break;
		case FIND_PHARMACY:
			fragment = new FragmentFindPharmacy();
			break;
		case FIND_LAYWER:
			fragment = new FragmentFindLaywer();
			break;

		default:break;
		}
		return fragment;
	}
	

	@Override
	public int getCount() {
		return COUNT;
	}

}
