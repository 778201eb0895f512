/*
 * Shows a paged product search. The term handed in by the previous screen is searched at once, and
 * the user can then edit it and search again, or pull up to load further pages. getdate posts the
 * current pname and page to the product_list action through Volley. Its response listener clears
 * lists for page 1, appends each returned row and advances page. The handler binds one
 * ProductListAdapter to lists and refreshes it, and tapping a row opens ProductDetailsActivity
 * with that row's id.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.ProductListAdapter;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTypeActivity extends Activity implements View.OnClickListener {
	private LinearLayout back_layout;
	// 返回
	private EditText search_edit;
	// 搜索文本框
	private ImageView search_result_image;
	// 搜索按钮
	private String search, pname;
	// search:上个页面传递的值 pname:当前搜索要传递的值
	private XListView xlv_product;
	/**
	 * Next page number to request. A new search resets it to 1, and it grows only when a page
	 * comes back with rows, so an empty page leaves it where it is for the next load-more.
	 */
	int page = 1;
	DomainName domainName = new DomainName();
	/**
	 * Rows from every page loaded for the current search, in server order. The adapter holds this
	 * same list, so it must be changed in place rather than replaced.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_type);
		search = getIntent().getStringExtra("search");
		initView();
		// Seeds the request term before the first fetch, because getdate reads pname and no submit
		// has run yet.
		pname = search;
		getdate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.search_result_image:
			// Resetting before submit makes the response clear the old rows; otherwise the new
			// term's results would be appended after the previous search's pages.
			page = 1;
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		search_edit = (EditText) findViewById(R.id.search_edit);
		search_edit.setText(search);
		search_result_image = (ImageView) findViewById(R.id.search_result_image);
		search_result_image.setOnClickListener(this);
		xlv_product = (XListView) findViewById(R.id.xlv_product);
		xlv_product.setPullRefreshEnable(false);
		xlv_product.setPullLoadEnable(true);
		xlv_product.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Loads the page at its current value: after page 1 returned rows, page is 2, so
				// this asks for pages=2. The term is reread from the edit box, so an edited but
				// unsubmitted term is used here.
				submit();
				// 载入更多
			}
		});
		xlv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					startActivity(new Intent(SearchTypeActivity.this,
							ProductDetailsActivity.class).putExtra("productId",
							lists.get(position - 1).getString("id")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 处理搜索
	 */
	private void submit() {
		// An empty or whitespace-only box only shows a toast and sends no request, and load-more
		// sends nothing either while the box is empty.
		pname = search_edit.getText().toString().trim();
		if (TextUtils.isEmpty(pname)) {
			Toast.makeText(this, "edit不能为空", Toast.LENGTH_SHORT).show();
		} else {
			getdate();
		}
	}

	/**
	 * 获取数据
	 */
	private void getdate() {
		String httpurl = domainName.domainName + domainName.controller
				+ "&a=product_list";
		// A new RequestQueue is made for each call.
		RequestQueue requestQueue = Volley
				.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", "response -> " + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.d("gxy", "jsonObject:" + jsonObject);
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// 新的搜索（第1页）只显示新的结果
							if (page == 1) {
								lists.clear();
								// Refreshes right after clearing, so an empty first page shows an
								// empty list instead of the previous search's rows.
								handler.handleMessage(handler.obtainMessage(1));
							}
							// An empty data array means there are no more rows, and page is left
							// unchanged.
							if (jsonArray.length() == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										xlv_product.stopLoadMore();
										Toast.makeText(SearchTypeActivity.this,
												"已加载全部数据",
												Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								page++;
								for (int i = 0; i < jsonArray.length(); i++) {
									lists.add((JSONObject) jsonArray.get(i));
								}
								handler.handleMessage(handler.obtainMessage(1));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("response", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so pname and page are
				// read at send time.
				Map<String, String> map = new HashMap<String, String>();
				map.put("pname", pname);
				Log.e("pnamefg", pname+"-page-"+page);
				map.put("pages", page + "");
				return map;
			}

		};
		requestQueue.add(stringRequest);
	}
	// 更新ProductListAdapter: set once over lists, then only notified, so a loaded page keeps the scroll position
	ProductListAdapter productAdapter;
	Handler handler = new Handler(){

		// Called directly from the Volley listener, which Volley runs on the main thread, so the
		// views are touched on that thread.
		public void handleMessage(Message msg) {
			if (productAdapter == null) {
				productAdapter = new ProductListAdapter(SearchTypeActivity.this, lists,
						"chanpin");
				xlv_product.setAdapter(productAdapter);
			}
			productAdapter.notifyDataSetChanged();
			xlv_product.stopLoadMore();

		};
	};
}
