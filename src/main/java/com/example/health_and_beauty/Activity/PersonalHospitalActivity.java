/*
 * Hospital version of the followed-list screen. The constructor swaps action to my_hospital_list
 * before onCreate runs, so the inherited load fetches hospitals. The three hooks supply the
 * hospital adapter, the hospital list as the place to find more, and hospital details opened with
 * the row's id.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.example.health_and_beauty.Adapter.MyHospitalAdapter;

import org.json.JSONException;

/**
 * 关注的医院: the hospitals the user follows (my_hospital_list). A row opens the hospital's details;
 * cancelling a follow is done in MyHospitalAdapter. The list reloads each time the screen shows.
 */
public class PersonalHospitalActivity extends PersonalDoctorActivity {
	public PersonalHospitalActivity() {
		action = "my_hospital_list";
	}

	@Override
	BaseAdapter newAdapter() {
		return new MyHospitalAdapter(this, lists);
	}

	/** 去找医院: the hospital list has follow buttons */
	@Override
	Intent findIntent() {
		return new Intent(this, NewHosptialActivity.class);
	}

	@Override
	Intent detailsIntent(int position) throws JSONException {
		return new Intent(this, HospitalDetailsActivity.class).putExtra("id", lists.get(position).getString("id"));
	}
}
