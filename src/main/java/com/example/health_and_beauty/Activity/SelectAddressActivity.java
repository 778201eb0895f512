/*
 * Lists the user's saved delivery addresses and lets the user pick one for a cart or prescription
 * order, or delete one. runnable runs on a plain thread and posts uid and apikey from the "user"
 * preferences to the my_shouhuo_address action. It hands the raw response text to handler, which
 * builds a new SelectAddressAdapter from it. This load runs on create, on every restart, and after
 * a successful set-default or delete. A tap or long press first stores the row's id in addressId,
 * which the dialog callbacks and both requests then read, and the type extra decides what
 * confirming a tapped address does.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.SelectAddressAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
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

public class SelectAddressActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	LinearLayout backLinearLayout;
	TextView newlyTextView;
	ListView addressListView;
	SelectAddressAdapter selectAddressAdapter;

	/**
	 * uid and apikey come from the "user" preferences and are sent with every request; addressId
	 * holds the row from the last tap or long press.
	 */
	String uid, apikey, addressId;

	SharedPreferences preferences;
	SharedPreferences.Editor editor;

	/**
	 * Keyed by position in the last loaded data array.
	 */
	HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the list view. Each message replaces the adapter with one built from the full
	 * response text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			selectAddressAdapter = new SelectAddressAdapter(
					SelectAddressActivity.this, (String) msg.obj);
			selectAddressAdapter.notifyDataSetChanged();
			addressListView.setAdapter(selectAddressAdapter);
		}
	};

	DomainName domainName = new DomainName();

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Uses the blocking Apache client, which is why this work runs on its own thread
				// instead of the UI thread.
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(domainName.domainName
						+ domainName.controller
						+ "&a=my_shouhuo_address");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", uid));
				nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				// Any status other than 200 is only logged, and the list keeps what it showed
				// before.
				if (response.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(response.getEntity());

					try {
						JSONObject jsonObject = new JSONObject(result);
						Log.d("gxy", "jsonObject:" + jsonObject);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							content.put(i, (JSONObject) jsonArray.get(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The response text is sent to handler even when the JSON parse above failed,
					// because the adapter is built from the raw string, not from content.
					Message msg = new Message();
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():"
							+ response.getStatusLine().getStatusCode());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Status and message of the latest set-default or delete response, shared by both requests;
	 * both are null until a response arrives.
	 */
	String judge=null, message=null;
	/**
	 * Either "购物车" or "处方" from the intent. Any other value, including null, makes confirming a
	 * tapped address only close the dialog.
	 */
	private String type;
	AlertDialog dialog;
	/**
	 * 接受处方单id
	 */
	private String recid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_address);

		preferences = getSharedPreferences("user", MODE_PRIVATE);
		editor = preferences.edit();
		uid = preferences.getString("userid", null);
		apikey = preferences.getString("apikey", null);
		type = getIntent().getStringExtra("type");
		// Prescription id, passed on to PaymentOrderActivity as rec_id when type is "处方".
		recid = getIntent().getStringExtra("rec_id");
		initView();
		initEvents();

		// Initial load; the list stays empty until the worker's message arrives.
		new Thread(runnable).start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		addressListView = (ListView) findViewById(R.id.select_address_listview);
		newlyTextView = (TextView) findViewById(R.id.select_address_newly_text);

	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		backLinearLayout.setOnClickListener(this);
		newlyTextView.setOnClickListener(this);
		addressListView.setOnItemClickListener(this);
		addressListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onRestart() {
		// Reloads whenever the screen is returned to, so an address added in AddAddressActivity
		// appears.
		new Thread(runnable).start();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		case R.id.select_address_newly_text:
			Intent intent = new Intent(SelectAddressActivity.this,
					AddAddressActivity.class);
			// No result is expected back; the new address shows up through the onRestart reload.
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is taken at tap time and kept in addressId until the dialog is answered.
		addressId = selectAddressAdapter.getId(position);

		startDialogo();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		addressId = selectAddressAdapter.getId(position);

		startDialog();
		// Returning true consumes the long press, so the item click listener does not also fire
		// for it.
		return true;
	}

	/**
	 * 选择地址对话框
	 */
	private void startDialogo() {

		new AlertDialog.Builder(SelectAddressActivity.this)
				.setMessage("是否选择该地址？")
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 跳转
						if ("购物车".equals(type)) {
							// For the cart, confirming asks the server to make this address the
							// default. The screen closes only once the server answers with status
							// "1".
							setDefaultAddress();
						} else if ("处方".equals(type)) {
							Intent intent = new Intent(
									SelectAddressActivity.this, PaymentOrderActivity.class);
							intent.putExtra("uid", uid);
							intent.putExtra("rec_id", recid);
							// The chosen address goes to payment as send_id, with paytype fixed to
							// "处方".
							intent.putExtra("send_id", addressId);
							intent.putExtra("paytype", "处方");

							startActivity(intent);
							// Finishing here means going back from payment does not return to the
							// address list.
							finish();
						}
						dialog.dismiss();

					}
				}).show();
	}

	/**
	 * 对话框
	 */
	private void startDialog() {

		new AlertDialog.Builder(SelectAddressActivity.this)
				.setMessage("是否删除该地址？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The list is reloaded only after the server confirms, while the dialog
						// closes immediately.
						deleteAddress();
						dialog.dismiss();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 网络----请求设置默认地址
	 */

	public String setDefaultAddress() {
		String url = domainName.domainName + domainName.controller
				+ "&a=my_shouhuo_address_setdefault";
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// Waits at most 8000 ms for a response before onFailure runs.
		ahc.setResponseTimeout(8000);
		rp.put("uid", uid);
		rp.put("id", addressId);
		rp.put("apikey", apikey);

		ahc.post(url, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					judge = response.getString("status");
					Log.d("gxy", "judge:" + judge);
					message = response.getString("message");
					JSONArray data = response.getJSONArray("data");
					Log.d("gxy", "aa:" + data);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Only status "1" counts as success; any other status leaves the screen and the
				// list as they are.
				if ("1".equals(judge.trim())) {

					Toast.makeText(SelectAddressActivity.this, message,
							Toast.LENGTH_SHORT).show();
					new Thread(runnable).start();
					finish();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Shows message from an earlier response, or null if there was none, because a
				// failed request sets nothing.
				Toast.makeText(SelectAddressActivity.this, message,
						Toast.LENGTH_SHORT).show(); // 提交错误提示
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		// Always null; the outcome arrives later, in the callbacks.
		return null;
	}

	/**
	 * 网络----请求删除地址
	 */

	public String deleteAddress() {
		String url = domainName.domainName + domainName.controller
				+ "&a=my_shouhuo_address_del";
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		ahc.setResponseTimeout(8000);
		rp.put("uid", uid);
		rp.put("id", addressId);
		rp.put("apikey", apikey);

		ahc.post(url, rp, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					judge = response.getString("status");
					Log.d("gxy", "judge:" + judge);
					message = response.getString("message");
					JSONArray data = response.getJSONArray("data");
					Log.d("gxy", "aa:" + data);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if ("1".equals(judge.trim())) {

					Toast.makeText(SelectAddressActivity.this, message,
							Toast.LENGTH_SHORT).show();
						// Unlike set-default, the screen stays open and the list is reloaded so
						// the deleted row disappears.
						new Thread(runnable).start();
				}

				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(SelectAddressActivity.this, message,
						Toast.LENGTH_SHORT).show(); // 提交错误提示
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});

		return null;
	}

}
