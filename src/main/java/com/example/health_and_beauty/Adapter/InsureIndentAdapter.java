/*
 * Lists order items held in a map whose Integer keys are the row positions, showing name, count
 * and price per row. getTotalPrice walks the same keys and adds num × price, skipping entries
 * whose price is the text "null". For example, num 2 with price "3.5" plus num 1 with price "null"
 * gives 7.0.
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InsureIndentAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Keys must run from 0 to size-1, because both getView and getTotalPrice look entries up by
	 * row index.
	 */
	HashMap<Integer, JSONObject> content3;

	public   InsureIndentAdapter(Context context,HashMap<Integer, JSONObject> content3) {
		this.context = context;
		this.content3 = content3;
	}

	@Override
	public int getCount() {
		// A null map gives zero rows.
		return content3==null?0:content3.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	public float getTotalPrice() {
		float totalPrice = 0.0f;
		// The loop uses size as its bound, so each key from 0 up to size-1 must be present.
		for (int i = 0; i < content3.size(); i++) {
			JSONObject object = content3.get(i);
			int num;
			try {
				num = object.getInt("num");
				String priceStr = object.getString("price");
				// A price sent as the text "null" adds nothing, and that entry's count is ignored.
				if(!priceStr.equals("null")){
				float price = Float.valueOf(priceStr);
				totalPrice += num * price;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return totalPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; each text view is set again below, so old values are replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.insure_indent_item, null);
		}
		ImageView productImageView = (ImageView) convertView
				.findViewById(R.id.indent_product_image);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.indent_product_name_text);
		TextView numTextView = (TextView) convertView
				.findViewById(R.id.indent_product_num_text);
		TextView priceTextView = (TextView) convertView
				.findViewById(R.id.indent_product_price_text);
		try {
			String ppic = content3.get(position).getString("ppic");
			String pname = content3.get(position).getString("pname");
			nameTextView.setText(pname);
			String num = content3.get(position).getString("num");
			numTextView.setText(num);
			String price = content3.get(position).getString("price");
			priceTextView.setText(price);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
