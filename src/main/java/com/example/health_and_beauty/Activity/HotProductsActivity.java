/*
 * Shows a paged list of products from the server's product_list action, fetching each page on a
 * background thread and adding rows as the user pulls up to load more. Tapping a row opens
 * ProductDetailsActivity for that product. One runnable does every fetch: it posts with the stored
 * apikey and the shared page counter, advances page only when a non-empty data array comes back,
 * and sends the rows to handler. handler, on the main thread, hides the loading bar, appends to
 * lists, rebinds the adapter and stops the footer's loading state. onCreate reads apikey before
 * starting the first fetch, because the runnable sends it.
 */
package com.example.health_and_beauty.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Adapter.HotProductsAdapter;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.Listview.XListView.IXListViewListener;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.PullToRefreshView;

import java.io.IOException;
import java.util.ArrayList;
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

public class HotProductsActivity extends Activity implements OnClickListener,
		OnItemClickListener
{

	LinearLayout backLinearLayout;

	XListView productListView;

	HotProductsAdapter hotProductsAdapter;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * Read from the user preferences file. It is null if no key was saved, and it is sent as it
	 * is.
	 */
	String apikey;
	
	/**
	 * Next page to request; it starts at 1 and is advanced only by the worker thread after a
	 * non-empty reply.
	 */
	int page=1;

	/** The thread fetching the first page; a load-more while it runs would ask for that page again. */
	Thread firstLoad;
	
	PullToRefreshView mPullToRefreshView;

	/**
	 * The handler is built on the main thread, so handleMessage may touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			// The first reply hides the loading bar and shows the list; later replies repeat this
			// with no visible change.
			findViewById(R.id.loadingbar).setVisibility(View.GONE);
			productListView.setVisibility(View.VISIBLE);
			lists.addAll((List<JSONObject>) msg.obj);
			// A new adapter over the same lists is built and set on each reply. onItemClick reads
			// ids through whichever adapter was set last.
			hotProductsAdapter = new HotProductsAdapter(HotProductsActivity.this,
					lists);
			productListView.setAdapter(hotProductsAdapter);
			hotProductsAdapter.notifyDataSetChanged();
			// Ends the footer's loading state that onLoadMore opened.
			productListView.stopLoadMore();
		}

	};

	DomainName domainName = new DomainName();

	List<JSONObject> lists = new ArrayList<JSONObject>();
	Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Each fetch makes its own client, so concurrent threads do not share one.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(DomainName.domainName
					+ DomainName.controller + "&a=product_list");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// order is sent as a fixed value; pages carries the shared counter.
			params.add(new BasicNameValuePair("order", "4"));
            params.add(new BasicNameValuePair("pages", page+""));
            params.add(new BasicNameValuePair("apikey", apikey));
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try
					{
						JSONObject jsonObject = new JSONObject(strResult);
						Log.d("gxy", "jsonObject:"+jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// An empty data array is taken as the end of the list. The footer is
						// stopped on the UI thread and no message is sent, so page stays the same
						// and the next load-more asks for that page again.
						if (jsonArray.length() != 0&&jsonArray!=null)
						{
							for (int i = 0; i < jsonArray.length(); i++)
							{
								// 获取JSONObject对象
								JSONObject jsonobe = (JSONObject) jsonArray.get(i);
								// 添加到集合中
								rows.add(jsonobe);
							}
							// Incremented on a worker thread. For example, page 1 returning rows
							// makes the next fetch ask for page 2.
							page++;
						}
						else
						{
							// 没有更多数据，结束加载
							runOnUiThread(new Runnable()
							{
								
								@Override
								public void run()
								{
									productListView.stopLoadMore();
								}
							});
							return;
						}
						
					} catch (JSONException e)
					{
						// After a JSON error, execution falls through to the post below. The rows
						// read so far, possibly none, still reach the handler, which stops the
						// footer; page is not advanced.
						e.printStackTrace();
					}
					// 刷新listView
					handler.obtainMessage(1, rows).sendToTarget();
				} else
				{
					// A non-200 reply is only logged. Nothing is posted, so the loading bar or the
					// footer stays in its loading state.
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
				}

			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_products);
		
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey", null);
		
		initView();
		initEvents();
		firstLoad = new Thread(runnable);
		firstLoad.start();
	}

	private void initView()
	{
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		productListView = (XListView) findViewById(R.id.hot_products_listview);
		// Pull-down refresh is disabled; only the load-more footer starts further fetches.
		productListView.setPullRefreshEnable(false);
		// 加载更多
		productListView.setPullLoadEnable(true);
		productListView.setXListViewListener(new IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onLoadMore()
			{
				// Each load-more starts a new thread on the same runnable, sharing page. The footer
				// starts one at a time; a load-more during the first load starts none, and that
				// load's reply stops the footer.
				if (!firstLoad.isAlive()) {
					new Thread(runnable).start();
				}
			}
		});
	}

	private void initEvents()
	{
		backLinearLayout.setOnClickListener(this);
		productListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_layout:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intent = new Intent(HotProductsActivity.this,
				ProductDetailsActivity.class);
		// getId reads the product id for this position from the adapter set by the last reply.
		intent.putExtra("productId", hotProductsAdapter.getId(position));
		startActivity(intent);
	}

}
