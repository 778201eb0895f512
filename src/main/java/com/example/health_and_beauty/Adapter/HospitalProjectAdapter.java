/*
 * Lists project items from JSON records with an image, name, a second text line, current and
 * original price. The constructor's flag chooses whether the second line shows the hospital name
 * or the project's content text, and getId gives callers the "id" of a row's record.
 */
package com.example.health_and_beauty.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalProjectAdapter extends BaseAdapter {

	private Context context;
	private List<JSONObject> lists;
	String name;
	String hospital;
	String newPrice;
	String oldPrice;
	String project;
	/**
	 * Reassigned on each getView call, so it refers only to the image view of the row bound last.
	 */
	ImageView projectImageView;
	DomainName domainName = new DomainName();
	/**
	 * Fixed at construction: true shows "hospitalname", false shows "content" in the second line.
	 */
	private boolean isShowHospitalName ;

	public HospitalProjectAdapter(Context context, List<JSONObject> lists, boolean isShowHospitalName){
		this.lists = lists;
		this.context = context;
		this.isShowHospitalName = isShowHospitalName;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * Returns an empty string when the record lacks "id"; the exception is swallowed without
	 * logging.
	 */
	public String getId(int position) {
		String id = "";
		try {
			id = lists.get(position).getString("id");
		} catch (JSONException e) {
		}
		return id;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_project_item, null,false);
		}
		projectImageView = (ImageView) convertView.findViewById(R.id.project_image);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.project_name_text);
		TextView hospitalTextView = (TextView) convertView.findViewById(R.id.project_hospital_text);
		TextView newPriceTextView = (TextView) convertView.findViewById(R.id.project_now_price_text);
		TextView oldPriceTextView = (TextView) convertView.findViewById(R.id.project_old_price_text);
		// A missing key stops binding at that field, so later fields and the image are not set for
		// this row.
		try {
			name = lists.get(position).getString("name");
			nameTextView.setText(name);
			if(isShowHospitalName){
				hospital = lists.get(position).getString("hospitalname");
				hospitalTextView.setText(hospital);
			}else {
				hospital = lists.get(position).getString("content");
				hospitalTextView.setText(hospital);
			}
			newPrice = lists.get(position).getString("currentprice");
			newPriceTextView.setText(newPrice);
			oldPrice = lists.get(position).getString("originalprice");
			oldPriceTextView.setText(oldPrice);
			project = lists.get(position).getString("projectmap");
			// The projectmap path is appended to the domain prefix; img_null is shown if loading
			// fails.
			Glide.with(MyApplication.getInstance().getApplicationContext()).
					load(domainName.domainName+project).
					error(R.drawable.img_null).
					into(projectImageView);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
