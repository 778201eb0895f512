/*
 * Splits a comma-separated specialty string into one row per part; without a comma there is a
 * single row showing the whole string. "a,b,c" gives 3 rows and "a" gives 1. Java's split drops
 * trailing empty parts, so "a,b," gives 2 rows and "," gives 0.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;

public class LikeAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	String goodAt;//擅长
	/**
	 * Null when goodAt has no comma; every method checks for a comma before reading it.
	 */
	String[] sourceStrArray;
	
	/**
	 * goodAt must not be null.
	 */
	public LikeAdapter(Context context, String goodAt) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.goodAt = goodAt;
		String sub = ",";
		if(goodAt.indexOf(sub) >= 0){
			sourceStrArray = goodAt.split(",");
		}
	}

	@Override
	public int getCount() {
		int length = 1;
		String sub = ",";
		if(goodAt.indexOf(sub) >= 0){
			// Taken from the split result, so it can be 0 when goodAt contains only commas.
			length = sourceStrArray.length;
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.like_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.doctor_like_item);
		String sub = ",";
		// With an empty split result getCount is 0, so no row is requested; the length check only
		// decides which text to use.
		if(goodAt.indexOf(sub) >= 0 && sourceStrArray.length != 0){
			tv.setText(sourceStrArray[position]);
		} else {
			tv.setText(goodAt);
		}
		return convertView;
	}

}
