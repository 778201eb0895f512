/*
 * Supplies the two pages of the referral pager: position 0 (REFERRAL_DOCTOR) builds a
 * FragmentReferralDoctor and position 1 (REFERRAL_HOSPITAL) a FragmentReferralHospital.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.FragmentReferralDoctor;
import com.example.health_and_beauty.Fragment.FragmentReferralHospital;

public class ReferralAdapter extends FragmentPagerAdapter {
	public static final int COUNT = 2;
	public static final int REFERRAL_DOCTOR = 0;
	public static final int REFERRAL_HOSPITAL = 1;

	public ReferralAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any other position returns null; because getCount reports COUNT (2), the pager only asks
		// for 0 and 1, so a new page needs both a case and a larger COUNT.
		Fragment fragment = null;
		switch (position) {
		// 转诊医生
		case REFERRAL_DOCTOR:
			fragment = new FragmentReferralDoctor();
			break;
		// 转诊医院
		case REFERRAL_HOSPITAL:
			fragment = new FragmentReferralHospital();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

}
