/*
 * Backs a three-page pager whose positions are named by the constants; every position gets a new
 * FragmentPatientGroup. FragmentPagerAdapter calls getItem only when no fragment exists yet for
 * that page.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.FragmentPatientGroup;

public class MessageReminberAdapter extends FragmentPagerAdapter {

	public static final int PATIENT_GROUP = 0;
	public static final int SYSTEM_MESSAGE = 1;// 系统消息
	public static final int PUSH_NOTIFICATIONS = 2;// 推送通知
	public static final int COUNT = 3;// 页数

	public MessageReminberAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return new FragmentPatientGroup();
	}

	@Override
	public int getCount() {
		return COUNT;
	}

}
