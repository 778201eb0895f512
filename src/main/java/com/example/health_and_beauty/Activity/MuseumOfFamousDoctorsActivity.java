/*
 * Hosts two fragment pages, overall ranking and closest doctors, in a ViewPager with two header
 * tabs kept in step with it. Tapping a tab recolours the tabs and moves the pager; swiping moves
 * the pager first, and onPageSelected then recolours the tabs. The scan icon starts
 * CaptureActivity for a result, and onActivityResult parses the scanned text to open either a
 * doctor or a hospital details screen. The search icon opens SearchDoctorActivity with an empty
 * query.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.MuseumOfFamousDoctorAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;

/**
 * 名医馆: two pages, famous doctors by overall ranking and the nearest famous doctors.
 */
public class MuseumOfFamousDoctorsActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Header views bound in initView; initEvents relies on them being non-null.
     */
    LinearLayout backLinearLayout, comprehensiveRankingLinearLayout, theClosestLinearLayout;
    TextView comprehensiveRankingTextView, theClosestTextView;
    ImageView scanImageView, searchImageView;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.museum_of_famous_doctors);
        initView();
        initEvents();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        comprehensiveRankingLinearLayout = (LinearLayout) findViewById(R.id.comprehensive_ranking_layout);
        comprehensiveRankingTextView = (TextView) findViewById(R.id.comprehensive_ranking_text);
        theClosestLinearLayout = (LinearLayout) findViewById(R.id.the_closest_layout);
        theClosestTextView = (TextView) findViewById(R.id.the_closest_text);
        scanImageView = (ImageView) findViewById(R.id.iv_scan);
        searchImageView = (ImageView) findViewById(R.id.iv_search);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        comprehensiveRankingLinearLayout.setOnClickListener(this);
        theClosestLinearLayout.setOnClickListener(this);
        scanImageView.setOnClickListener(this);
        searchImageView.setOnClickListener(this);
        // The adapter decides how many pages there are and their order; the tab constants index
        // into it.
        viewPager.setAdapter(new MuseumOfFamousDoctorAdapter(getSupportFragmentManager()));
        // Keeps the tab colours matching the page after a swipe, which does not pass through
        // onClick.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                setSelected(position);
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
            case R.id.comprehensive_ranking_layout:
                // Recolours at once, without waiting for the pager's callback; if that callback
                // also fires, it repaints with the same choice.
                setSelected(MuseumOfFamousDoctorAdapter.COMPREHENSIVE_RANKING);
                viewPager.setCurrentItem(MuseumOfFamousDoctorAdapter.COMPREHENSIVE_RANKING);
                break;
            case R.id.the_closest_layout:
                setSelected(MuseumOfFamousDoctorAdapter.THE_CLOSEST);
                viewPager.setCurrentItem(MuseumOfFamousDoctorAdapter.THE_CLOSEST);
                break;
            case R.id.iv_scan:
                // The result is handled in onActivityResult, which checks the result code, not
                // this request code.
                startActivityForResult(new Intent(this, CaptureActivity.class), 100);
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, SearchDoctorActivity.class);
                // An empty search extra opens the search screen without a query.
                intent.putExtra("search", "");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * i is a pager position: 0 paints the ranking label powder and 1 paints the closest label
     * powder, with the other black; any other value leaves both black.
     */
    private void setSelected(int i) {
        comprehensiveRankingTextView.setTextColor(getResources().getColor(i == 0 ? R.color.powder : R.color.black));
        theClosestTextView.setTextColor(getResources().getColor(i == 1 ? R.color.powder : R.color.black));
    }

    /**
     * 扫码回掉: "type=2|-|id=5" opens doctor 5, any other type the hospital with that id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 is handled; any other result, such as a cancelled scan, does
        // nothing.
        if (resultCode == 100) {
            // Trace for "type=2|-|id=5": splitting on "=" gives ["type", "2|-|id", "5"]. The text
            // must contain at least two "=" signs for equ[2] to exist.
            String[] equ = data.getExtras().getString("result").split("=");
            // The "|" is escaped because split takes a regex; "2|-|id" yields "2" as the first
            // piece.
            String tag = equ[1].split("\\|")[0];
            // A tag of "2" opens doctor details and any other tag opens hospital details; both
            // receive equ[2], such as "5", as id.
            Intent intent = new Intent(this, "2".equals(tag) ? DoctorDetailsActivity.class : HospitalDetailsActivity.class);
            intent.putExtra("id", equ[2]);
            startActivity(intent);
        }
    }
}
