/*
 * Shows each entry's "user" and "money" values as the name and amount in a list row, inflating a
 * new row on every call.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveTheWallAdapter extends BaseAdapter {
	
	private Context context;
	LayoutInflater inflater;
	private List<JSONObject> lists;
	
	public   LoveTheWallAdapter(Context context, List<JSONObject> lists) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are ignored, so each call builds a fresh view.
		convertView = inflater.inflate(R.layout.love_the_wall_item,null);
		ImageView headImageView = (ImageView) convertView.findViewById(R.id.love_head_image);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.love_name_text);
		TextView priceTextView = (TextView) convertView.findViewById(R.id.love_price_text);
		try {
			nameTextView.setText(lists.get(position).getString("user"));
			priceTextView.setText(lists.get(position).getString("money"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
