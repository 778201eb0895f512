/*
 * Lists the products of one category page by page, adding each page to a shared map that
 * FenleiAdapter renders. onCreate sets the title from the tid extra, adds a load-more footer and
 * starts runnable. runnable posts product_list with order 4, the tid and the current page,
 * collects that page's rows and sends them to handler, which adds them on the main thread and
 * refreshes the adapter. A tap on the footer repeats the request for the next page, and an empty
 * page marks the end.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.FenleiAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All products of one pharmacy category (extra "tid": 35 保湿, 41 防晒, 38 美白), one page at a time.
 * A row opens the product (inside FenleiAdapter); the footer loads the next page.
 */
public class BaoShiActivity extends Activity implements OnClickListener {

	LinearLayout backLinearLayout;
	TextView titleTextView, tv_loadmore;
	ListView productListView;
	FenleiAdapter fenleiAdapter;
	SharedPreferences preferences;
	String apikey, tid;
	/**
	 * This is the next page to request, starting at 1. runnable advances it only after a non-empty
	 * page. For example, after pages 1 and 2 both return rows it is 3, and an empty reply leaves
	 * it at 3.
	 */
	int page = 1;
	/**
	 * Keyed 0..n-1 in arrival order, as FenleiAdapter reads it.
	 */
	HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading bar and the list change visibility on every reply, but only the first
			// reply makes a visible difference.
			findViewById(R.id.loadingbar).setVisibility(View.GONE);
			productListView.setVisibility(View.VISIBLE);
			// what 0 means the server sent an empty page. The footer then shows a finished notice
			// in grey, though it can still be tapped.
			if (msg.what == 0) {
				tv_loadmore.setText("已加载全部数据！");
				tv_loadmore.setTextColor(Color.parseColor("#999999"));
			}
			// New rows get keys that continue after the current size. For example, with 10 rows
			// held, the next page's rows become keys 10, 11 and so on, which keeps the keys
			// running 0..n-1.
			for (JSONObject row : (List<JSONObject>) msg.obj) {
				content.put(content.size(), row);
			}
			fenleiAdapter.notifyDataSetChanged();
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=product_list");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("order", "4"));
			params.add(new BasicNameValuePair("tid", tid));
			params.add(new BasicNameValuePair("pages", page + ""));
			params.add(new BasicNameValuePair("apikey", apikey));
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					// what stays 1 for a non-empty page and also for a parse failure. A parse
					// failure sends an empty row list, so nothing is added and page stays the
					// same.
					int what = 1;
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						final JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() == 0) {
							what = 0;
						}
						// content is shared with the adapter, so the handler fills it on the main thread.
						for (int i = 0; i < jsonArray.length(); i++) {
							rows.add(jsonArray.optJSONObject(i));
						}
						if (jsonArray.length() > 0) {
							// page advances only after rows arrive, so an empty or failed page is
							// asked for again on the next tap.
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The message carries both the end flag and the rows to the handler, which
					// applies them on the main thread.
					handler.obtainMessage(what, rows).sendToTarget();
				} else {
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_shi);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		apikey = preferences.getString("apikey", null);
		tid = getIntent().getStringExtra("tid");

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		titleTextView = (TextView) findViewById(R.id.title_fenlei);
		productListView = (ListView) findViewById(R.id.lv_baoshi);
		if ("35".equals(tid)) {
			titleTextView.setText("保湿");
		} else if ("41".equals(tid)) {
			titleTextView.setText("防晒");
		} else if ("38".equals(tid)) {
			titleTextView.setText("美白");
		}
		// The footer is added before setAdapter, which older platforms require for addFooterView.
		View footV = LayoutInflater.from(this).inflate(R.layout.lv_foot, null);
		productListView.addFooterView(footV);
		tv_loadmore = (TextView) footV.findViewById(R.id.tv_loadmore);
		// The adapter holds the same content map, so rows that handler adds appear after
		// notifyDataSetChanged.
		fenleiAdapter = new FenleiAdapter(content, this);
		productListView.setAdapter(fenleiAdapter);
		backLinearLayout.setOnClickListener(this);
		tv_loadmore.setOnClickListener(this);
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.tv_loadmore:
			// Each tap fetches whatever page number page holds when the thread runs.
			new Thread(runnable).start();
			break;
		}
	}
}
