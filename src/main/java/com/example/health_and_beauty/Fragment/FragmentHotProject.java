/*
 * Shows a paged list of hot projects. onResume resets page to 1 and starts the fetch runnable on a
 * new thread, and each load-more from the list footer starts it again. The runnable posts the page
 * and the stored apikey, collects the returned data array and sends it to handler, tagged with the
 * page it answers. On the main thread, handler accepts only the page it expects, advances page and
 * rebuilds the adapter over all rows gathered so far. Tapping a row opens ProjectDetailsActivity
 * with that row's id.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.Adapter.ProductListAdapter;
import com.example.health_and_beauty.Listview.XListView;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Project list tab that loads pages from the server on a worker thread and adds each page to the
 * shown rows through the handler.
 */
public class FragmentHotProject extends Fragment implements
		AdapterView.OnItemClickListener {
	XListView listView;
	ProductListAdapter projectAdapter;
	/**
	 * Holds every row shown so far, in page order. Only handler and onDestroy change it, and both
	 * run on the main thread.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();
	HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
	View view;
	LinearLayout img_donghua;
	TextView _ing;
	PullToRefreshView mPullToRefreshView;
	/**
	 * The next page to request, starting at 1. The worker reads it; only onResume and handler
	 * write it, so a page counts as loaded only once its rows are shown.
	 */
	int page = 1;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_project_comprehensive_ranking, null);
		preferences = getActivity()
				.getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// apikey is read once per view creation and is sent with every page request.
		apikey = preferences.getString("apikey", null);

		initView();
		initEvents();
		return view;
	}

	// 从第一页重新加载
	public void onResume() {
		super.onResume();
		// Since handler clears lists when page 1 arrives, each resume replaces the list with a
		// fresh first page.
		page = 1;
		new Thread(runnable).start();
	}

	String apikey;
	// XlistView初始化
	private void initView() {
		// 显示正在加载的textview
		_ing = (TextView) view.findViewById(R.id._ing);

		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);

		// 正在加载的动画
		img_donghua = (LinearLayout) view.findViewById(R.id.img_donghua);

		// listview的事件
		listView = (XListView) view.findViewById(R.id.project_listview);

		// 只允许上拉加载
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Every load-more starts another thread. If two start before a reply comes back,
				// both ask for the same page, say 2. The first reply moves page to 3, and the
				// second reply (arg1 2) is dropped by handler.
				new Thread(runnable).start();
			}
		});
	}

	// 增加事件
	private void initEvents() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转到项目详情页面
		Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
		// Subtracts one from the list position before asking the adapter for the id, so list
		// position 1 maps to adapter row 0.
		intent.putExtra("projectId", projectAdapter.getId(position - 1));
		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		lists.clear();
		super.onDestroy();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The loading overlay is hidden on every message, whether the request succeeded or
			// failed.
			img_donghua.setVisibility(View.GONE);
			// what 0: the request failed. The overlay and the footer's loading state end, the rows stay.
			if (msg.what == 0) {
				listView.stopLoadMore();
				return;
			}
			// arg1 is the page these rows answer. Rows of a page that is no longer the next one (asked
			// before a resume started over) are dropped, so no page is shown twice or skipped.
			if (msg.arg1 != page) return;
			page++;
			if (msg.arg1 == 1) lists.clear(); // arg1 is the page; later pages are appended
			lists.addAll((List<JSONObject>) msg.obj);
			// A new adapter is built over the whole accumulated list each time, not just over the
			// newly added page.
			projectAdapter = new ProductListAdapter(getActivity(),
					lists, "xiangmu");
			listView.setAdapter(projectAdapter);
			projectAdapter.notifyDataSetChanged();
			listView.stopLoadMore(); // 获取成功后，停止刷新
		};
	};
	
	DomainName domainName = new DomainName();
	// 获取项目列表
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reads page once, so the request and the message's arg1 name the same page even if
			// page changes while the request is running.
			int p = page;
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost post = new HttpPost(domainName.domainName
						+ domainName.controller +"&a=project_center");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("run", "3"));
				params.add(new BasicNameValuePair("pages", p + ""));
				Log.d("gxy", "33333333333333page:" + p);
				params.add(new BasicNameValuePair("apikey", apikey));

				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(post);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					String msg = EntityUtils.toString(httpResponse.getEntity());

					try {
						JSONObject jsonObject = new JSONObject(msg);
						Log.d("gxy", "jsonObject:" + jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty data array ends loading with a toast and sends no message. page
						// therefore does not advance, and the next load-more asks for the same
						// page again.
						if (jsonArray.length() == 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									listView.stopLoadMore();
									_ing.setVisibility(View.GONE);
									Toast.makeText(view.getContext(), "暂无项目", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// The handler appends these to all pages loaded so far, or replaces
							// them for page 1.
							List<JSONObject> rows = new ArrayList<JSONObject>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = (JSONObject) jsonArray
										.get(i);
								rows.add(object);
							}
							// Sent as what 1 with arg1 = p. For example, a reply for page 3 is
							// appended only if page is still 3 when handler runs.
							handler.obtainMessage(1, p, 0, rows).sendToTarget();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Bad JSON or a missing data key, a non-200 status and network errors all
						// end in a what 0 message.
						handler.sendEmptyMessage(0);
					}
				} else {
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"
							+ httpResponse.getStatusLine().getStatusCode());
					handler.sendEmptyMessage(0);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	};
}
