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
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Adapter.MuseumOfFamousAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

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

/**
 * Famous-doctors tab, loaded one page at a time. A click on the footer requests the next page.
 */
public class DoctorMuseumOfFamous extends Fragment{
	View view;
	private ListView comListView;
	private  TextView tv_loadmore;
	private TextView lin_jiazai;
	MuseumOfFamousAdapter museumOfFamousAdapter;
	/**
	 * lists and page are fields that onCreateView does not reset, so they outlive a recreated
	 * view.
	 */
	ArrayList<JSONObject> lists=new ArrayList<JSONObject>();
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String apikey,lat,lng,city;
	/**
	 * Page number sent as "pages", starting at 1. It advances only after a non-empty page.
	 */
	int page=1;
	/** The list action and its page parameter; the nearest-doctors tab sends others. */
	String action="famous_doctors", pageParam="pages";
	/** The thread fetching a page; while it runs, a click on the footer starts no second fetch. */
	Thread loader;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.find_doctor_com, null);
		preferences = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		editor = preferences.edit();
		apikey = preferences.getString("apikey", null);
		lat = preferences.getString("lat", null);
		lng  =preferences.getString("lng", null);
		city = preferences.getString("locationAddress", null);

		initView();
		initEvents();
		loader = new Thread(runnable);
		loader.start();
		return view;
	}
		
	private void initView() {
	comListView = (ListView) view.findViewById(R.id.project_listview);

	View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot,
			null);
	// This must happen before initEvents calls setAdapter, which older Android versions require
	// for footers. It is no list item, so a tap on it beside its text opens no row.
	comListView.addFooterView(v, null, false);
	tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
	lin_jiazai=(TextView)view.findViewById(R.id.lin_jiazai);
	
	}
	private void initEvents() {
		museumOfFamousAdapter=new MuseumOfFamousAdapter(getActivity(),lists);
		comListView.setAdapter(museumOfFamousAdapter);
		comListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position goes straight to the adapter because this list has no header.
				String docid = museumOfFamousAdapter.getId(position);
				Intent intent=new Intent(getActivity(), DoctorDetailsActivity.class);
				intent.putExtra("id", docid);
				startActivity(intent);
			}
		});
		tv_loadmore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click starts another thread running the same runnable, which reads page and
				// advances it; one at a time, since two at once would both ask for the same page.
				if (!loader.isAlive()) {
					loader = new Thread(runnable);
					loader.start();
				}
			}
		});
	}
	DomainName domainName =new DomainName();
	/**
	 * handleMessage changes views, so this Handler must belong to the main looper. It binds to the
	 * thread that constructs the fragment.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			lists.addAll((List<JSONObject>) msg.obj);
			museumOfFamousAdapter.notifyDataSetChanged();
			lin_jiazai.setVisibility(View.GONE);
			tv_loadmore.setVisibility(View.VISIBLE);
		};
	};
	public Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a="+action);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// String concatenation sends the text "null" when lat or lng is missing from the
				// preferences. city and apikey are passed as they are.
				params.add(new BasicNameValuePair("lat", ""+lat));
				params.add(new BasicNameValuePair("lng", ""+lng));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("apikey", apikey));
				params.add(new BasicNameValuePair(pageParam,""+page));
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					JSONObject jsonObject = null;
					String msg = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						jsonObject = new JSONObject(msg);
						Log.d("gxy", "jsonObject:"+jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray==null||jsonArray.length()==0){
							// The worker thread cannot touch views, so the footer change is posted
							// to the UI thread through the handler, which is there even after the
							// fragment has left its activity. An empty page leaves page unchanged,
							// so the next click asks for the same page again.
							handler.post(new Runnable() {
								@Override
								public void run() {
									tv_loadmore.setText("已加载全部数据！");
									tv_loadmore.setTextColor(Color.parseColor("#999999"));
								}
							});
						}
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject obj=(JSONObject) jsonArray.get(i);
							rows.add(obj);
						}
						// next "load more" asks for the following page
						if (jsonArray.length() > 0) {
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This is sent even after a JSON error, so the loading text is hidden and the
					// footer is shown. A non-200 response or an I/O error sends nothing.
					handler.obtainMessage(1, rows).sendToTarget();
				}else{
					Log.d("gxy", "httpResponse.getStatusLine()."+"getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
}
