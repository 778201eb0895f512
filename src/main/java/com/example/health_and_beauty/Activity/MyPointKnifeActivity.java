/*
 * Shows a list screen built from MyPointKnifeAdapter and a back area that closes the activity.
 * onCreate creates the adapter before initView, because initView attaches it to the ListView.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.MyPointKnifeAdapter;
import com.example.health_and_beauty.R;

public class MyPointKnifeActivity extends Activity implements View.OnClickListener{

	LinearLayout backLinearLayout ;
	MyPointKnifeAdapter myPointKnifeAdapter ;
	ListView listView ;
	

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_point_knife);
		// Created with this activity as its context; it has to exist before initView passes it to
		// setAdapter.
		myPointKnifeAdapter = new MyPointKnifeAdapter(this);
		
		initView();
		initEvents();
	}

	private void initView() {
		backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
		listView = (ListView) this.findViewById(R.id.point_knife_listview);
		listView.setAdapter(myPointKnifeAdapter);
		
	}

	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		
	}

	/**
	 * Only the back area is registered, so the default branch is never reached by the shown
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}
		
	}

}
