/*
 * Two-tab screen for doctor and hospital referrals, backed by a ViewPager and ReferralAdapter.
 * Tapping a tab header and swiping a page both end in setSelected and setCurrentItem, so header
 * and page stay in step. setSelected colours the chosen tab's text and shows its indicator image.
 * The adapter's REFERRAL_DOCTOR and REFERRAL_HOSPITAL values serve both as page positions and as
 * switch labels, so they must be compile-time constants.
 */
package com.example.health_and_beauty.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.ReferralAdapter;
import com.example.health_and_beauty.R;

public class ReferralActivity extends FragmentActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    LinearLayout backLinearLayout, referralDoctorLinearLayout, referralHospitalLinearLayout;
    TextView referralDoctorTextView, referralHospitalTextView;
    ImageView referralDoctorImageView, referralHospitalImageView;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral);
        initView();
        initEvents();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        viewPager = (ViewPager) findViewById(R.id.referral_viewpager);
        referralDoctorLinearLayout = (LinearLayout) findViewById(R.id.referral_doctor_layout);
        referralHospitalLinearLayout = (LinearLayout) findViewById(R.id.referral_hospital_layout);
        referralDoctorTextView = (TextView) findViewById(R.id.referral_doctor_text);
        referralDoctorImageView = (ImageView) findViewById(R.id.referral_doctor_image);
        referralHospitalTextView = (TextView) findViewById(R.id.referral_hospital_text);
        referralHospitalImageView = (ImageView) findViewById(R.id.referral_hospital_image);

    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        referralDoctorLinearLayout.setOnClickListener(this);
        referralHospitalLinearLayout.setOnClickListener(this);
        // setOnPageChangeListener keeps a single listener, so the anonymous listener set below
        // replaces this one and is the one the pager calls.
        viewPager.setOnPageChangeListener(this);
        // ReferralAdapter builds its pages with the support FragmentManager, which
        // getSupportFragmentManager provides because the class extends FragmentActivity.
        viewPager.setAdapter(new ReferralAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Called when a swipe settles on a page. position is the page index, which matches the
            // adapter constants, so it can go straight to setSelected.
            public void onPageSelected(int position) {
                setSelected(position);
                viewPager.setCurrentItem(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.referral_doctor_layout:
                // A header tap sets the highlight first and then moves the pager, which fires
                // onPageSelected with the same index when the page actually changes.
                setSelected(ReferralAdapter.REFERRAL_DOCTOR);
                viewPager.setCurrentItem(ReferralAdapter.REFERRAL_DOCTOR);
                break;
            case R.id.referral_hospital_layout:
                setSelected(ReferralAdapter.REFERRAL_HOSPITAL);
                viewPager.setCurrentItem(ReferralAdapter.REFERRAL_HOSPITAL);
                break;
            default:
                break;
        }

    }

    /**
     * i is a page index; values other than the two adapter constants leave the headers unchanged.
     * The selected tab gets powder text and a visible image, the other gets black text and its
     * image GONE, so after a matched call exactly one indicator shows.
     */
    private void setSelected(int i) {

        switch (i) {

            case ReferralAdapter.REFERRAL_DOCTOR:
                referralDoctorTextView.setTextColor(getResources().getColor(
                        R.color.powder));
                referralHospitalTextView.setTextColor(getResources().getColor(
                        R.color.black));
                referralDoctorImageView.setVisibility(View.VISIBLE);
                referralHospitalImageView.setVisibility(View.GONE);
                break;
            case ReferralAdapter.REFERRAL_HOSPITAL:
                referralHospitalTextView.setTextColor(getResources().getColor(
                        R.color.powder));
                referralDoctorTextView.setTextColor(getResources().getColor(
                        R.color.black));
                referralHospitalImageView.setVisibility(View.VISIBLE);
                referralDoctorImageView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

    }

    /**
     * Required by ViewPager.OnPageChangeListener; left empty, as are the two overrides below.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
