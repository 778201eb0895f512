/*
 * Binds hot product JSON records to rows of image, title, price and hit count. getView reads
 * records by list position, while getId reads one entry earlier, so callers pass it positions
 * shifted up by one.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotProductsAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> lists;
	LayoutInflater inflater;
	public HotProductsAdapter(Context context,List<JSONObject> lists){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lists = lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers use getId or their own list to reach a row's data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so adapter ids do not tell rows apart.
		return 0;
	}
	/**
	 * Looks up position-1: position 1 returns the "id" of the first record, position 2 the second.
	 */
	public String getId(int position) {
		String id = "";
		try {
			id = lists.get(position-1).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.hot_products_item, null);
		}
		ImageView productImageView = (ImageView) convertView.findViewById(R.id.hot_product_image);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.hot_product_name_text);
		TextView priceTextView = (TextView) convertView.findViewById(R.id.hot_product_price_text);
		TextView paymentNumTextView = (TextView) convertView.findViewById(R.id.hot_product_payments_num_text);
		DomainName domaiName = new DomainName();
		try {
			String product = lists.get(position).getString("litpic");
			// The image uses img_null both while loading and when loading fails.
			if(product != null){
				Glide.with(context).load(domaiName.domainName+product)
				.placeholder(R.drawable.img_null).error(R.drawable.img_null).into(productImageView);
			}
			String name = lists.get(position).getString("title");
			nameTextView.setText(name);
			String price = lists.get(position).getString("price");
			priceTextView.setText(price);
			// The "hits" value is what the payments count field shows.
			String paymentNum = lists.get(position).getString("hits");
			paymentNumTextView.setText(paymentNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
