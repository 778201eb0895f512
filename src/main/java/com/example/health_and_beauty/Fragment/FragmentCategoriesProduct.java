/*
 * Lists the products of one category. setTid clears the rows, shows the loading bar and calls
 * setData, which POSTs the category id to the product_list action through Volley. Each reply's
 * data array is appended to productlist, which the adapter reads through a map view, and
 * handleMessage then hides the bar and refreshes the list. An empty array shows the no-data view
 * instead. initEvents loads once with an empty tid, and FragmentCategoriesType calls setTid when a
 * category is tapped.
 */
package com.example.health_and_beauty.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.FenleiAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCategoriesProduct extends Fragment {
	View view;
	FenleiAdapter productAdapter;
	String tid = "";
	/**
	 * Holds the tid for getParams, which Volley calls when it builds the request body, after
	 * setData has returned.
	 */
	private String data;
	/**
	 * Reset to 1 by setTid and raised once per handled reply; it is not sent with the request.
	 */
	int page = 1;
	DomainName domainName = new DomainName();
	List<JSONObject> productlist = new ArrayList<JSONObject>();
	private ListView xlv_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.categoried_product_fragment, null);
		initEvents();
		return view;
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			view.findViewById(R.id.loadingbar).setVisibility(View.GONE);
			xlv_listview.setVisibility(View.VISIBLE);
			productAdapter.notifyDataSetChanged();
			// Runs once for every reply that reaches the handler, even one whose JSON failed to
			// parse.
			page++;
		}
	};
	private void initEvents(){
		xlv_listview = (ListView) view.findViewById(R.id.xlv_listview);
		// FenleiAdapter reads a map keyed 0..n-1: this one is a live view of productlist.
		productAdapter = new FenleiAdapter(new HashMap<Integer, JSONObject>() {
			@Override
			public JSONObject get(Object key) {
				// Only get and size are overridden, so other map methods such as containsKey see
				// an empty HashMap.
				return productlist.get((Integer) key);
			}

			@Override
			public int size() {
				return productlist.size();
			}
		}, getActivity());
		xlv_listview.setAdapter(productAdapter);
		// Starts the first load with the empty initial tid before any category is chosen.
		setTid(tid);
	}

	/**
	 * 设置要加载得分类id
	 */
	public void setTid(String tid) {
		this.tid = tid;
		// Cleared before the new request so the rows of two categories are not mixed in the list.
		productlist.clear();
		productAdapter.notifyDataSetChanged();
		page = 1;
		view.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
		view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
		setData(tid);// 获取对应分类商品
	}

	public void setData(String tid) {
		data = tid;
		String httpurl = domainName.domainName + domainName.controller + "&a=product_list";
		// A new request queue is made on each call, using the application context.
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		final StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jb = new JSONObject(response);
					final JSONArray jsonArray = jb.getJSONArray("data");
					// An empty array hides the list and loading bar and shows tv_nodata; the
					// handler is not called, so page does not change.
					if (jsonArray.length() == 0) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
								xlv_listview.setVisibility(View.GONE);
								view.findViewById(R.id.loadingbar).setVisibility(View.GONE);
							}
						});
						return;
					}
					// Rows are appended to productlist, not swapped in, so setTid's clear is what
					// starts a category afresh.
					for (int i = 0; i < jsonArray.length(); i++) {
						productlist.add((JSONObject) jsonArray.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also handled after a JSONException, so the spinner hides with any rows added before
				// the error. Handled at once, so no layout pass sees the new rows unannounced.
				handler.handleMessage(handler.obtainMessage(1));
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors are only logged; the loading bar stays visible and the list keeps its
				// current state.
				Log.e("pid", error.getMessage(), error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<>();
				map.put("tid", data);
				map.put("apikey", "YOUR_API_KEY");
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}
}
