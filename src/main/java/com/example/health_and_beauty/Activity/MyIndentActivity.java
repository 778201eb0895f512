/*
 * Shows an orders screen with five tabs above a ViewPager whose fragments come from
 * MyIndentAdapter. onCreate inflates the layout and then runs initView and initEvents, in that
 * order, because initEvents uses the views that initView looks up. Tapping a tab calls setSelected
 * to restyle the tab strip and then moves the pager to the page with the same adapter constant.
 * setSelected colours the chosen label powder, shows its indicator image, and resets the other
 * four to black and hidden. The back area closes the activity.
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

import com.example.health_and_beauty.Adapter.MyIndentAdapter;
import com.example.health_and_beauty.R;

/**
 * The activity is its own click and page-change listener, so a single onClick dispatches every tab
 * tap by view id.
 */
public class MyIndentActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	public static final int REQ_LOGIN = 0;
	private ViewPager viewPager;
	LinearLayout backLinearLayout ;
	LinearLayout completeIndentLinearLayout ;//全部
	LinearLayout waitPaymentLinearLayout ;  //等待付款
	LinearLayout waitDeliveredLinearLayout ;  //等待发货
	LinearLayout waitAlreadyShipLinearLayout ;//已经发货
	LinearLayout waitEvaluationLinearLayout ;//等待评价
	/**
	 * Each tab pairs a label with an indicator image; after setSelected runs for a known tab,
	 * exactly one label is powder-coloured and exactly one image is visible.
	 */
	TextView completeTextView , waitPaymentTextView , waitDeliveredTextView,
	         waitAlreadyShipTextView , waitEvaluationTextView;
	ImageView completeImageView , waitPaymentImageView , waitDeliveredImageView ,
	         waitAlreadyShipImageView , waitEvaluationImageView;
	
	private String olist,trade_no;
	

	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, which is why it
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.my_indent);
		// initView must run first: initEvents dereferences the fields it assigns, and a field left
		// unset would fail there with a NullPointerException.
		initView();
		initEvents();
		
	}

	/**
	 * Each cast must match the widget type declared in R.layout.my_indent; findViewById returns
	 * null for an id the layout lacks, and that null only surfaces when the view is used later.
	 */
	private void initView() {
		backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
		viewPager = (ViewPager)this.findViewById(R.id.viewPager);
		completeIndentLinearLayout = (LinearLayout) this.findViewById(R.id.indent_complete_layout);
		waitPaymentLinearLayout = (LinearLayout) this.findViewById(R.id.indent_wait_payment_layout);
		waitDeliveredLinearLayout = (LinearLayout) this.findViewById(R.id.indent_wait_delivered_layout);
		waitAlreadyShipLinearLayout = (LinearLayout) this.findViewById(R.id.indent_wait_already_ship_layout);
		waitEvaluationLinearLayout = (LinearLayout) this.findViewById(R.id.indent_wait_evaluation_layout);
		completeTextView = (TextView) this.findViewById(R.id.indent_complete_text);
		completeImageView = (ImageView) this.findViewById(R.id.indent_complete_image);
		waitPaymentTextView = (TextView) this.findViewById(R.id.indent_wait_payment_text);
		waitPaymentImageView = (ImageView) this.findViewById(R.id.indent_wait_payment_image);
		waitDeliveredTextView = (TextView) this.findViewById(R.id.indent_wait_delivered_text);
		waitDeliveredImageView = (ImageView) this.findViewById(R.id.indent_wait_delivered_image);
		waitAlreadyShipTextView = (TextView) this.findViewById(R.id.indent_wait_already_ship_text);
		waitAlreadyShipImageView = (ImageView) this.findViewById(R.id.indent_wait_already_ship_image);
		waitEvaluationTextView = (TextView) this.findViewById(R.id.indent_wait_evaluation_text);
		waitEvaluationImageView = (ImageView) this.findViewById(R.id.indent_wait_evaluation_image);
	
	}

	/**
	 * Registers click handling on the back area and all five tabs, then attaches the fragment
	 * adapter to the pager.
	 */
	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		completeIndentLinearLayout.setOnClickListener(this);
		waitPaymentLinearLayout.setOnClickListener(this);
		waitDeliveredLinearLayout.setOnClickListener(this);
		waitAlreadyShipLinearLayout.setOnClickListener(this);
		waitEvaluationLinearLayout.setOnClickListener(this);
		// The three page-change callbacks below are empty, so registering here changes no
		// behaviour yet.
		viewPager.addOnPageChangeListener(this);
		// The support fragment manager is used because this is a FragmentActivity and the pager's
		// pages are fragments.
		MyIndentAdapter adapter = new MyIndentAdapter(getSupportFragmentManager());
		
		viewPager.setAdapter(adapter);
	
		
		
	}

	
	/**
	 * Each tab case restyles the strip before switching pages, and passes one adapter constant to
	 * both calls, so that constant serves as the page index; for example, tapping the wait-payment
	 * tab selects page WAIT_PAYMENT_FRAGMENT. A click from any other id does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;
		case R.id.indent_complete_layout:
			setSelected(MyIndentAdapter.COMPLETE_FRAGMENT);
			viewPager.setCurrentItem(MyIndentAdapter.COMPLETE_FRAGMENT);
			break;
		case R.id.indent_wait_payment_layout:
			setSelected(MyIndentAdapter.WAIT_PAYMENT_FRAGMENT);
			viewPager.setCurrentItem(MyIndentAdapter.WAIT_PAYMENT_FRAGMENT);
			break;
		case R.id.indent_wait_delivered_layout:
			setSelected(MyIndentAdapter.WAIT_DELIVERED_FRAGMENT);
			viewPager.setCurrentItem(MyIndentAdapter.WAIT_DELIVERED_FRAGMENT);
			break;
		case R.id.indent_wait_already_ship_layout:
			setSelected(MyIndentAdapter.WAIT_ALREADY_SHIP_FRAGMENT);
			viewPager.setCurrentItem(MyIndentAdapter.WAIT_ALREADY_SHIP_FRAGMENT);
			break;
		case R.id.indent_wait_evaluation_layout:
			setSelected(MyIndentAdapter.WAIT_EVALUATION_FRAGMENT);
			viewPager.setCurrentItem(MyIndentAdapter.WAIT_EVALUATION_FRAGMENT);
			break;
		}
	}

	/**
	 * 设置界面的选中样式
	 */
	private void setSelected(int i) {
		// Every case writes all five labels and all five images, so the result does not depend on
		// the previous selection; a value that matches no constant leaves the styling unchanged.
		// The adapter constants must be compile-time constants to serve as case labels.
		switch (i) {
		case MyIndentAdapter.COMPLETE_FRAGMENT:
			// getColor resolves the colour resource to an ARGB int each time it is called; powder
			// marks the active tab and black marks the inactive ones.
			completeTextView.setTextColor(getResources().getColor(R.color.powder));
				
			waitPaymentTextView.setTextColor(getResources().getColor(R.color.black));
			
			waitDeliveredTextView.setTextColor(getResources().getColor(R.color.black));
			
			waitAlreadyShipTextView.setTextColor(getResources().getColor(R.color.black));
			
			waitEvaluationTextView.setTextColor(getResources().getColor(R.color.black));
			
			// GONE rather than INVISIBLE, so hidden indicators take up no layout space.
			completeImageView.setVisibility(View.VISIBLE);
			waitPaymentImageView.setVisibility(View.GONE);
			waitDeliveredImageView.setVisibility(View.GONE);
			waitAlreadyShipImageView.setVisibility(View.GONE);
			waitEvaluationImageView.setVisibility(View.GONE);
			
			break;
		case MyIndentAdapter.WAIT_PAYMENT_FRAGMENT:
		
			waitPaymentTextView.setTextColor(getResources().getColor(R.color.powder));
			completeTextView.setTextColor(getResources().getColor(R.color.black));
			waitDeliveredTextView.setTextColor(getResources().getColor(R.color.black));
			waitAlreadyShipTextView.setTextColor(getResources().getColor(R.color.black));
			waitEvaluationTextView.setTextColor(getResources().getColor(R.color.black));
			
			waitPaymentImageView.setVisibility(View.VISIBLE);
			waitDeliveredImageView.setVisibility(View.GONE);
			waitAlreadyShipImageView.setVisibility(View.GONE);
			waitEvaluationImageView.setVisibility(View.GONE);
			completeImageView.setVisibility(View.GONE);
		  
			break;
		case MyIndentAdapter.WAIT_DELIVERED_FRAGMENT:
			
			waitDeliveredTextView.setTextColor(getResources().getColor(R.color.powder));
			completeTextView.setTextColor(getResources().getColor(R.color.black));
			waitAlreadyShipTextView.setTextColor(getResources().getColor(R.color.black));
			waitEvaluationTextView.setTextColor(getResources().getColor(R.color.black));
			waitPaymentTextView.setTextColor(getResources().getColor(R.color.black));
		  
			waitDeliveredImageView.setVisibility(View.VISIBLE);
			waitAlreadyShipImageView.setVisibility(View.GONE);
			waitEvaluationImageView.setVisibility(View.GONE);
			completeImageView.setVisibility(View.GONE);
			waitPaymentImageView.setVisibility(View.GONE);
		   
			break;
		case MyIndentAdapter.WAIT_ALREADY_SHIP_FRAGMENT:
			
			waitAlreadyShipTextView.setTextColor(getResources().getColor(R.color.powder));
			completeTextView.setTextColor(getResources().getColor(R.color.black));
			waitDeliveredTextView.setTextColor(getResources().getColor(R.color.black));
			waitEvaluationTextView.setTextColor(getResources().getColor(R.color.black));
			waitPaymentTextView.setTextColor(getResources().getColor(R.color.black));
		   
			waitAlreadyShipImageView.setVisibility(View.VISIBLE);
			waitDeliveredImageView.setVisibility(View.GONE);
			waitEvaluationImageView.setVisibility(View.GONE);
			completeImageView.setVisibility(View.GONE);
			waitPaymentImageView.setVisibility(View.GONE);
			
			break;
		case MyIndentAdapter.WAIT_EVALUATION_FRAGMENT:
		
			waitEvaluationTextView.setTextColor(getResources().getColor(R.color.powder));
			completeTextView.setTextColor(getResources().getColor(R.color.black));
			waitAlreadyShipTextView.setTextColor(getResources().getColor(R.color.black));
			waitDeliveredTextView.setTextColor(getResources().getColor(R.color.black));
			waitPaymentTextView.setTextColor(getResources().getColor(R.color.black));
		  
			waitEvaluationImageView.setVisibility(View.VISIBLE);
			waitAlreadyShipImageView.setVisibility(View.GONE);
			waitDeliveredImageView.setVisibility(View.GONE);
			completeImageView.setVisibility(View.GONE);
			waitPaymentImageView.setVisibility(View.GONE);
		   
			break;
		}

	}

	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Nothing happens here, so a swipe changes the page without calling setSelected, and the
	 * labels keep showing the tab that was last tapped.
	 */
	@Override
	public void onPageSelected(int arg0) {
		
	}

	

	
}
