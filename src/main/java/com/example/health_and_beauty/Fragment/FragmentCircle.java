/*
 * Shows a paged feed of JSON rows from the user_life_circle action in an expandable list with a
 * pull-to-refresh header and footer. onCreateView reads apikey and userid from the "user"
 * preferences and starts the first fetch. Each fetch runs runnable on a new thread, which posts
 * the page number and apikey, parses the "data" array and sends its rows to handler. handler
 * replaces the shown rows with that page, builds a new adapter and expands the groups that have
 * children. A header pull resets page to 1; a footer pull saves the scroll position and advances
 * page before fetching again.
 */
package com.example.health_and_beauty.Fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.CircleAdapter;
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

public class FragmentCircle extends Fragment 
implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener
{
	ExpandableListView  		 	 mineListview;
	/**
	 * Holds only the rows of the last page received, since handleMessage clears it before adding.
	 */
	ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
	CircleAdapter   			  circleAdapter;
	View 					               view;
    String 					             apikey,uid;
    /**
     * Page number sent as "pages": starts at 1, is raised by the footer pull and reset to 1 by the
     * header pull.
     */
    int  				              	  page=1 ;
    SharedPreferences  		   preferences;
    SharedPreferences.Editor       editor ;
/**
 * Last parsed "data" array, written by the worker thread and read by the footer pull to decide
 * whether to load on; null until the first response parses.
 */
private	JSONArray   				jsonArray ;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and handleMessage runs there, where views may be changed.
     */
    Handler  					   handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		lists.clear();
    		lists.addAll((List<JSONObject>) msg.obj);
    		// A new adapter is built for each message, with uid and apikey, rather than the old
    		// one being refreshed.
    		circleAdapter = new CircleAdapter(getActivity(), lists,uid,apikey);
    		mineListview.setAdapter(circleAdapter);
    		circleAdapter.notifyDataSetChanged();
    		// Restores the first visible position saved by the footer pull; pos is 0 until then,
    		// and a header pull keeps the last saved value.
    		mineListview.setSelection(pos);
    		
			// Expands each group whose child count is non-zero; for example, with 3 groups where
			// only group 1 has children, only group 1 is expanded.
			for (int i = 0; i <circleAdapter.getGroupCount() ; i++) {
				Log.d("gxy", "i:"+i);
				if(circleAdapter.getChildrenCount(i)!=0){
					mineListview.expandGroup(i);
				}
			}
    	};
    };
    DomainName domainName = new DomainName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	view = 	inflater.inflate(R.layout.fragment_circle,null);
    	// apikey and uid stay null when these keys are absent from the preferences.
    	preferences =  getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
    	editor = preferences.edit();
    	apikey = preferences.getString("apikey",null);
    	uid = preferences.getString("userid",null);
    	initView();
    	initEvents();
    	// The first page loads as soon as the view exists; the preferences are read first because
    	// the worker sends apikey.
    	new Thread(runnable). start();
    	return view;
    }
    
    
    
    
	private void initView() {
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mineListview = (ExpandableListView) view.findViewById(R.id.circle_listview);
	}
	private void initEvents() {
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		}
	}
	
	/**
	 * Runs on a worker thread because it blocks on network I/O; a non-200 status, a parse failure
	 * or an I/O error is only logged, so the shown rows stay.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			HttpClient client;
			HttpResponse response;
			try {
				client = new DefaultHttpClient();
			    // The action name is appended to the base address and controller taken from
			    // DomainName.
			    HttpPost  post = new HttpPost(domainName.domainName+domainName.controller+"&a=user_life_circle");
			    List<NameValuePair>  parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("pages",String.valueOf(page)));
				parameters.add(new BasicNameValuePair("apikey",apikey));
			    post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			    response = client.execute(post);
			    if (response.getStatusLine().getStatusCode()==200) {
			    	String result = EntityUtils.toString(response.getEntity());
			    	Log.d("quanzi", result);
			    	try {
						JSONObject jsonObject = new JSONObject(result);
						Log.d("gxy", "jsonObject:"+jsonObject);
						 jsonArray  = jsonObject.getJSONArray("data");
						 // An empty page shows a toast through the activity, skipped when the
						 // fragment is detached, and returns without a message, so the last rows
						 // stay on screen.
						 if(jsonArray.length()==0){
							 final Activity activity = getActivity();
							 if (activity != null) activity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(activity, "没有了", Toast.LENGTH_SHORT).show();
								}
							});
							 return;

						 }
						 List<JSONObject> rows = new ArrayList<JSONObject>();
						 for (int i = 0; i < jsonArray.length(); i++) {
							 JSONObject  object = (JSONObject) jsonArray.get(i) ;
							 
							 rows.add(object);
						}
						 
						// what is 1 and obj is the row list; handleMessage does not look at what.
						handler.obtainMessage(1, rows).sendToTarget();
						 Log.d("jsonArray", String.valueOf(jsonArray.length()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	};
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		

mPullToRefreshView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 加载刷新数据，更新列表  
				System.out.println("上拉加载") ;
				// Goes on only if a page is shown and the last page had at most page*10 items. For
				// example, 10 items on page 1 goes on, and 11 returns early, as does a pull before
				// any page has loaded. An early return completes the footer refresh.
				if(jsonArray!=null&&circleAdapter!=null&&jsonArray.length()<=page*10){
					
				}else{
					mPullToRefreshView.onFooterRefreshComplete();
					return;
				}
				// Saved so handleMessage can scroll back to this row after the next page replaces
				// the list.
				pos =mineListview.getFirstVisiblePosition();
				 page++ ;
				new Thread(runnable).start() ;
				 // This refreshes the current rows at once; the new page arrives later through
				 // handler.
				 circleAdapter.notifyDataSetChanged();
				//调用上拉刷新完毕
				 mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
		

	}
	
    @Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
    	// Waits 1000 ms, like the footer pull, before ending the header animation and fetching
    	// page 1 again.
    	mPullToRefreshView.postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {
    			System.out.println("下拉更新") ;
    			if (circleAdapter != null) circleAdapter.notifyDataSetChanged();
    			
    			//调用下拉刷新完毕
    			mPullToRefreshView.onHeaderRefreshComplete();
    			// Reset after the refresh ends; the fetch that follows replaces the rows with page
    			// 1.
    			page=1;
		    	new Thread(runnable). start();
    		}
    	}, 1000);
	}

	/**
	 * First visible row saved by the footer pull and restored by handleMessage.
	 */
	private int pos;
	PullToRefreshView mPullToRefreshView;
}
