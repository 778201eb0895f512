/*
 * Pager adapter that turns each Anli item into a page showing its title, its information text and
 * up to five pictures. Pictures are loaded with Glide from paths appended to
 * DomainName.domainName, with a placeholder shown until each one arrives. instantiateItem inflates
 * a new page each time, adds it to the container and returns the page view itself as the key,
 * which isViewFromObject compares by identity and destroyItem removes. Tapping a page opens
 * AnliActivity with that item passed as the "anli" extra.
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
import com.example.health_and_beauty.Activity.AnliActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Anli;
import com.example.health_and_beauty.common.DomainName;

import java.util.List;

public class AnliAdapter extends PagerAdapter {

	private Context context;
	private List<Anli> lists;
	/**
	 * Overwritten by every instantiateItem call, so it only ever holds the most recently inflated
	 * page; the pager works with the returned views.
	 */
	private View view;

	public AnliAdapter(Context context,List<Anli> lists){
		super();
		this.context=context;
		this.lists=lists;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes to it appear only after notifyDataSetChanged
		// is called on this adapter.
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated with a null parent, so the layout_ attributes on the item's root are not
		// applied; the container sizes the page.
		view=LayoutInflater.from(context).inflate(R.layout.anli_item, null);
		TextView name=(TextView)view.findViewById(R.id.name_a);
		TextView time=(TextView)view.findViewById(R.id.time_a);
		ImageView img1=(ImageView)view.findViewById(R.id.iimg1);
		ImageView img2=(ImageView)view.findViewById(R.id.iimg2);
		ImageView img3=(ImageView)view.findViewById(R.id.iimg3);
		ImageView img4=(ImageView)view.findViewById(R.id.iimg4);
		ImageView img5=(ImageView)view.findViewById(R.id.iimg5);
		name.setText(lists.get(position).getTitle());
		time.setText(lists.get(position).getInfomation());
		List<String> pics=lists.get(position).getPics();
		// Picture n goes into image slot n+1, e.g. three pictures fill img1 to img3 and leave img4
		// and img5 as the layout draws them; a list of zero or more than five pictures loads none.
		switch (pics.size()) {
			case 1:
				// Bound to the application context, so loads follow the application's lifecycle
				// rather than the screen's.
				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(0))
						.placeholder(R.drawable.img_null)
						.into(img1);
				break;
			case 2:
				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(0))
						.placeholder(R.drawable.img_null)
						.into(img1);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(1))
						.placeholder(R.drawable.img_null)
						.into(img2);
				break;
			case 3:
				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(0))
						.placeholder(R.drawable.img_null)
						.into(img1);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(1))
						.placeholder(R.drawable.img_null)
						.into(img2);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(2))
						.placeholder(R.drawable.img_null)
						.into(img3);
				break;
			case 4:
				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(0))
						.placeholder(R.drawable.img_null)
						.into(img1);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(1))
						.placeholder(R.drawable.img_null)
						.into(img2);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(2))
						.placeholder(R.drawable.img_null)
						.into(img3);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(3))
						.placeholder(R.drawable.img_null)
						.into(img4);
				break;
			case 5:
				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(0))
						.placeholder(R.drawable.img_null)
						.into(img1);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(1))
						.placeholder(R.drawable.img_null)
						.into(img2);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(2))
						.placeholder(R.drawable.img_null)
						.into(img3);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(3))
						.placeholder(R.drawable.img_null)
						.into(img4);

				Glide.with(MyApplication.getInstance().getApplicationContext())
						.load(DomainName.domainName+pics.get(4))
						.placeholder(R.drawable.img_null)
						.into(img5);
				break;
		}
		// The page has to be in the container before it is returned, or the pager has nothing to
		// show for this key.
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,AnliActivity.class);
				// putExtra takes this object only as Serializable or Parcelable, so Anli is one of
				// these; position is fixed when the page is built, so a page reads whatever item
				// is at that index when tapped.
				intent.putExtra("anli",lists.get(position));
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem added and returned.
		container.removeView((View) object);
	}

}
