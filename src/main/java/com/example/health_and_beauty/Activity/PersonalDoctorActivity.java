/*
 * Base screen for the user's followed lists. Subclasses set action in their constructor and
 * override newAdapter, findIntent and detailsIntent. onCreate reads the stored credentials and
 * builds the adapter over the shared lists. onResume starts runnable on a thread, which posts uid
 * and apikey to action and passes the data rows to handler. handler replaces the contents of lists
 * and notifies the adapter. Item clicks turn a position into a details Intent, and the add icon
 * opens findIntent.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.MyDoctorAdapter;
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
 * 关注的医生: the doctors the user follows (my_doctor_list). A row opens the doctor's details;
 * cancelling a follow is done in MyDoctorAdapter. The list reloads each time the screen shows.
 * The followed hospitals and lawyers are the same screen with their own action, rows and targets.
 */
public class PersonalDoctorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	BaseAdapter adapter;
	LinearLayout backLinearLayout;
	TextView typeTextView;
	ImageView addImageView;
	SharedPreferences preferences;
	String uid, apikey;
	/**
	 * The adapter holds this same list object, so it is refilled in place and never replaced.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();
	/**
	 * Subclass constructors overwrite this before onCreate and onResume run, so the request always
	 * uses their action.
	 */
	String action = "my_doctor_list";

	/**
	 * Called once in onCreate; subclasses return an adapter bound to the same lists.
	 */
	BaseAdapter newAdapter() {
		return new MyDoctorAdapter(this, lists);
	}

	/** 去找医生 */
	Intent findIntent() {
		return new Intent(this, HomeDoctor2Activity.class).putExtra("home_type", "找医生");
	}

	/**
	 * Uses the row's "id" field; a missing field throws JSONException, which onItemClick catches
	 * and logs.
	 */
	Intent detailsIntent(int position) throws JSONException {
		return new Intent(this, DoctorDetailsActivity.class).putExtra("id", lists.get(position).getString("id"));
	}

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
		// The title comes from the launching Intent's personal_type extra.
		typeTextView.setText(getIntent().getStringExtra("personal_type"));
		adapter = newAdapter();
		listView.setAdapter(adapter);
		backLinearLayout.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects changes made while another screen was in
		// front.
		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.personal_add_image:
			startActivity(findIntent());
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			startActivity(detailsIntent(position));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Clearing first keeps repeated resumes from duplicating rows.
			lists.clear();
			lists.addAll((List<JSONObject>) msg.obj);
			adapter.notifyDataSetChanged();
		};
	};

	DomainName domainName = new DomainName();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// action selects the list; for this class it is my_doctor_list.
				HttpPost request = new HttpPost(domainName.domainName + domainName.controller + "&a=" + action);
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
}
