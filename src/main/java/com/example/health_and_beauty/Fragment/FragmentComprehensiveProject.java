/*
 * Shows a paged list of projects from the project_center action in an XListView whose load-more
 * footer fetches the next page, and opens the detail screen for a tapped row. Every resume resets
 * page to 1 and starts runnable on a new thread. runnable posts run, the page it read and apikey,
 * then sends handler either the parsed rows tagged with that page or an empty what-0 message on
 * any failure. handler drops stale pages, replaces the rows for page 1, appends later pages and
 * rebuilds the adapter. An empty page is handled apart: the footer stops and a toast appears.
 */
package com.example.health_and_beauty.Fragment;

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

public class FragmentComprehensiveProject extends Fragment 
implements   AdapterView.OnItemClickListener {
	PullToRefreshView mPullToRefreshView;
	LinearLayout    img_donghua ;
	 View                  	  	       view ;
     ProductListAdapter projectAdapter ;
     XListView   listView ;
     SharedPreferences     preferences;
	 SharedPreferences.Editor editor;
	 String apikey  ;
	 HashMap<Integer,JSONObject> content = new HashMap<Integer,JSONObject>();
	 /**
	  * Next page to request: set to 1 on resume and advanced only by handleMessage when it accepts
	  * a page.
	  */
	 int page = 1;
	/**
	 * Hides img_donghua, rebuilds the adapter from lists with the "xiangmu" tag and ends the
	 * load-more spinner. arg1 is the page: page 1 replaces the rows, a later page is appended.
	 */
	Handler   handler = new Handler(){
		// Runs on the looper of the thread that built the fragment, so it may change views.
		public void handleMessage(Message msg) {
			img_donghua.setVisibility(View.GONE);
			// what 0: the request failed. The overlay and the footer's loading state end, the rows stay.
			if (msg.what == 0) {
				listView.stopLoadMore();
				return;
			}
			// arg1 is the page these rows answer. Rows of a page that is no longer the next one (asked
			// before a resume started over) are dropped, so no page is shown twice or skipped.
			if (msg.arg1 != page) return;
			// Example: page is 2 and a reply tagged 2 arrives, so page becomes 3 and the rows are
			// appended.
			page++;
			if (msg.arg1 == 1) lists.clear();
			lists.addAll((List<JSONObject>) msg.obj);
			// A new adapter is built each time from the whole list, tagged "xiangmu".
			projectAdapter = new ProductListAdapter(getActivity(),lists,"xiangmu" );
			listView.setAdapter(projectAdapter);
			projectAdapter.notifyDataSetChanged();
			  listView.stopLoadMore();
		};
	};
    DomainName domainName = new DomainName();
    /**
     * Runs on a worker thread because it blocks on the network; it reaches views only through
     * handler.
     */
    Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			HttpClient client;
			HttpResponse response;
			// Read once, so the request and the tag on the reply name the same page.
			int p = page;
			try {
				client = new DefaultHttpClient();
			    HttpPost  post = new HttpPost(domainName.domainName+domainName.controller+"&a=project_center");
			    List<NameValuePair>  parameters = new ArrayList<NameValuePair>();
			    parameters.add(new BasicNameValuePair("run","1"));
			    parameters.add(new BasicNameValuePair("pages",""+p));
				parameters.add(new BasicNameValuePair("apikey",apikey));
			    post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			    response = client.execute(post);
			    if (response.getStatusLine().getStatusCode()==200) {
			    	String result = EntityUtils.toString(response.getEntity());
			    	try {
						JSONObject jsonObject = new JSONObject(result);
						Log.d("gxy", "jsonObject:"+jsonObject);
						JSONArray  jsonArray = jsonObject.getJSONArray("data");
						 // An empty page stops the footer, hides _ing and shows a toast, but sends
						 // no row message, so page does not advance and the shown rows stay.
						 if(jsonArray.length()==0){
							 handler.post(new Runnable() {
								@Override
								public void run() {
										listView.stopLoadMore();
										_ing.setVisibility(View.GONE);
										Toast.makeText(view.getContext(), "暂无项目", Toast.LENGTH_SHORT).show();
								}
							});
							 return;

						 }
						 // The handler appends these rows to the shown ones, or replaces them for
						 // page 1.
						 List<JSONObject> rows = new ArrayList<JSONObject>();
						 for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject  object = (JSONObject) jsonArray.get(i) ;
							 rows.add(object);
						}
						 // page is advanced there, only after a non-empty page, so the next
						 // load-more requests the following page.
						handler.obtainMessage(1, p, 0, rows).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure sends what 0, which ends the loading state without
						// touching the rows or page.
						handler.sendEmptyMessage(0);
					}
				}else{
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+response.getStatusLine().getStatusCode());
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
    /**
     * Rows shown by the adapter; cleared only when a reply for page 1 is accepted.
     */
    List<JSONObject >  lists = new ArrayList<JSONObject >() ;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	view = 	inflater.inflate(R.layout.fragment_project_comprehensive_ranking,null);
    	preferences =  getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
    	editor = preferences.edit();
    	// apikey is null when the key is absent; it is read before any fetch, which onResume
    	// starts.
    	apikey = preferences.getString("apikey",null);
    	initView();
    	initEvents();
    	return view;
    }
   
   @Override
	public void onResume() {
		super.onResume();

		// The reply for page 1 clears the old rows in handleMessage, so returning to this screen
		// reloads the list from its first page.
		page=1;
    new Thread(runnable).start();
    
    }
   
    TextView _ing;
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		img_donghua = 	(LinearLayout) view.findViewById(R.id.img_donghua);
		_ing = (TextView) view.findViewById(R.id._ing);
		listView = (XListView) view.findViewById(R.id.project_listview);
		// Only load-more is enabled; the pull-down refresh callback below is left empty.
		listView.setPullRefreshEnable(false);//不要刷新
		listView .setPullLoadEnable(true);//让加载有效
		listView. setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// Each load-more fetches the current page; if two start before a reply, the second
				// reply carries a stale page and is dropped.
				new Thread(runnable).start(); 
			}
		});
	
	}
	private void initEvents() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent  intent = new Intent(getActivity(), ProjectDetailsActivity.class);
    // The position is shifted down by one before the lookup, so list position 1 reads adapter row
    // 0.
    intent.putExtra("projectId", projectAdapter.getId(position-1));
    startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
