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
 * Famous doctors nearest to the saved location (distance_famous_doctors), one page at a time. A
 * click on the footer requests the next page.
 */
public class DoctorMuseumOfFamousCloset extends Fragment{
	View view;
	private ListView comListView;
	private  TextView tv_loadcmore;
	private TextView linearLayout;
	MuseumOfFamousAdapter museumOfFamousAdapter;
	ArrayList<JSONObject> lists=new ArrayList<JSONObject>();
	SharedPreferences preferences;
	String apikey,lat,lng,city;
	int page=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.find_doctor_com, null);
		preferences = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		apikey = preferences.getString("apikey", null);
		lat = preferences.getString("lat", null);
		lng  =preferences.getString("lng", null);
		city = preferences.getString("locationAddress", null);

		initView();
		initEvents();
		 new Thread(runnable).start();
		return view;
	}
		
	private void initView() {
	comListView = (ListView) view.findViewById(R.id.project_listview);

	View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot,
			null);
	comListView.addFooterView(v);
	tv_loadcmore = (TextView) v.findViewById(R.id.tv_loadmore);
	linearLayout=(TextView)view.findViewById(R.id.lin_jiazai);
	
	}
	private void initEvents() {
		museumOfFamousAdapter=new MuseumOfFamousAdapter(getActivity(),lists);
		comListView.setAdapter(museumOfFamousAdapter);
		comListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String docid = museumOfFamousAdapter.getId(position);
				Intent intent=new Intent(getActivity(), DoctorDetailsActivity.class);
				intent.putExtra("id", docid);
				startActivity(intent);
			}
		});
		tv_loadcmore.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(runnable).start();
			}
		});
	}
	DomainName domainName =new DomainName();
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			lists.addAll((List<JSONObject>) msg.obj);
			museumOfFamousAdapter.notifyDataSetChanged();
			linearLayout.setVisibility(View.GONE);
			tv_loadcmore.setVisibility(View.VISIBLE);
		};
	};
	public Runnable runnable=new Runnable() {
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=distance_famous_doctors");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("lat", ""+lat));
				params.add(new BasicNameValuePair("lng", ""+lng));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("apikey", apikey));
				params.add(new BasicNameValuePair("page",""+page));
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					JSONObject jsonObject = null;
					String msg = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						jsonObject = new JSONObject(msg);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(jsonArray==null||jsonArray.length()==0){
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tv_loadcmore.setText("已加载全部数据！");
									tv_loadcmore.setTextColor(Color.parseColor("#999999"));
								}
							});
						}
						for (int i = 0; i <jsonArray.length(); i++) {
							JSONObject obj=(JSONObject) jsonArray.get(i);
							rows.add(obj);
						}
						if (jsonArray.length() > 0) {
							page++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
