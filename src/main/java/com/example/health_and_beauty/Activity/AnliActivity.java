/*
 * Shows one case passed in the intent as a serialized Anli under "anli": its title, up to five
 * pictures, its text and its time. Picture paths are prefixed with DomainName.domainName and
 * loaded by Glide into the first views in order, each showing a placeholder until it loads. A list
 * of zero or more than five pictures loads none. The time is a string of seconds since the epoch,
 * shown as yyyy/MM/dd HH:mm in the device's time zone.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Anli;
import com.example.health_and_beauty.common.DomainName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AnliActivity extends Activity {

	private Anli anli;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anli);
		// The intent must carry "anli", and its picture list and time must be set, because each is
		// used below without a check.
		anli = (Anli) getIntent().getSerializableExtra("anli");
		TextView title = (TextView) findViewById(R.id.title);
		ImageView img1 = (ImageView) findViewById(R.id.iimg1);
		ImageView img2 = (ImageView) findViewById(R.id.iimg2);
		ImageView img3 = (ImageView) findViewById(R.id.iimg3);
		ImageView img4 = (ImageView) findViewById(R.id.iimg4);
		ImageView img5 = (ImageView) findViewById(R.id.iimg5);
		title.setText(anli.getTitle());
		List<String> pics = anli.getPics();
		// Each case loads exactly as many pictures as the list holds into iimg1 onward. Views
		// beyond that count keep their layout content.
		switch (pics.size()) {
		case 1:
			// Glide is bound to the application context, so loads are tied to the app's lifetime
			// rather than to this screen.
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(0))
					.placeholder(R.drawable.img_null).into(img1);
			break;
		case 2:
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(0))
					.placeholder(R.drawable.img_null).into(img1);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(1))
					.placeholder(R.drawable.img_null).into(img2);
			break;
		case 3:
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(0))
					.placeholder(R.drawable.img_null).into(img1);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(1))
					.placeholder(R.drawable.img_null).into(img2);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(2))
					.placeholder(R.drawable.img_null).into(img3);
			break;
		case 4:
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(0))
					.placeholder(R.drawable.img_null).into(img1);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(1))
					.placeholder(R.drawable.img_null).into(img2);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(2))
					.placeholder(R.drawable.img_null).into(img3);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(3))
					.placeholder(R.drawable.img_null).into(img4);
			break;
		case 5:
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(0))
					.placeholder(R.drawable.img_null).into(img1);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(1))
					.placeholder(R.drawable.img_null).into(img2);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(2))
					.placeholder(R.drawable.img_null).into(img3);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(3))
					.placeholder(R.drawable.img_null).into(img4);
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + pics.get(4))
					.placeholder(R.drawable.img_null).into(img5);
			break;

		default:
			break;
		}
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(anli.getInfomation());
		TextView time = (TextView) findViewById(R.id.tv_time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		// The value is multiplied by 1000 because Date takes milliseconds. For example,
		// "1500000000" becomes 1,500,000,000,000 ms. A time that is not numeric throws
		// NumberFormatException.
		Date date = new Date(Long.parseLong(anli.getTime()) * 1000);
		time.setText(sdf.format(date));
		// The back area only closes this screen.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.back_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
