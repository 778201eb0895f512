/*
 * Fetches one page of hospitals from the server's hospital_list action on a background thread and
 * shows them in a list. Tapping a row returns that hospital's name to the caller and closes the
 * screen. The worker thread posts parsed rows through handler, which appends them to lists on the
 * main thread and notifies the adapter that wraps that same list. onCreate must create lists and
 * the adapter before starting the thread, since handleMessage uses both.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.FindHospitalComAdapter2;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public class HospitalListActivity extends Activity
{

	private LinearLayout back;

	private ListView lv_hos;

	private FindHospitalComAdapter2 adapter;

	private List<JSONObject> lists;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * adapter.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj is the row list built by the runnable. Appending to the shared list, rather
			// than replacing it, keeps the adapter pointing at the same data.
			lists.addAll((List<JSONObject>) msg.obj);
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		};

	};

	/**
	 * Sent as the page form field. Nothing in this class changes it, so only page 1 is ever
	 * requested.
	 */
	int page = 1;
	/**
	 * One client, created with the activity and used from the worker thread.
	 */
	HttpClient httpClient = new DefaultHttpClient();
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			// The action is added as a query parameter after the base address and controller taken
			// from DomainName.
			HttpPost httpPost = new HttpPost(DomainName.domainName
					+ DomainName.controller + "&a=hospital_list");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page", page + ""));
			try
			{
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Only a 200 reply is parsed. Any other status, an I/O error or malformed JSON
				// posts nothing, so the list stays empty.
				if (httpResponse.getStatusLine().getStatusCode() == 200)
				{
					String strResult = EntityUtils.toString(httpResponse
							.getEntity());
					List<JSONObject> rows = new ArrayList<JSONObject>();
					try
					{
						JSONObject jsonObject = new JSONObject(strResult);
						// The reply must be an object holding a data array; each element is kept
						// whole as one JSONObject row.
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++)
						{
							// 获取JSONObject对象
							JSONObject jsonobe = jsonArray.getJSONObject(i);
							// 添加到集合中
							rows.add(jsonobe);
						}
						// Runs on the worker thread; the message carries the rows to handleMessage
						// on the main thread.
						handler.obtainMessage(0, rows).sendToTarget();
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_list);
		
		back = (LinearLayout) findViewById(R.id.back_layout);
		lv_hos = (ListView) findViewById(R.id.lv_hos);
		
		// Must exist before the adapter wraps it and before the handler appends the worker thread's
		// rows to it.
		lists=new ArrayList<>();

		adapter = new FindHospitalComAdapter2(this, lists, false, false);
		lv_hos.setAdapter(adapter);

		// Starts the only network load; this screen has no load-more or refresh.
		new Thread(runnable).start();

		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		lv_hos.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				try
				{
					// position indexes lists directly, which holds because the adapter is built on
					// that list. The user field is read as the hospital name.
					String hosName=lists.get(position).getString("user");
					// The name goes back to the caller under hos_name. If the row lacks user, the
					// exception is printed and the screen stays open.
					setResult(Activity.RESULT_OK, new Intent().putExtra("hos_name", hosName));
					finish();
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
