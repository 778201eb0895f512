/*
 * Lets the user pick a doctor for a question, optionally narrowed by a name search. runnable posts
 * apikey and docname to the doctor_list action on a worker thread and sends the parsed rows to
 * handler. The handler appends them to lists and sets a new SelectDoctorAdapter over it. Choosing
 * a doctor writes the doctor's id and name, together with the question title and content passed
 * in, to the "user" preferences and closes the screen, so the caller reads the selection from
 * there.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.SelectDoctorAdapter;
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

public class SelectDoctorActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	LinearLayout backLinearLayout;
	EditText searchEditText;
	ImageView searchImageView;
	ListView selectDoctorListView;
	SelectDoctorAdapter selectDoctorAdapter;
	
	/**
	 * askTitle and askContent come from the intent and are only stored when a doctor is chosen.
	 */
	String apikey, name, askTitle, askContent;
	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	HashMap<Integer, JSONObject>content = new HashMap<Integer, JSONObject>();
	List<JSONObject> lists = new ArrayList<JSONObject>();
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Appends to whatever list the field holds when the message arrives. For example, a
			// first load of 5 rows followed by a search returning 2 leaves lists with 2, because
			// the search swapped in an empty list first.
			lists.addAll((List<JSONObject>) msg.obj);
			// A fresh adapter is set each time, so the list view shows lists as it stands now.
			selectDoctorAdapter = new SelectDoctorAdapter(SelectDoctorActivity.this, lists);
			selectDoctorListView.setAdapter(selectDoctorAdapter);
			selectDoctorAdapter.notifyDataSetChanged();
		};
	};
	
	DomainName domainName = new DomainName();
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(domainName.domainName+domainName.controller+"&a=doctor_list");
				List<NameValuePair>nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
				// docname is null until the first search sets it.
				nameValuePairs.add(new BasicNameValuePair("name", docname));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				if (response.getStatusLine().getStatusCode()==200) {
					String result = EntityUtils.toString(response.getEntity());
					// If parsing fails partway, rows keeps the objects read so far and is still
					// sent.
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.d("gxy", "jsonObject:"+jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = (JSONObject)jsonArray.get(i);
							// Collected on the worker thread. handler appends them to lists.
							rows.add(object);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					handler.obtainMessage(1, rows).sendToTarget();
				}else {
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"+response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Empty until a doctor is tapped.
	 */
	String doctorId = "";
	private String docname;
	

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_doctor);

		this.preferences = this.getSharedPreferences("user", MODE_PRIVATE);
		this.editor = this.preferences.edit();
		// Null if the preferences hold no apikey.
		this.apikey = this.preferences.getString("apikey", null);
		
		askTitle = getIntent().getStringExtra("askTitle");
		askContent = getIntent().getStringExtra("askContent");
		
		initView();
		initEvents();
		
		new Thread(runnable).start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		searchEditText = (EditText) findViewById(R.id.select_search_edit);
		searchImageView = (ImageView) findViewById(R.id.select_search_image);
		selectDoctorListView = (ListView) findViewById(R.id.select_doctor_listview);
		selectDoctorListView.setAdapter(selectDoctorAdapter);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		selectDoctorListView.setOnItemClickListener(this);
		searchImageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.select_search_image:
			// Checks the raw text, so a box containing only spaces passes and is sent as an empty
			// name after trim.
			if (TextUtils.isEmpty(searchEditText.getText())) {
				Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			}else {
				// A new list makes each search replace the old results instead of adding to them.
				// handler reads the field, so it fills this new list.
				lists = new ArrayList<JSONObject>();
				docname = searchEditText.getText().toString().trim();
				new Thread(runnable).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the id and name through the adapter at the tapped position.
		doctorId = selectDoctorAdapter.getId(position);
		name = selectDoctorAdapter.getName(position);
		
		editor.putString("doctorId", doctorId);
		editor.putString("doctorName", name);
		editor.putString("askTitle", askTitle);
		// Readers of these preferences must use the keys exactly as written here, including
		// askContext.
		editor.putString("askContext", askContent);
		// commit writes synchronously before finish, so the calling screen can read the values as
		// soon as it resumes.
		editor.commit();
		
		finish();
	}
}
