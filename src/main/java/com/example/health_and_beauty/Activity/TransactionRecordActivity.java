/*
 * Shows the user's transaction records. onCreate reads uid and apikey from the "user" preferences
 * and starts runnable on a worker thread, which POSTs them to the "xfjl" action. On HTTP 200,
 * runnable stores each element of "data" in content by index and passes the raw response text to
 * handler. On the main thread, handler builds a new TransactionRecordAdapter from that text and
 * sets it on the list.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.TransactionRecordAdapter;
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

/**
 * 交易记录
 *
 */
public class TransactionRecordActivity extends Activity implements View.OnClickListener{
	ListView listView;
	/**
	 * Null until the first response arrives, so the list is empty until then.
	 */
	TransactionRecordAdapter transactionRecordAdapter;
	//头部返回
	LinearLayout backLinearLayout;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	String uid,apikey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);
		preferences=getSharedPreferences("user", MODE_PRIVATE);
		editor =preferences.edit();
		uid = preferences.getString("userid", null);
		// String.valueOf turns a null uid into the text "null", so the log call still has a
		// message.
		Log.e("uid", String.valueOf(uid));
		apikey = preferences.getString("apikey", null);
		initView();
		initEvents();
		// Started after initView, because the reply handler sets an adapter on listView.
		new Thread(runnable).start();
	}
	private void initView() {
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		listView = (ListView) findViewById(R.id.transaction_record_listview);
		listView.setAdapter(transactionRecordAdapter);
	}
	private void initEvents(){
		backLinearLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		default:
			break;
		}
		
	}
	HashMap<Integer,JSONObject> content = new HashMap<Integer,JSONObject>();
			/**
			 * Created during construction on the main thread, so handleMessage runs there and can
			 * update the ListView.
			 */
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					String response = (String) msg.obj;
					// The adapter gets the whole response text, so row parsing happens inside it;
					// each load replaces the previous adapter.
					transactionRecordAdapter = new TransactionRecordAdapter(TransactionRecordActivity.this,response);
					transactionRecordAdapter.notifyDataSetChanged();
					listView.setAdapter(transactionRecordAdapter);
				};
			};
			
			DomainName domainName = new DomainName();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						HttpClient httpClient = new DefaultHttpClient();
						String url = domainName.domainName+domainName.controller+"&a=xfjl";
						HttpPost request = new HttpPost(url);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("uid", uid));
						params.add(new BasicNameValuePair("apikey", apikey));
						request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
						
						//获取响应
						HttpResponse httpResponse = httpClient.execute(request);
						// Any other status sends no message, so the list stays as it was.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							String response = EntityUtils.toString(httpResponse.getEntity());
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								Log.d("transation","jsonObject:"+jsonObject);
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// A JSONException stops filling content partway, but the message
								// with the raw response is still sent below.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject j = (JSONObject) jsonArray.get(i);
									content.put(i, j);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = new Message();
							// msg.obj carries the response string that handleMessage casts back to
							// String.
							msg.obj = response;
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
