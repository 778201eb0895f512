/*
 * Hosts one of five panels in the fl_homedoc container, under a row of five tab icons. The
 * launching intent's home_type string picks the first fragment in initEvents. Each later icon tap
 * in onClick repeats the same work: it gives the tapped icon its selected image, resets the other
 * four, and replaces the container's content with a new fragment instance. The back row finishes
 * the activity. onCreate must run initView before initEvents, because the listeners and image
 * calls use the views that initView looks up.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Fragment.FindDocFragment;
import com.example.health_and_beauty.Fragment.FragmentAskDoctor;
import com.example.health_and_beauty.Fragment.FragmentFindHospital;
import com.example.health_and_beauty.Fragment.FragmentFindLaywer;
import com.example.health_and_beauty.Fragment.FragmentFindPharmacy;
import com.example.health_and_beauty.R;

/**
 * Tab state lives only in the icon images; no field records which tab is current.
 */
public class HomeDoctor2Activity extends FragmentActivity implements OnClickListener{

	/**
	 * The five tab icons, in the fixed order that every selection block below sets them.
	 */
	private ImageView iv_askdoc,iv_finddoc,iv_findhos,iv_findpha,iv_findlay;
	private LinearLayout ll_back_homedoc;
	/**
	 * Each field gets a new instance on every selection and is never read back, so it refers only
	 * to the fragment placed most recently for that tab.
	 */
	private Fragment askdoc,finddoc,findhos,findpha,findlay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold fl_homedoc and the six views that initView looks up.
		setContentView(R.layout.activity_home_doctor2);
		initView();
		initEvents();
	}
	private void initView()
	{
		ll_back_homedoc = (LinearLayout) findViewById(R.id.ll_back_homedoc);
		iv_askdoc = (ImageView) findViewById(R.id.iv_askdoc);
		iv_finddoc = (ImageView) findViewById(R.id.iv_finddoc);
		iv_findhos = (ImageView) findViewById(R.id.iv_findhos);
		iv_findpha = (ImageView) findViewById(R.id.iv_findpha);
		iv_findlay = (ImageView) findViewById(R.id.iv_findlay);
	}
	
	private void initEvents()
	{
		ll_back_homedoc.setOnClickListener(this);
		iv_askdoc.setOnClickListener(this);
		iv_finddoc.setOnClickListener(this);
		iv_findhos.setOnClickListener(this);
		iv_findpha.setOnClickListener(this);
		iv_findlay.setOnClickListener(this);
		
		// One transaction serves whichever branch matches. If home_type is missing or matches none
		// of the five strings, the transaction is never committed, the container stays empty and
		// the icons keep their layout images.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Intent intent = getIntent();
		String type = intent.getStringExtra("home_type");
		// Calling equals on the constant means a missing extra (null) just fails every test
		// instead of throwing.
		if("问医生".equals(type))
		{
			// Each branch sets all five icons, not only the selected one, so exactly one icon
			// shows its selected image.
			iv_askdoc.setImageResource(R.drawable.ask_doctor_selected);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			askdoc = new FragmentAskDoctor();
			// commit only schedules the replacement; the fragment is attached after onCreate
			// returns, not at this point.
			ft.replace(R.id.fl_homedoc, askdoc).commit();
		}
		else if ("找医生".equals(type)) {
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor_selected);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			finddoc = new FindDocFragment();
			ft.replace(R.id.fl_homedoc, finddoc).commit();
		}
		else if ("找医院".equals(type)) {
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital_selected);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			findhos = new FragmentFindHospital();
			ft.replace(R.id.fl_homedoc, findhos).commit();
		}
		else if ("找药店".equals(type)) {
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy_selected);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			findpha = new FragmentFindPharmacy();
			ft.replace(R.id.fl_homedoc, findpha).commit();
		}
		else if ("找律师".equals(type)) {
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer_selected);
			findlay = new FragmentFindLaywer();
			ft.replace(R.id.fl_homedoc, findlay).commit();
		}
	}
	@Override
	public void onClick(View v) {
		// A fresh transaction is started for each click; the back case leaves it uncommitted.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.ll_back_homedoc:
			// Closes this screen without setting any result for the caller.
			finish();
			break;
		case R.id.iv_askdoc:
			// These five blocks mirror the branches in initEvents, so a change to one tab's images
			// or fragment has to be made in both places.
			iv_askdoc.setImageResource(R.drawable.ask_doctor_selected);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			// A new fragment is built even when the tapped tab is already showing, so a repeat tap
			// replaces the panel with a fresh instance that starts over.
			askdoc = new FragmentAskDoctor();
			ft.replace(R.id.fl_homedoc, askdoc).commit();
			break;
		case R.id.iv_finddoc:
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor_selected);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			finddoc = new FindDocFragment();
			ft.replace(R.id.fl_homedoc, finddoc).commit();
			break;
		case R.id.iv_findhos:
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital_selected);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			findhos = new FragmentFindHospital();
			ft.replace(R.id.fl_homedoc, findhos).commit();
			break;
		case R.id.iv_findpha:
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy_selected);
			iv_findlay.setImageResource(R.drawable.find_laywer);
			findpha = new FragmentFindPharmacy();
			ft.replace(R.id.fl_homedoc, findpha).commit();
			break;
		case R.id.iv_findlay:
			iv_askdoc.setImageResource(R.drawable.ask_doctor);
			iv_finddoc.setImageResource(R.drawable.find_doctor);
			iv_findhos.setImageResource(R.drawable.find_hospital);
			iv_findpha.setImageResource(R.drawable.find_pharmacy);
			iv_findlay.setImageResource(R.drawable.find_laywer_selected);
			findlay = new FragmentFindLaywer();
			ft.replace(R.id.fl_homedoc, findlay).commit();
			break;
		}
		
	}

}
