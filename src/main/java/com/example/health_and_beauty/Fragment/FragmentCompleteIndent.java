/*
 * Lists completed orders for the stored user one page of JSON rows at a time, with a footer label
 * that loads the next page when tapped. On every resume, onResume starts over: it makes a new row
 * list and adapter, resets page to 1 and fetches. runnable posts uid, the page it read and apikey
 * to the order_product action, then hands the parsed rows, tagged with that page, to handler.
 * handler appends them and advances page. An empty page turns the footer into a grey final label
 * instead.
 */
package com.example.health_and_beauty.Fragment;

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

public class FragmentCompleteIndent extends Fragment {
	 ListView  completeListView;
		View 					     			view;
		String 							apikey,uid;
		SharedPreferences   	preferences;
		SharedPreferences.Editor editor ;
		HashMap<Integer,JSONObject> content = new HashMap<Integer,JSONObject>();
		/**
		 * Next page to request; 1 after each resume, raised by handleMessage after a non-empty
		 * page.
		 */
		int page=1 ;
		 private View v ;//加载全部控件
		    private TextView tv_loadmore;//底部加载全部控件
		    IndentCompleteAdapter  completeAdapter ;
		    /**
		     * Replaced on every resume, so rows never carry over between resumes; the handler adds
		     * to whichever list is current.
		     */
		    private ArrayList<JSONObject> lists ;
		    /**
		     * No-argument Handler, bound to the looper of the thread that builds the fragment, so
		     * the label and adapter are updated there.
		     */
		    Handler  handler = new Handler(){
		    	public void handleMessage(Message msg) {
					// arg1 is the page the rows answer. Rows of a page that is no longer the next one
					// (asked twice, or before a resume started over) are dropped, so no page shows twice.
					if (msg.arg1 != page) return;
					// Example: page 2 arrives with 10 rows and page becomes 3; an empty row list
					// leaves page at 2.
					if (!((List<JSONObject>) msg.obj).isEmpty()) page++;
					lists.addAll((List<JSONObject>) msg.obj);
					// Shown after each delivered page, even one that added no rows.
					tv_loadmore.setVisibility(View.VISIBLE);
					completeAdapter.notifyDataSetChanged();
		    	};
		    };
		    DomainName domainName = new DomainName();
	   @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	   		Bundle savedInstanceState) {
	   	view = 	inflater.inflate(R.layout.indent_complete,null);
	   	// apikey and uid stay null when these keys are absent; the first fetch waits for onResume.
	   	preferences =  getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE);
	   	editor = preferences.edit();
	   	apikey = preferences.getString("apikey",null);
	   	uid = preferences.getString("userid",null);
	   	initView();
	   	initEvents();
	   	return view ;
	   }

	   @Override
	    public void onResume() {
		   // The new list and adapter are in place before the fetch starts, so the fetched rows
		   // land in the list this adapter shows.
		   lists = null ;
		   page=1;
		   lists = new ArrayList<JSONObject>() ;
		   completeAdapter = new IndentCompleteAdapter(getActivity(), lists,0);
		   System.out.println("------------"+lists);
		   completeListView.setAdapter(completeAdapter);
		   // The worker reads page on its own thread, after it has been reset to 1 here.
		   new Thread(runnable). start();
		   super.onResume();
		   completeAdapter.notifyDataSetChanged();
	    }

	   private void initView() {
		   
		   completeListView = (ListView) view.findViewById(R.id.complete_listview);
		   // The footer is added once, here, before onResume sets any adapter.
		   v =	LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
		   completeListView.addFooterView(v);
		   tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
		   tv_loadmore.setOnClickListener(new View.OnClickListener () {
			
			@Override
			public void onClick(View view) {
				// Each tap fetches the current page; a second tap before the first answer asks for
				// the same page, and the handler drops whichever reply arrives second.
				new Thread(runnable).start(); 
			}
		});
	}
	private void initEvents() {

	}
	  
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				HttpClient client;
				HttpResponse response;
				// Read once, so the request and the message carry the same page even if page
				// changes meanwhile.
				int p = page;
				try {
					client = new DefaultHttpClient();
				    HttpPost  post = new HttpPost(domainName.domainName+domainName.controller+"&a=order_product");
				    List<NameValuePair>  parameters = new ArrayList<NameValuePair>();
				    parameters.add(new BasicNameValuePair("uid",uid));
					parameters.add(new BasicNameValuePair("pages",""+p));
					parameters.add(new BasicNameValuePair("apikey",apikey));
				    post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				    response = client.execute(post);
				    // On any status other than 200 nothing is sent, so the footer and page stay as
				    // they were.
				    if (response.getStatusLine().getStatusCode()==200) {
				    	String result = EntityUtils.toString(response.getEntity());
				    	// Declared outside the parse so it can still be sent if parsing fails
				    	// partway.
				    	List<JSONObject> rows = new ArrayList<JSONObject>();
				    	try {
				    		 JSONArray  jsonArray ;
							JSONObject jsonObject = new JSONObject(result);
							jsonArray  = jsonObject.getJSONArray("data");
							System.out.println("-----------------==============--------------"+jsonArray.length());
							 // An empty page changes the footer to a grey "all loaded" label. The
							 // return skips the handler, so page stays.
							 if(jsonArray.length()==0||jsonArray==null){
								 //没有数据了
								 handler.post(new Runnable() {
									@Override
									public void run() {
										tv_loadmore.setText("已加载全部数据！");
										 tv_loadmore.setTextColor(Color.parseColor("#999999"));
									}
								});
								 return;
							 }
							 for (int i = 0; i < jsonArray.length(); i++) {
								 JSONObject  object = (JSONObject) jsonArray.get(i) ;
								 rows.add(object);
							}
							 System.out.println("-----------------+++++++++++++++++++++++--------------"+lists.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
							// Also sent after a JSONException, so the footer shows and the adapter
							// refreshes with any rows parsed before the error. page advances there
							// after rows, so the next click requests the following page.
							handler.obtainMessage(1, p, 0, rows).sendToTarget();
					}else{
						Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+response.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					// Network errors are only printed; no message is sent and page does not move.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		};

	   
	   
}
