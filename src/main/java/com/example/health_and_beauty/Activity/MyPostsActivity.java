/*
 * Loads the user's posts page by page from the server into an ExpandableListView with
 * pull-to-refresh. onCreate reads the user id from the "user" preferences and starts the load
 * runnable on a new thread. The runnable posts the request and sends the parsed rows to the
 * handler, which appends them to lists, builds a new adapter and expands every group that has
 * children. Pulling down resets lists and page to 1 and reloads, while pulling up moves to the
 * next page. lists and page are written only on the UI thread, in the handler and in the
 * postDelayed callbacks, and the worker thread reads page and uid.
 */
package com.example.health_and_beauty.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Adapter.MyPostsAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.PullToRefreshView;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostsActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener  {

	LinearLayout backLinearLayout;
	PullToRefreshView mPullToRefreshView;
	MyPostsAdapter myPostsAdapter;
	ExpandableListView expandableListView;
	HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();

	SharedPreferences preferences;
	/** 密钥 */
	String apikey;
	// uid
	String uid;
	SharedPreferences.Editor editor;
	int page = 1;

	/**
	 * The handler is created as a field initializer while the activity is constructed on the main
	 * thread, so it binds to the main looper and handleMessage runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Rows are appended, so successive pages accumulate in lists; msg.what is not checked.
			lists.addAll((List<JSONObject>) msg.obj);
			// A fresh adapter is built over the whole list on every load and then attached with
			// setAdapter, which redraws the list and resets its expansion state.
			myPostsAdapter = new MyPostsAdapter(MyPostsActivity.this, lists);
			myPostsAdapter.notifyDataSetChanged();
			expandableListView.setAdapter(myPostsAdapter);
			// Groups whose child count is zero stay collapsed; the others are expanded again after
			// each rebuild.
			for (int i = 0; i < myPostsAdapter.getGroupCount(); i++) {

				Log.d("gxy", "i:" + i);
				if (myPostsAdapter.getChildrenCount(i) != 0) {
					expandableListView.expandGroup(i);
				}
			}
		};
	};

	List<JSONObject> lists = new ArrayList<JSONObject>();
	DomainName domainName = new DomainName();
	/**
	 * Runs on a worker thread, because network calls on the main thread are refused. Posts uid and
	 * the 1-based page number as "pages", and hands the items of "data" to the handler, which
	 * appends them to lists on the UI thread. A non-200 status is only logged.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(domainName.domainName
						+ domainName.controller + "&a=user_life_circle");
				// 新建一个NameValuePair列表，用于存储欲传送的参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 添加参数
				System.out.println("-----------uid---------" + uid);
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("pages", page + ""));
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

				// 发送请求并等待响应
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// 若状态码为200 ok
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 读返回数据
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());

					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jsonObject = new JSONObject(strResult);
						Log.d("gxy", "jsonObject:" + jsonObject);
						JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						// An empty "data" array returns without sending a message, so lists and
						// the list view stay as they were.
						if (jsonArray.length() == 0 || jsonArray == null) {
							return;

						}
						for (int i = 0; i < jsonArray.length(); i++) {

							rows.add((JSONObject) jsonArray.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The message carries the rows list as obj; its what value of 1 is never read
					// by the handler.
					handler.obtainMessage(1, rows).sendToTarget();

				} else {

					Log.d("gxy",
							"httpResponse.getStatusLine().getStatusCode():"
									+ httpResponse.getStatusLine()
											.getStatusCode());
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_posts);

		// uid is null whenever "userid" has not been stored in the "user" preferences.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = preferences.edit();
		apikey = preferences.getString("apikey", null);
		uid = preferences.getString("userid", null);

		initView();
		initEvents();

		// The first load uses page 1, the field's initial value.
		new Thread(runnable).start();

	}

	private void initView() {
		backLinearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		expandableListView = (ExpandableListView) this
				.findViewById(R.id.my_posts_elistview);
	}

	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(MyPostsActivity.this);
		mPullToRefreshView.setOnHeaderRefreshListener(MyPostsActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("上拉加载");
				// the adapter only exists once the first load has finished
				if (myPostsAdapter != null) {
					myPostsAdapter.notifyDataSetChanged();
				}
				mPullToRefreshView.onFooterRefreshComplete();

				// page only advances when the list holds no more than 10 items per page loaded.
				// With page 1 and 10 items, page becomes 2; with page 1 and 15 items, the
				// decrement cancels the increment and page 1 is requested again.
				if (lists.size() > 10 * page) {
					page--;
				}
				page++;
				new Thread(runnable).start();
			}
		}, 1000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				System.out.println("下拉更新");
				if (myPostsAdapter != null) {
					myPostsAdapter.notifyDataSetChanged();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				// A new list is assigned instead of clearing the old one; the handler appends to
				// the field, so the next load fills the new list.
				lists = new ArrayList<JSONObject>();
				page = 1;
				new Thread(runnable).start();
			}
		}, 1000);

	}

}
