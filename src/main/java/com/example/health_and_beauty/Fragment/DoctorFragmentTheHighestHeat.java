/*
 * Lists the server's doctor_list rows, fetched once per created view with the saved apikey as the
 * only form field. A background thread posts the request, parses the reply's data array into JSON
 * rows and sends them to the handler. On the UI thread, the handler refills lists, builds a new
 * FindDoctorComAdapter over it and sets that adapter on the list. Tapping a row opens the doctor
 * details screen with the id the adapter gives for that row.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Adapter.FindDoctorComAdapter;
import com.example.health_and_beauty.Listview.XListView;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorFragmentTheHighestHeat extends Fragment implements OnItemClickListener {
	View view;
	XListView comListView;
	TextView lin_jiazai;
	HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
	boolean isClosest = false;
	FindDoctorComAdapter comAdapter;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String apikey;
	/**
	 * lists is created with the fragment and outlives a recreated view. Every reply brings the
	 * whole list and replaces its rows.
	 */
	List<JSONObject> lists=new ArrayList<>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.find_doctor_com, null);

		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		apikey = preferences.getString("apikey", null);
		initView();
		initEvents();

		 new Thread(runnable).start();
		return view;
	}

	private void initView() {
		comListView = (XListView) view.findViewById(R.id.project_listview);
		lin_jiazai=(TextView) view.findViewById(R.id.lin_jiazai);
		comListView.setPullRefreshEnable(false);
		comListView.setPullRefreshEnable(false);
		// On the first view, comAdapter has not been built yet, so the list has no adapter until
		// the first reply reaches the handler; on a recreated view it is the previous adapter.
		comListView.setAdapter(comAdapter);
	}
	
	private void initEvents() {
			comListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
			// The adapter index is the click position minus one: a tap at position 3 asks for
			// getId(2). This needs comAdapter to have been set by a reply.
			intent.putExtra("id",comAdapter.getId(position-1));
			Log.d("gxy", "Doctor.doctorComAdapter.getId(position):"+comAdapter.getId(position-1));
			startActivity(intent);
	}
	
	  Handler handler = new Handler() {
		  
			public void handleMessage(android.os.Message msg) {
				// A fragment that has left its activity before the reply has no rows to show.
				if (getActivity() == null) return;
				lists.clear();
				lists.addAll((List<JSONObject>) msg.obj);
				// A fresh adapter is built over lists for every reply and then set on the list
				// view, which is what makes the rows appear; isClosest false and the final true
				// are passed through as they stand.
				comAdapter = new FindDoctorComAdapter(getActivity(), lists,isClosest,true);
				comAdapter.notifyDataSetChanged();
				comListView.setAdapter(comAdapter);
				// The loading label is hidden only here, so it stays visible when the request
				// fails or returns a status other than 200.
				lin_jiazai.setVisibility(View.GONE);
			};
		};
		
		
	DomainName domainName=new DomainName();
	Runnable runnable  = new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// This request carries only apikey, sent as a UTF-8 form body to DomainName's base
				// address and controller with the doctor_list action.
				HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=doctor_list");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("apikey", apikey));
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


}
