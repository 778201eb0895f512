/*
 * Shows project orders under four state tabs over a ViewPager whose pages come from
 * MyProIndentAdapter. The tab arrays are indexed the same way as the pages. A tap calls
 * setSelected and moves the pager; a swipe reaches setSelected through onPageSelected. So the
 * highlight always follows the current page, starting from tab 0.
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

import com.example.health_and_beauty.Adapter.MyProIndentAdapter;
import com.example.health_and_beauty.R;

/**
 * 项目订单：全部 / 待付款 / 就诊中 / 待评价。Tab index i is also the ViewPager page i.
 */
public class MyProjectIndentActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    LinearLayout backLinearLayout;
    /**
     * These are parallel arrays: index i in each holds the layout, label and marker of the same
     * tab, which is also pager page i.
     */
    private LinearLayout[] tabLayouts = new LinearLayout[4];
    private TextView[] tabTexts = new TextView[4];
    private ImageView[] tabImages = new ImageView[4];

    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_indent);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayouts[0] = (LinearLayout) findViewById(R.id.ll_all);
        tabLayouts[1] = (LinearLayout) findViewById(R.id.ll_wait_pay);
        tabLayouts[2] = (LinearLayout) findViewById(R.id.ll_payed);
        tabLayouts[3] = (LinearLayout) findViewById(R.id.ll_complete);
        tabTexts[0] = (TextView) findViewById(R.id.tv_all);
        tabTexts[1] = (TextView) findViewById(R.id.tv_wait_pay);
        tabTexts[2] = (TextView) findViewById(R.id.tv_payed);
        tabTexts[3] = (TextView) findViewById(R.id.tv_complete);
        tabImages[0] = (ImageView) findViewById(R.id.iv_all);
        tabImages[1] = (ImageView) findViewById(R.id.iv_wait_pay);
        tabImages[2] = (ImageView) findViewById(R.id.iv_payed);
        tabImages[3] = (ImageView) findViewById(R.id.iv_complete);

        backLinearLayout.setOnClickListener(this);
        // Every tab layout shares this click handler, and onClick tells them apart by identity.
        for (LinearLayout layout : tabLayouts) {
            layout.setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new MyProIndentAdapter(getSupportFragmentManager()));
        // Highlights the first tab to match the pager's starting page.
        setSelected(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
            return;
        }
        // Compares view references, so a tap selects the tab whose stored layout was clicked; taps
        // on other views change nothing.
        for (int i = 0; i < tabLayouts.length; i++) {
            if (v == tabLayouts[i]) {
                setSelected(i);
                viewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * 设置界面的选中样式
     */
    private void setSelected(int index) {
        // The selected tab gets powder text and a visible marker image; every other tab goes back
        // to black text with its image GONE.
        for (int i = 0; i < tabTexts.length; i++) {
            tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.powder : R.color.black));
            tabImages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setSelected(position);
    }
}
