/*
 * Shows the product categories and passes a tapped category to the product list beside it.
 * onCreateView starts a background thread that POSTs the apikey to the product_class action with
 * Apache HttpClient and collects the rows of the reply's data array. The thread hands those rows
 * to the handler, which adds them to lists and builds the adapter on the main thread. onItemClick
 * marks the tapped row in the adapter and sends its tid to the FragmentCategoriesProduct held in
 * right_fragment.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.CategoryTypeAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

public class FragmentCategoriesType extends Fragment implements AdapterView.OnItemClickListener {
	View view;
	CategoryTypeAdapter typeAdapter;
	ListView typeListView;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String apikey;
	/**
	 * Filled only by the handler; onItemClick uses positions in this list to find the tid.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();
	/**
	 * Built on the main thread, so handleMessage runs there. The adapter is created only here,
	 * after the worker thread's rows have been added to lists.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			lists.addAll((List<JSONObject>) msg.obj);
			// A new adapter is made for each message, over the same lists object that the rows
			// were just added to.
			typeAdapter = new CategoryTypeAdapter(getActivity(), lists);
			typeAdapter.notifyDataSetChanged();
			typeListView.setAdapter(typeAdapter);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.categories_type_fragment, null);
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Read before the worker thread starts, because the runnable sends this value as its only
		// form field.
		apikey = preferences.getString("apikey",null);
		initView();
		initEvents();
		// Started after initView, so typeListView is set by the time the handler attaches the
		// adapter.
		new Thread(runnable).start();
		return view;
	}

	private void initView(){
		typeListView = (ListView) view.findViewById(R.id.type_listview);
		// typeAdapter is still null here, so the list has no adapter until the handler runs.
		typeListView.setAdapter(typeAdapter);
	}
	private void initEvents(){
		typeListView.setOnItemClickListener(this);
	}

	/**
	 * Initialized when the fragment is built, so the runnable can use it even though it is
	 * declared below onCreateView.
	 */
	DomainName domainName = new DomainName();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 获取类型
			try {
				HttpClient httpClient = new DefaultHttpClient();
				String httpUrl = domainName.domainName + domainName.controller + "&a=product_class";
				HttpPost httpPost = new HttpPost(httpUrl);
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("apikey", apikey));
				// The apikey is sent as a UTF-8 form field in the POST body.
				httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// On any status but 200 nothing is sent to the handler, so the list stays without
				// an adapter.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String msg = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jb = new JSONObject(msg);
						JSONArray jsonArray = jb.getJSONArray("data");
						// The rows are collected here and added to lists in the handler.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject c = (JSONObject) jsonArray.get(i);
							rows.add(c);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Sent even after a JSONException, carrying whatever rows were collected
					// before it.
					handler.obtainMessage(1, rows).sendToTarget();
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
				// Network errors are only printed; no message reaches the handler, so the list
				// stays empty.
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Taps can only happen once the handler has set the adapter, so typeAdapter is not null
		// here.
		typeAdapter.changeSelected(position);
		// The product fragment is looked up in the activity's right_fragment slot; the cast
		// assumes it holds FragmentCategoriesProduct.
		FragmentCategoriesProduct productFragment = (FragmentCategoriesProduct) getActivity().getSupportFragmentManager().findFragmentById(R.id.right_fragment);
		try {
			// lists and the adapter hold rows in the same order, so the tapped position indexes
			// the matching row here.
			String tid = lists.get(position).getString("tid");
			productFragment.setTid(tid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
