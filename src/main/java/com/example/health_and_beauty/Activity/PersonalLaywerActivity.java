/*
 * Lawyer version of the followed-list screen, loading my_law_list through the inherited onResume
 * request. An inner adapter draws rows from the inherited lists. Each row's cancel text calls
 * cancelAttention, which posts the row's lu_id to my_law_del with Volley. When a reply carries a
 * message, the row is removed and the adapter is notified. Row taps open LaywerPersonActivity with
 * the row's id under laywerId.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的律师: the lawyers the user follows (my_law_list). A row opens the lawyer's details; the
 * row's cancel text unfollows (my_law_del). The list reloads each time the screen shows.
 */
public class PersonalLaywerActivity extends PersonalDoctorActivity {
	public PersonalLaywerActivity() {
		action = "my_law_list";
	}

	@Override
	BaseAdapter newAdapter() {
		return new MyLaywerAdapter();
	}

	/** 去找律师 */
	@Override
	Intent findIntent() {
		return new Intent(this, HomeDoctor2Activity.class).putExtra("home_type", "找律师");
	}

	@Override
	Intent detailsIntent(int position) throws JSONException {
		// This screen expects the key laywerId, not id.
		return new Intent(this, LaywerPersonActivity.class).putExtra("laywerId", lists.get(position).getString("id"));
	}

	/**
	 * Rows of my_laywer_item. The cancel text posts the follow record's lu_id to my_law_del and
	 * drops the row once a reply with a message arrives.
	 */
	class MyLaywerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the inherited lists, so the handler's clear and addAll, followed by a notify,
			// show up here.
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, but their children are looked up again on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalLaywerActivity.this).inflate(R.layout.my_laywer_item, null);
			}
			CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.laywer_head_image);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.laywer_name_text);
			TextView introTextView = (TextView) convertView.findViewById(R.id.laywer_intro_text);
			TextView cancelTextView = (TextView) convertView.findViewById(R.id.laywer_cancel_attention_text);
			try {
				// headportrait is a path joined to domainName. A missing field stops the rest of
				// this row's text, so a recycled view can keep values from an earlier row.
				Glide.with(PersonalLaywerActivity.this).load(DomainName.domainName + lists.get(position).getString("headportrait")).into(headImageView);
				nameTextView.setText(lists.get(position).getString("user"));
				introTextView.setText("擅长：" + lists.get(position).getString("begoodat"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is fetched when the tap happens, using the position captured at bind
					// time.
					cancelAttention(lists.get(position));
				}
			});
			return convertView;
		}
	}

	/**
	 * row is the list's own object; lists.remove(row) removes by that object, not by position.
	 */
	private void cancelAttention(final JSONObject row) {
		String httpurl = domainName.domainName + domainName.controller + "&a=my_law_del";
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The value is read only to check that a message key exists; without
							// one, the JSONException path skips the toast and the row stays.
							new JSONObject(response).getString("message");
							Toast.makeText(PersonalLaywerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
							lists.remove(row);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("response", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The request sends the follow record's lu_id, not the lawyer's id that
				// detailsIntent uses.
				map.put("id", row.optString("lu_id"));
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
