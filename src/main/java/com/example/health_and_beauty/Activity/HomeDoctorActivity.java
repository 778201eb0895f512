/*
 * Shows five panels in a swipeable ViewPager fed by HomeDoctorAdapter, with a row of five tab
 * icons kept in step with the current page. The home_type extra, read in onCreate, picks the
 * starting page in initDefault. Icon taps and page swipes both end in setSelected, which gives one
 * icon its selected background and resets the rest. The adapter's ASK_DOCTOR to FIND_LAYWER
 * constants serve both as switch labels and as page positions, so they must match the order in
 * which the adapter supplies its pages. onCreate runs initView, initEvents and initDefault in that
 * order because each step uses what the one before it set up.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Adapter.HomeDoctorAdapter;
import com.example.health_and_beauty.R;

public class HomeDoctorActivity extends FragmentActivity implements
		OnClickListener,OnPageChangeListener {
	// 问医生
	ImageView askDoctorImageView;

	// 找医生
	ImageView findDoctorImageView;

	// 找医院
	ImageView findHospitalImageView;

	// 找药店
	ImageView findPharmacyImageView;

	// 找律师
	ImageView findLaywerImageView;

	// 返回
	LinearLayout backLinearLayout;

	// 显示的类型
	String homeType;
	
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_doctor);
		
		Intent intent = getIntent();
		// Kept in a field because initDefault reads it only after the views and the adapter exist.
		homeType = intent.getStringExtra("home_type");
		
		initView();
		initEvents();
		initDefault();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		askDoctorImageView = (ImageView) findViewById(R.id.ask_doctor_image);
		findDoctorImageView = (ImageView) findViewById(R.id.find_doctor_image);
		findHospitalImageView = (ImageView) findViewById(R.id.find_hospital_image);
		findPharmacyImageView = (ImageView) findViewById(R.id.find_pharmacy_image);
		findLaywerImageView = (ImageView) findViewById(R.id.find_laywer_image);
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
	}

	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		askDoctorImageView.setOnClickListener(this);
		findDoctorImageView.setOnClickListener(this);
		findHospitalImageView.setOnClickListener(this);
		findPharmacyImageView.setOnClickListener(this);
		findLaywerImageView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		
		HomeDoctorAdapter shouyeAdapter;
		// The adapter is attached before initDefault runs, so setCurrentItem there has pages to
		// move to.
		shouyeAdapter = new HomeDoctorAdapter(getSupportFragmentManager());
		viewPager.setAdapter(shouyeAdapter);
	}
	
	 private void initDefault() {
	// Expects a non-null home_type. A value outside the five strings leaves the pager on page 0,
	// and no icon is given a background here.
	if(homeType.equals("问医生")){
		setSelected(HomeDoctorAdapter.ASK_DOCTOR);
		// setSelected is called directly because setCurrentItem reports no page change when the
		// target is already the current page.
		viewPager.setCurrentItem(HomeDoctorAdapter.ASK_DOCTOR);
	}else if(homeType.equals("找医生")){
		setSelected(HomeDoctorAdapter.FIND_DOCTOR);
		viewPager.setCurrentItem(HomeDoctorAdapter.FIND_DOCTOR);
	}else if(homeType.equals("找医院")){
		setSelected(HomeDoctorAdapter.FIND_HOSPITAL);
		viewPager.setCurrentItem(HomeDoctorAdapter.FIND_HOSPITAL);
	}else if(homeType.equals("找药店")){
		setSelected(HomeDoctorAdapter.FIND_PHARMACY);
		viewPager.setCurrentItem(HomeDoctorAdapter.FIND_PHARMACY);
	}else if(homeType.equals("找律师")){
		setSelected(HomeDoctorAdapter.FIND_LAYWER);
		viewPager.setCurrentItem(HomeDoctorAdapter.FIND_LAYWER);
	}
}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// Closes the screen without setting a result.
			finish();
			break;
		case R.id.ask_doctor_image:
			// Sets the icons first, then the page. If the page actually changes, onPageSelected
			// calls setSelected again with the same index and repeats the same background calls.
			setSelected(HomeDoctorAdapter.ASK_DOCTOR);
			viewPager.setCurrentItem(HomeDoctorAdapter.ASK_DOCTOR);
			break;
		case R.id.find_doctor_image:
			setSelected(HomeDoctorAdapter.FIND_DOCTOR);
			viewPager.setCurrentItem(HomeDoctorAdapter.FIND_DOCTOR);
			break;
		case R.id.find_hospital_image:
			setSelected(HomeDoctorAdapter.FIND_HOSPITAL);
			viewPager.setCurrentItem(HomeDoctorAdapter.FIND_HOSPITAL);
			break;
		case R.id.find_pharmacy_image:
			setSelected(HomeDoctorAdapter.FIND_PHARMACY);
			viewPager.setCurrentItem(HomeDoctorAdapter.FIND_PHARMACY);
			break;
		case R.id.find_laywer_image:
			setSelected(HomeDoctorAdapter.FIND_LAYWER);
			viewPager.setCurrentItem(HomeDoctorAdapter.FIND_LAYWER);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes an adapter page index. Each case sets all five backgrounds, so after any known index
	 * exactly one icon is highlighted; an unknown index changes nothing.
	 */
	private void setSelected(int i) {
		switch (i) {
		case HomeDoctorAdapter.ASK_DOCTOR:
			// These are backgrounds, so they sit behind any src image the layout gives the icons.
			askDoctorImageView
					.setBackgroundResource(R.drawable.ask_doctor_selected);
			findDoctorImageView.setBackgroundResource(R.drawable.find_doctor);
			findHospitalImageView
					.setBackgroundResource(R.drawable.find_hospital);
			findPharmacyImageView
					.setBackgroundResource(R.drawable.find_pharmacy);
			findLaywerImageView.setBackgroundResource(R.drawable.find_laywer);
			break;
		case HomeDoctorAdapter.FIND_DOCTOR:
			findDoctorImageView
					.setBackgroundResource(R.drawable.find_doctor_selected);
			askDoctorImageView.setBackgroundResource(R.drawable.ask_doctor);
			findHospitalImageView
					.setBackgroundResource(R.drawable.find_hospital);
			findPharmacyImageView
					.setBackgroundResource(R.drawable.find_pharmacy);
			findLaywerImageView.setBackgroundResource(R.drawable.find_laywer);
			break;
		case HomeDoctorAdapter.FIND_HOSPITAL:
			findHospitalImageView
					.setBackgroundResource(R.drawable.find_hospital_selected);
			askDoctorImageView.setBackgroundResource(R.drawable.ask_doctor);
			findDoctorImageView.setBackgroundResource(R.drawable.find_doctor);
			findPharmacyImageView
					.setBackgroundResource(R.drawable.find_pharmacy);
			findLaywerImageView.setBackgroundResource(R.drawable.find_laywer);
			break;
		case HomeDoctorAdapter.FIND_PHARMACY:
			findPharmacyImageView
					.setBackgroundResource(R.drawable.find_pharmacy_selected);
			findHospitalImageView
					.setBackgroundResource(R.drawable.find_hospital);
			askDoctorImageView.setBackgroundResource(R.drawable.ask_doctor);
			findDoctorImageView.setBackgroundResource(R.drawable.find_doctor);
			findLaywerImageView.setBackgroundResource(R.drawable.find_laywer);
			break;
		case HomeDoctorAdapter.FIND_LAYWER:
			findLaywerImageView.setBackgroundResource(R.drawable.find_laywer_selected);
			findPharmacyImageView
					.setBackgroundResource(R.drawable.find_pharmacy);
			findHospitalImageView
					.setBackgroundResource(R.drawable.find_hospital);
			askDoctorImageView.setBackgroundResource(R.drawable.ask_doctor);
			findDoctorImageView.setBackgroundResource(R.drawable.find_doctor);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the settled page matters for the icons, so scroll progress is ignored.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Fires both for swipes and for setCurrentItem calls that change the page, so the icons
		// follow either kind of move.
		setSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
