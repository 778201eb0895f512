/*
 * Lists doctors whose name matches a search term and runs the search again when the search icon is
 * tapped. onCreate takes the first term from the "search" extra, shows it in the edit box and
 * starts `runnable`. That thread posts apikey and name to doctor_list in the background. The
 * parsed rows go through `handler`, which appends them to `lists` and binds a new
 * SelectDoctorAdapter over that list on the main thread. selectDoctorAdapter is set only after the
 * first reply has been handled.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.SelectDoctorAdapter;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索医生: doctors whose name matches the "search" extra (empty = all). A row opens the doctor's
 * details; the search icon searches again with the typed text.
 */
public class SearchDoctorActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	LinearLayout backLinearLayout, searchLinearLayout;
	EditText searchEditText;
	ListView doctorListView;
	SelectDoctorAdapter selectDoctorAdapter;

	String apikey;
	/**
	 * The name sent to the server. It starts from the extra and is replaced by the trimmed edit
	 * text on each search.
	 */
	private String docname;

	SharedPreferences preferences;

	/**
	 * The rows on screen. A search assigns a new empty list, so the next reply fills it from
	 * scratch.
	 */
	List<JSONObject> lists = new ArrayList<JSONObject>();

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			lists.addAll((List<JSONObject>) msg.obj);
			// A new adapter is made for every reply and bound to whichever list `lists` currently
			// refers to, so a replaced list is picked up without clearing the old one.
			selectDoctorAdapter = new SelectDoctorAdapter(SearchDoctorActivity.this, lists);
			doctorListView.setAdapter(selectDoctorAdapter);
			selectDoctorAdapter.notifyDataSetChanged();
		};
	};

	DomainName domainName = new DomainName();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(domainName.domainName + domainName.controller + "&a=doctor_list");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
				// docname is null when the activity was started without a "search" extra, and it
				// is sent as it is.
				nameValuePairs.add(new BasicNameValuePair("name", docname));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				// A non-200 status is only logged with its code; the list stays as it was.
				if (response.getStatusLine().getStatusCode() == 200) {
					String string = EntityUtils.toString(response.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jsonObject = new JSONObject(string);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							rows.add((JSONObject) jsonArray.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// handleMessage reads only obj, so the what value 1 has no effect there.
					handler.obtainMessage(1, rows).sendToTarget();
				} else {
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_doctor);

		preferences = getSharedPreferences("user", MODE_PRIVATE);
		apikey = preferences.getString("apikey", null);
		docname = getIntent().getStringExtra("search");

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		searchEditText = (EditText) findViewById(R.id.doc_search_edit);
		searchLinearLayout = (LinearLayout) findViewById(R.id.doc_search_image);
		doctorListView = (ListView) findViewById(R.id.lv_doctor);
		searchEditText.setText(docname);
		backLinearLayout.setOnClickListener(this);
		searchLinearLayout.setOnClickListener(this);
		doctorListView.setOnItemClickListener(this);

		new Thread(runnable).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.doc_search_image:
			// A new list makes each search replace the old results.
			lists = new ArrayList<JSONObject>();
			// The trimmed text becomes the new search term, and an empty box sends an empty name.
			docname = searchEditText.getText().toString().trim();
			new Thread(runnable).start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DoctorDetailsActivity.class);
		// Passes the adapter's id for the tapped row to DoctorDetailsActivity as "id".
		intent.putExtra("id", selectDoctorAdapter.getId(position));
		startActivity(intent);
	}
}
