/*
 * Shows the signed-in user's shopping cart and lets the user reload it, clear it on the server, or
 * buy everything in it. onCreate reads uid and apikey from the "user" preferences, and every POST
 * sends them. runnable fetches the cart on a worker thread into lists and then messages handler.
 * On the main thread, handler rebuilds the static list shown by the adapter and calls append to
 * rebuild the comma-joined id, quantity and price strings. runnable2 sends those strings to start
 * a purchase, and runnable3 asks the server to clear the cart.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.ShoppingcarAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.bean.Shop;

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
 * 购物车
 *
 */
public class ShoppingCarActivity extends Activity implements View.OnClickListener{
	ListView shopcarListView;
	String num;
	String price;
	String proId;
	//头部返回
	LinearLayout backLinearLayout;
	//清空
	ImageView deleteImageView;
	//立即购买
	Button buyNowButton;
	/**
	 * Read from preferences with a null default, so either can be null before login; the runnables
	 * check only uid (null or empty) before sending anything.
	 */
	String uid,apikey;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private ShoppingcarAdapter shoppingcarAdapter;
	/**
	 * Parallel builders holding one "value," per cart entry, in the same order as lists; append
	 * writes them and runnable2 reads them.
	 */
	StringBuilder proIds,proNums,proPrices;
	/**
	 * Row count of the adapter after the latest reload.
	 */
	int count ;
	private TextView totalMoneyTextView;
	/**
	 * Static, so every instance sees the same rows; initView replaces it with a new empty list
	 * each time this activity is created.
	 */
	public static List<Shop> list;
	/**
	 * Raw JSON entries from the last cart fetch, products first and then projects; worker threads
	 * write it, and handler and append read it on the main thread.
	 */
	private List<JSONObject> lists;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the framework rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_car);
		context = this;
		preferences=getSharedPreferences("user",MODE_PRIVATE);
		editor =preferences.edit();
		apikey = preferences.getString("apikey",null);
		uid = preferences.getString("userid",null);
		// initView must run first, because initEvents attaches listeners and the adapter to the
		// views and objects that initView creates.
		initView();
		initEvents();
	}
	private void initView() {
		backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
		deleteImageView = (ImageView) findViewById(R.id.shop_delete_image);
		shopcarListView = (ListView) findViewById(R.id.shop_listview);
		buyNowButton = (Button) findViewById(R.id.shopping_buy_now_btn);

		
		lists = new ArrayList<JSONObject>();
		// The adapter shows list, the cart rows as Shop items, refilled from lists by the handler.
		list = new ArrayList<Shop>();
		// The adapter holds this exact list object, and handler clears and refills that same
		// object, so reassigning the field later would leave the adapter showing the old list.
		shoppingcarAdapter = new ShoppingcarAdapter(this, list, uid, apikey, "car");
		proIds = new StringBuilder();
		proNums = new StringBuilder();
		proPrices = new StringBuilder();
		
	}
	private void initEvents(){
		backLinearLayout.setOnClickListener(this);
		deleteImageView.setOnClickListener(this);
		buyNowButton.setOnClickListener(this);
		
		
		shopcarListView.setAdapter(shoppingcarAdapter);

		// The cart is loaded at start only when Comment.GoToLogin returns 1 for this uid.
		if(1==Comment.GoToLogin(uid,context)){
			new Thread(runnable).start();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.shop_delete_image:
			new Thread(runnable3).start();
			break;
		case R.id.shopping_buy_now_btn:
			// Reload and purchase run on two independent threads; runnable2 uses whatever the
			// builders hold when it reads them, which comes from an append run on the main thread.
			new Thread(runnable).start();
			new Thread(runnable2).start();
			
			break;
		default:
			break;
		}
		
	}
	HashMap<Integer,JSONObject> content = new HashMap<Integer,JSONObject>();
	/**
	 * A Handler built without a Looper binds to the creating thread's Looper; field initializers
	 * run while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			list.clear();
			for (JSONObject j : lists) {
				// optString returns "" for a missing key, so an entry lacking a field still
				// becomes a row with empty text.
				list.add(new Shop(j.optString("pid"), j.optString("num"), j.optString("price"), j.optString("pname"), j.optString("pstyle"), j.optString("ppic")));
			}
			shoppingcarAdapter.notifyDataSetChanged();
			count = shoppingcarAdapter.getCount();
			// Rebuilds the purchase strings from the same lists that produced the rows.
			append();
		};
	};
	
	DomainName domainName = new DomainName();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(uid !=null && !uid.equals("")){
				try {
					HttpClient httpClient = new DefaultHttpClient();
					// The URL is domainName plus controller plus an action parameter;
					// "shopcartlist" selects the cart listing on the server.
					String url = domainName.domainName+domainName.controller+"&a=shopcartlist";
					HttpPost request = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", uid));
					params.add(new BasicNameValuePair("apikey", apikey));
					request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					
					//获取响应
					HttpResponse httpResponse = httpClient.execute(request);
					// Any status other than 200 is only logged, and lists and the rows stay as
					// they were.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String response = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// getJSONArray throws if "data" is missing, and get(0) throws if the
							// array is empty. Either one skips the rest of the block, including
							// the clear, so lists keeps its previous contents.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							JSONObject jsonObj = (JSONObject) jsonArray.get(0);
							JSONArray prodarr = jsonObj.getJSONArray("prodarr");
							
							if(prodarr!=null){
								lists.clear();
								for (int i = 0; i < prodarr.length(); i++) {
									lists.add(prodarr.getJSONObject(i));
								}
							}
							
							// If "projarr" is missing, the exception comes after the products were
							// already loaded, so lists holds only the products.
							JSONArray projarr = jsonObj.getJSONArray("projarr");
							// Added after the products, which were loaded into the cleared lists above.
							if(projarr!=null){
								for (int i = 0; i < projarr.length(); i++) {
									lists.add(projarr.getJSONObject(i));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Sent even after a JSONException, so the rows are rebuilt from whatever
						// lists holds at that point.
						handler.sendEmptyMessage(1);
				        
					}else {
						Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				// Toast and startActivity are posted to the main thread, because this code runs on
				// a worker thread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShoppingCarActivity.this, "请先登录...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ShoppingCarActivity.this ,LoginActivity.class);
						startActivity(intent);
					}
				});
				
			}
		}
	};
	
	Runnable runnable2 = new Runnable() {
		
		@Override
		public void run() {
			if(uid !=null && !uid.equals("")){
				try {
					HttpClient httpClient = new DefaultHttpClient();
					String url = domainName.domainName+domainName.controller+"&a=shopcart_num_prod";
					HttpPost request = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", uid));
					// Drops the trailing comma, so "12,15," becomes "12,15". An empty builder (cart
					// not loaded yet, or empty) has nothing to buy and gets the failure toast.
					if (proIds.length() == 0) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(ShoppingCarActivity.this, "立即购买失败", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					}
					String proIdString=proIds.toString().substring(0,proIds.length()-1);
					params.add(new BasicNameValuePair("pid", proIdString));
					String proNumString=proNums.toString().substring(0,proNums.length()-1);
					params.add(new BasicNameValuePair("num", proNumString));
					String proPriceString=proPrices.toString().substring(0,proPrices.length()-1);
					params.add(new BasicNameValuePair("price", proPriceString));
					// Sent with the three joined strings, whose positions line up: the nth pid
					// goes with the nth num and price.
					params.add(new BasicNameValuePair("apikey", apikey));
					request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					
					//获取响应
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String response = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonObject;
						String judge="";
						try {
							jsonObject = new JSONObject(response);
							Log.d("uid","jsonObject:"+jsonObject);
							// judge is assigned before getJSONArray, so a reply like
							// {"status":"1"} without "data" prints the exception but still counts
							// as success. If parsing fails earlier, judge stays "" and the failure
							// branch runs.
							judge = jsonObject.getString("status");
							jsonObject.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Toast needs a Looper on the calling thread. loop() then keeps this
						// worker thread alive until its Looper is quit, 4 s later.
						Looper.prepare();
						// Only a status of "1" opens InsureIndentActivity; any other value shows
						// the failure toast.
						if("1".equals(judge.trim())){//判断成功或失败
							Intent intent = new Intent(ShoppingCarActivity.this,InsureIndentActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(ShoppingCarActivity.this, "立即购买失败", Toast.LENGTH_SHORT).show();
						}
						Comment.quitLooperAfterToast();
						Looper.loop();
					}else {
						Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShoppingCarActivity.this, "请先登录...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ShoppingCarActivity.this ,LoginActivity.class);
						startActivity(intent);
					}
				});
			}
		}
	};
	
	Runnable runnable3 = new Runnable() {
		
		@Override
		public void run() {
			if(uid !=null && !uid.equals("")){
				try {
					HttpClient httpClient = new DefaultHttpClient();
					String url = domainName.domainName+domainName.controller+"&a=shopcart_clear";
					HttpPost request = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("uid", uid));
					params.add(new BasicNameValuePair("apikey", apikey));
					request.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
					
					//获取响应
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String response = EntityUtils.toString(httpResponse.getEntity());
						JSONObject jsonObject;
						String judge="";
						try {
							jsonObject = new JSONObject(response);
							Log.d("gxy","jsonObject:"+jsonObject);
							judge = jsonObject.getString("status");
							jsonObject.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Same Looper setup as in runnable2, needed so Toast can be shown from
						// this worker thread.
						Looper.prepare();
						if("1".equals(judge.trim())){//判断成功或失败
							Toast.makeText(ShoppingCarActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							
							//清除lists
							
							ShoppingCarActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									lists.clear();
									shoppingcarAdapter.notifyDataSetChanged();
								}
							});
						}else {
							Toast.makeText(ShoppingCarActivity.this, "立即购买失败", Toast.LENGTH_SHORT).show();
						}
						Comment.quitLooperAfterToast();
						Looper.loop();
					}else {
						Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShoppingCarActivity.this, "请先登录...", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(ShoppingCarActivity.this ,LoginActivity.class);
						startActivity(intent);
					}
				});
			}
		}
	};
	
	/**
	 * Empties the builders and appends one "value," per cart entry to each, so a reload sends
	 * each entry once. An entry missing pid, num or price stops that entry's appends at the
	 * missing key, and the stack trace is printed.
	 */
	public void append() {
		proIds.setLength(0);
		proNums.setLength(0);
		proPrices.setLength(0);
		// A single entry produces the same strings the loop would: pid 12, num 2 and price 9.9
		// give "12,", "2," and "9.9,".
		if(lists.size()==1){
			try {
			proIds.append(lists.get(0).getString("pid")+",");
			proNums.append(lists.get(0).getString("num")+",");
			proPrices.append(lists.get(0).getString("price")+",");
				} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{

			for (int i = 0; i < lists.size(); i++) {
			try {
				// Two entries with pids 12 and 15 leave proIds as "12,15,"; runnable2 trims the
				// final comma.
				proIds.append(lists.get(i).getString("pid")+",");
				proNums.append(lists.get(i).getString("num")+",");
				proPrices.append(lists.get(i).getString("price")+",");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
		}
	}
	
}
