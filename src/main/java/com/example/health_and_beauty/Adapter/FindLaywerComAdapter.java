/*
 * Binds a list of JSON records to rows of the find_laywer_item layout, showing a round head image,
 * name, introduction and address for each record while keeping the distance text hidden. Rows are
 * recycled through convertView, and getId lets callers read the "id" string of a tapped row from
 * the same list the adapter was built with.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindLaywerComAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list reference, so getCount and getView read its current
	 * contents and changes show once the list view is refreshed.
	 */
	private List<JSONObject> lists;
	private Context context;
	public FindLaywerComAdapter(Context context,List<JSONObject> lists){
		this.context = context;
		this.lists = lists;
	}
	@Override
	public int getCount() {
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
	/**
	 * Returns the record's "id" as a string, or an empty string when the record has no such key.
	 */
	public String getId(int position) {
		String id = "";
		try {
			id = lists.get(position).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a reused row keeps its old texts until they
		// are set below.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.find_laywer_item, null,false);
		 }
		CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.laywer_head_image);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.laywer_name_text);
		TextView distanceTextView = (TextView) convertView.findViewById(R.id.laywer_distance_text);
		// The distance field of this layout is hidden for every row.
		distanceTextView.setVisibility(View.GONE);
		TextView introTextView = (TextView) convertView.findViewById(R.id.laywer_intro_text);
		TextView locationAddressTextView = (TextView) convertView.findViewById(R.id.laywer_location_address_text);
		DomainName domaiName = new DomainName();
		// All reads share one try, so the first missing key stops the remaining fields of this row
		// from being set.
		try {
			String head = lists.get(position).getString("picture");
			String name = lists.get(position).getString("name");
			nameTextView.setText(name);
			String intro = lists.get(position).getString("introduce");
			introTextView.setText(intro);
			String locationAddress = lists.get(position).getString("address");
			locationAddressTextView.setText(locationAddress);
			// The picture value is a path appended to the domain prefix to form the image URL.
			Glide.with(parent.getContext()).load(domaiName.domainName+head).asBitmap().into(headImageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
