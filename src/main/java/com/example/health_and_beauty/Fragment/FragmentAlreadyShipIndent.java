package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.IndentCompleteAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.PullToRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * Lists orders from "order_product" with style "7", one page per request. Each further page is
 * loaded by tapping the load-more text.
 */
public class FragmentAlreadyShipIndent extends Fragment {
	View view;
	ListView completeListView;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String apikey;
	String uid;
	IndentCompleteAdapter completeAdapter;

	ArrayList<JSONObject> lists;
	HashMap<Integer, JSONObject> content = new HashMap<>();
	int page = 1;
	PullToRefreshView mPullToRefreshView;
	private TextView tv_loadmore;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.indent_complete, null);

		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		apikey = preferences.getString("apikey", null);
		uid = preferences.getString("userid",null);
		
		initView();
		initEvents();

		return view;
	}

	private void initView() {
		View v= LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
		completeListView = (ListView) view
				.findViewById(R.id.complete_listview);
		completeListView.addFooterView(v);

		tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
		tv_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				new Thread(runnable).start();
			}
		});
	}

	private void initEvents() {

	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the page the rows answer. Rows of a page that is no longer the next one (asked
			// twice, or before a resume started over) are dropped, so no page shows twice.
			if (msg.arg1 != page) return;
			if (!((List<JSONObject>) msg.obj).isEmpty()) page++;
			lists.addAll((List<JSONObject>) msg.obj);
			completeAdapter.notifyDataSetChanged();
			tv_loadmore.setVisibility(View.VISIBLE);

		}
	};
	DomainName domainName = new DomainName();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int p = page;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(domainName.domainName
						+ domainName.controller + "&a=order_product");
				List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
				bodyParams.add(new BasicNameValuePair("uid", uid));
				bodyParams.add(new BasicNameValuePair("pages", p+""));
				// The same style value "7" is sent with every page request.
				bodyParams.add(new BasicNameValuePair("style", "7"));
				bodyParams.add(new BasicNameValuePair("apikey", apikey));
				httpPost.setEntity(new UrlEncodedFormEntity(bodyParams, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					String msg = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
						try {
							JSONObject jsonObject = new JSONObject(msg);
							Log.d("gxy", "jsonObject:" + jsonObject);
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// An empty page switches the load-more text to its all-loaded state on
							// the UI thread. It returns without messaging the handler and leaves
							// page unchanged.
							if (jsonArray.length() == 0 || jsonArray == null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										tv_loadmore.setText("已加载全部数据！");
										tv_loadmore.setTextColor(Color.parseColor("#999999"));
									}
								});
								return;
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

									rows.add(jsonObject1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sent even after a JSON error, so the list is redrawn with whatever was
						// parsed before the error. page advances there only after a non-empty page,
						// so an empty, failed or unparsable response is requested again at the same
						// page number.
						handler.obtainMessage(1, p, 0, rows).sendToTarget();
				} else {

					Log.d("gxy",
							"httpResponse.getStatusLine().getStatusCode():"
									+ httpResponse.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Each resume restarts from page 1 with a new list and adapter. This reloads the orders
	 * instead of appending them again to the old list. lists must be created here before the
	 * handler adds the worker thread's rows to it.
	 */
	@Override
	public void onResume() {
		page = 1;
		lists = null;
		lists = new ArrayList<JSONObject>();
		completeAdapter = new IndentCompleteAdapter(getActivity(),lists,3);
		completeListView.setAdapter(completeAdapter);

		new Thread(runnable).start();
		super.onResume();
	}
}
