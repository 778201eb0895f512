/*
 * instantiateItem inflates, fills and attaches each page itself, then returns the page view as its
 * key. isViewFromObject compares that key by identity and destroyItem removes it. Nothing is
 * cached between pages.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DongtaiDeailActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Dongtai;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Pager over news items (动态). Each page is inflated fresh; a tap opens the item in full.
 */
public class DongtaiAdapter extends PagerAdapter {

	private Context context;
	private List<Dongtai> lists;
	/**
	 * Overwritten by every instantiateItem call, so it holds only the most recently built page.
	 */
	private View view;

	public DongtaiAdapter(Context context, List<Dongtai> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		view = LayoutInflater.from(context).inflate(R.layout.dongtaiitem, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView body = (TextView) view.findViewById(R.id.body);
		TextView time = (TextView) view.findViewById(R.id.tv_time);
		title.setText(lists.get(position).getTitle());
		body.setText(lists.get(position).getBody());
		// addtime is in seconds, shown as a date as AnliActivity shows it.
		final String date = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(lists.get(position).getTime()) * (long) 1000));
		time.setText(date);
		// The pager expects the adapter to attach the page; destroyItem undoes this.
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DongtaiDeailActivity.class);
				intent.putExtra("title", lists.get(position).getTitle());
				intent.putExtra("content", lists.get(position).getBody());
				// The detail screen receives the already formatted date, not the raw seconds.
				intent.putExtra("time", date);
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
