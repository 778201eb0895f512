/*
 * Builds the pages of a view pager from HosTeam beans, one doctor card per page with photo, name
 * plus title, description and specialty. instantiateItem inflates a fresh page, adds it to the
 * container and returns the view itself as the page key, which isViewFromObject compares by
 * identity and destroyItem removes. Tapping a page opens DoctorDetailsActivity for that doctor.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.HosTeam;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

public class HosTeamAdapter extends PagerAdapter {

	private List<HosTeam> lists;
	private Context context;
	/**
	 * Holds only the page inflated last; each page's click listener uses the position captured
	 * when that page was created.
	 */
	private View mView;

	public HosTeamAdapter(List<HosTeam> lists, Context context) {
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
		mView = LayoutInflater.from(context).inflate(R.layout.hosteam_item,
				null);
		CircleImageView img = (CircleImageView) mView
				.findViewById(R.id.hos_img);
		TextView name = (TextView) mView.findViewById(R.id.hos_name);
		TextView des = (TextView) mView.findViewById(R.id.hos_des);
		TextView begood = (TextView) mView.findViewById(R.id.tv_begood);
		// If the photo cannot be loaded, the head drawable is shown instead.
		Glide.with(context).load(DomainName.domainName + lists.get(position).getPic()).error(R.drawable.head).into(img);
		name.setText(lists.get(position).getName());
		// Title code: "1" appends attending doctor, "2" associate chief physician, "3" chief
		// physician; any other value leaves the name as is.
		String pos = lists.get(position).getZhicheng();
		if("1".equals(pos)){
			name.append("(主治医生)");
		}else if("2".equals(pos)){
			name.append("(副主任医师)");
		}else if("3".equals(pos)){
			name.append("(主任医师)");
		}
		des.setText(lists.get(position).getDescription());
		// The prefix reads "Good at:".
		begood.setText("擅长：" + lists.get(position).getBegoodat());
		container.addView(mView);
		mView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The doctor's doc_id, not the page position, is passed under the "id" extra.
				context.startActivity(new Intent(context, DoctorDetailsActivity.class).putExtra("id", lists.get(position).getDoc_id()));
			}
		});
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
