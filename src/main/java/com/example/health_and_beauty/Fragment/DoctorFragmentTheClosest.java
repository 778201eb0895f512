/*
 * Lists the doctors the server returns for the distance_doctor_list action, loaded once each time
 * the view is created. onCreateView reads the saved key, coordinates and address, builds the list
 * and footer, then starts a background thread that posts them. The thread parses the reply's data
 * array into JSON rows and hands them to the handler. The handler adds them on the UI thread and
 * swaps the loading label for the footer. Tapping a row opens the doctor details screen for that
 * row's doc_id.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Adapter.FindDoctorHomeToPageAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.MyListView;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorFragmentTheClosest extends Fragment implements OnItemClickListener {

	private View view;
	private MyListView comListView;
	private TextView tv_loadmore,tv_onloading;
	private FindDoctorHomeToPageAdapter comAdapter;
	private List<JSONObject> lists;
	private boolean  isClosest  = true;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in onCreateView from the "user" preferences before the thread starts; each is null
	 * when nothing was saved, and the runnable sends it as it is.
	 */
	private String apikey,lat,lng,city;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_doctor_fragment_comprehensive_rank, null);
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();
		apikey = preferences.getString("apikey", null);
		apikey= preferences.getString("apikey", null);
		lat = preferences.getString("lat", null);
		lng  =preferences.getString("lng", null);
		city = preferences.getString("locationAddress", null);
		
		initView();
		initEvents();
		// The network call runs off the UI thread, so onCreateView returns at once and the loading
		// label shows until the handler receives the rows.
		new Thread(runnable).start();
		return view;
	}

	private void initView() {
		tv_onloading = (TextView)view.findViewById(R.id.tv_onloading);
		comListView = (MyListView) view.findViewById(R.id.lv_zonghe);

		View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot,
				null);
		// initView must run before initEvents: the footer has to be added before setAdapter,
		// which older Android versions require. It is no list item, so a tap on it opens no row.
		comListView.addFooterView(v, null, false);
		tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
		// The footer shows its end text from the start, because this tab gets all its rows in one
		// request and never asks for more.
		tv_loadmore.setText("已加载全部数据！");
		tv_loadmore.setTextColor(Color.parseColor("#999999"));
		lists=new ArrayList<>();
	}

	private void initEvents() {
		
			comAdapter=new FindDoctorHomeToPageAdapter(getActivity(), lists, isClosest,false);
			comListView.setAdapter(comAdapter);
			comListView.setOnItemClickListener(this);
			tv_loadmore.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			
		}
		
		
	/**
	 * Bound to the looper of the thread that constructs the fragment; it ignores msg.what and
	 * expects msg.obj to be the row list the runnable built.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// lists is new for each view and is filled once, so it holds just this reply: a data
			// array of 5 doctors gives positions 0 to 4.
			lists.addAll((List<JSONObject>) msg.obj);
			comAdapter.notifyDataSetChanged();
			tv_onloading.setVisibility(View.GONE);
			tv_loadmore.setVisibility(View.VISIBLE);
		};
	};
		DomainName domainName=new DomainName();
		Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=distance_doctor_list");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("lat",lat));
					params.add(new BasicNameValuePair("lng",lng));
					params.add(new BasicNameValuePair("city",city));
					params.add(new BasicNameValuePair("apikey",apikey));
					httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						JSONObject jsonObject = null;
						String msg = EntityUtils.toString(httpResponse.getEntity());
						List<JSONObject> rows = new ArrayList<>();
						// If parsing fails partway, rows keeps the objects read before the error
						// and is still sent, so a reply without a data array yields an empty list
						// and the loading label goes away.
						try {
							jsonObject = new JSONObject(msg);
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i <jsonArray.length(); i++) {
								JSONObject obj = (JSONObject) jsonArray.get(i);
								rows.add(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						handler.obtainMessage(1, rows).sendToTarget();
					}else{
						Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// position indexes lists directly, and the footer is not selectable, so it never
				// gets here. A row without doc_id only logs the exception and opens nothing.
				String did =	lists.get(position).getString("doc_id");
				Intent intent=new Intent(getActivity(), DoctorDetailsActivity.class);
				intent.putExtra("id", did);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}
	


	
}
