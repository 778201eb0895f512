package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * 关注的律师: the lawyers the user follows (my_law_list). A row opens the lawyer's details; the
 * row's cancel text unfollows (my_law_del). The list reloads each time the screen shows.
 */
public class PersonalLaywerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	MyLaywerAdapter myLaywerAdapter;
	LinearLayout backLinearLayout;
	TextView typeTextView;
	ImageView addImageView;
	SharedPreferences preferences;
	String uid, apikey;
	List<JSONObject> lists = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_doctor_hospital);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		uid = preferences.getString("userid", null);
		apikey = preferences.getString("apikey", null);
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		typeTextView = (TextView) findViewById(R.id.personal_type_text);
		addImageView = (ImageView) findViewById(R.id.personal_add_image);
		listView = (ListView) findViewById(R.id.personal_listview);
		typeTextView.setText(getIntent().getStringExtra("personal_type"));
		myLaywerAdapter = new MyLaywerAdapter();
		listView.setAdapter(myLaywerAdapter);
		backLinearLayout.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.personal_add_image:
			// 去找律师
			Intent intent = new Intent(this, HomeDoctor2Activity.class);
			intent.putExtra("home_type", "找律师");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(this, LaywerPersonActivity.class);
			intent.putExtra("laywerId", lists.get(position).getString("id"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			lists.clear();
			lists.addAll((List<JSONObject>) msg.obj);
			myLaywerAdapter.notifyDataSetChanged();
		};
	};

	DomainName domainName = new DomainName();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = new HttpPost(domainName.domainName + domainName.controller + "&a=my_law_list");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("apikey", apikey));
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(request);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							rows.add((JSONObject) jsonArray.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = rows;
					handler.sendMessage(msg);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rows of my_laywer_item. The cancel text posts the follow record's lu_id to my_law_del and
	 * drops the row once a reply with a message arrives.
	 */
	class MyLaywerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalLaywerActivity.this).inflate(R.layout.my_laywer_item, null);
			}
			CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.laywer_head_image);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.laywer_name_text);
			TextView introTextView = (TextView) convertView.findViewById(R.id.laywer_intro_text);
			TextView cancelTextView = (TextView) convertView.findViewById(R.id.laywer_cancel_attention_text);
			try {
				Glide.with(PersonalLaywerActivity.this).load(DomainName.domainName + lists.get(position).getString("headportrait")).into(headImageView);
				nameTextView.setText(lists.get(position).getString("user"));
				introTextView.setText("擅长：" + lists.get(position).getString("begoodat"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cancelTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelAttention(lists.get(position));
				}
			});
			return convertView;
		}
	}

	private void cancelAttention(final JSONObject row) {
		String httpurl = domainName.domainName + domainName.controller + "&a=my_law_del";
		RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							new JSONObject(response).getString("message");
							Toast.makeText(PersonalLaywerActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
							lists.remove(row);
							myLaywerAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("response", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", row.optString("lu_id"));
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
