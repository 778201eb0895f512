/*
 * Each page is inflated fresh, filled with the project's image, name and price, added to the
 * container and returned as its own key. isViewFromObject and destroyItem both work with that key.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Tuiguang;
import com.example.health_and_beauty.common.DomainName;

import java.util.List;

/**
 * One page per promoted project (推广). A tap opens the project's details.
 */
public class TuiguangAdapter extends PagerAdapter {

	private List<Tuiguang> lists;
	private Context context;
	/**
	 * Holds only the most recently built page; each instantiateItem call replaces it.
	 */
	private View mView;

	public TuiguangAdapter(List<Tuiguang> lists, Context context) {
		super();
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		mView = LayoutInflater.from(context).inflate(R.layout.viewpage_item, null);
		ImageView img = (ImageView) mView.findViewById(R.id.pro_img);
		TextView name = (TextView) mView.findViewById(R.id.pro_name);
		TextView price = (TextView) mView.findViewById(R.id.pro_price);
		// The image path is relative and gets the DomainName prefix; img_null shows until the
		// image loads.
		Glide.with(context).load(DomainName.domainName + lists.get(position).getImgpath())
				.placeholder(R.drawable.img_null).into(img);
		name.setText(lists.get(position).getName());
		// The price gets a yuan sign in front, so "199" shows as "￥199".
		price.setText("￥" + lists.get(position).getPrice());
		container.addView(mView);
		mView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The project id travels under the "projectId" extra.
				context.startActivity(new Intent(context, ProjectDetailsActivity.class).putExtra("projectId", lists.get(position).getProId()));
			}
		});
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
