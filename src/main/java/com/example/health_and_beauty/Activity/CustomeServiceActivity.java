/*
 * Shows the user's customer-service message history page by page, sends new messages and can dial
 * the company's service number. runnable runs on the thread held in loader and posts uid, apikey
 * and the current page to comment_list. It hands the parsed rows to handler, which appends them on
 * the main thread and shows the load-more footer. Tapping the footer fetches the next page if no
 * fetch is running. A sent message with status "1" resets page, clears the list and reloads it
 * from page one.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.CustomeServiceAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.KefuMessage;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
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

public class CustomeServiceActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    ListView listView;
    CustomeServiceAdapter customeServiceAdapter;
    ImageView sendImageView;
    ImageView phoneImageView;
    EditText contentEditText;
    private TextView tv_loadmore;
    private DomainName domainName;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String uid;
    String apikey;
    // 拨打电话号码
    private String phonenum;
    //定义一个集合用来存储加载更多的数据
    private List<KefuMessage> lists;
    /**
     * what 0 follows a successful send: clear the input, drop the loaded messages and fetch again.
     * sendMessage has already reset page to 1. what 1 means a page was appended and the list
     * should redraw.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    contentEditText.setText("");
                    lists.clear();
                    customeServiceAdapter.notifyDataSetChanged();
                    loader = new Thread(runnable);
                    loader.start();
                    break;
                case 1:
                    lists.addAll((List<KefuMessage>) msg.obj);
                    tv_loadmore.setVisibility(View.VISIBLE);
                    customeServiceAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Next page to request. runnable advances it after each parsed reply, and sendMessage puts it
     * back to 1. Example: opening the screen fetches page 1 and leaves 2, so the first footer tap
     * asks for page 2.
     */
    int page = 1;
    /** The thread fetching a page; while it runs, a load-more tap starts no second fetch. */
    Thread loader;
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=comment_list";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", uid));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                nameValuePairs.add(new BasicNameValuePair("pages", page + ""));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());
                    List<KefuMessage> rows = new ArrayList<KefuMessage>();
                    try {
                        final JSONObject jsonObject = new JSONObject(dataString);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array marks the end of the history. The footer text is
                        // changed through runOnUiThread because this code runs on the worker
                        // thread.
                        if (jsonArray.length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_loadmore.setText("已加载全部数据！");
                                    tv_loadmore.setTextColor(Color.parseColor("#999999"));
                                }
                            });
                        }
                        // Incremented whenever the data array was read, including when it was
                        // empty.
                        page++;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Every listed key must be present; a missing one throws, which ends
                            // the loop and keeps only the rows read before it.
                            KefuMessage kefuMessage = new KefuMessage(object.getString("id"), object.getString("user_model"), object.getString("uid"), object.getString("isshow"), object.getString("body"), object.getString("reply"), object.getString("addtime"), object.getString("retime"), object.getString("ruser"));
                            rows.add(kefuMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sent even when parsing failed, so the footer appears and the handler adds
                    // whatever was parsed.
                    handler.obtainMessage(1, rows).sendToTarget();
                } else {
                    // A non-200 reply is only logged; nothing goes to handler, so the footer and
                    // list stay as they were.
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custome_service);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        // Read under the "userid" key; both values are null when nobody is logged in.
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        initView();
        initEvents();

    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        phoneImageView = (ImageView) findViewById(R.id.cs_phone_image);
        contentEditText = (EditText) findViewById(R.id.cs_content_edit);
        sendImageView = (ImageView) findViewById(R.id.cs_send_image);
        listView = (ListView) findViewById(R.id.cs_history_listview);
        // Added here, before initEvents sets the adapter; on older Android versions a footer added
        // after setAdapter is rejected.
        View v = LayoutInflater.from(CustomeServiceActivity.this).inflate(R.layout.lv_foot, null);
        listView.addFooterView(v);
        tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
        domainName = new DomainName();
        // Must exist before initEvents, which hands this same list to the adapter.
        lists = new ArrayList<>();
    }

    private void initEvents() {
        // initView must have run first: the adapter needs lists, and runnable needs domainName.
        customeServiceAdapter = new CustomeServiceAdapter(this, lists);
        listView.setAdapter(customeServiceAdapter);
        loader = new Thread(runnable);
        loader.start();
        getPhone();
        backLinearLayout.setOnClickListener(this);
        phoneImageView.setOnClickListener(this);
        sendImageView.setOnClickListener(this);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One page at a time: two fetches at once would both ask for the same page.
                if (!loader.isAlive()) {
                    loader = new Thread(runnable);
                    loader.start();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;

            case R.id.cs_phone_image:
                // ACTION_CALL dials at once and needs the phone-call permission; the number is
                // whatever getPhone stored.
                Intent phoneCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phonenum));
                startActivity(phoneCall);
                break;

            case R.id.cs_send_image:
                // Only a completely empty box is refused; text made only of spaces is still sent.
                if ("".equals(contentEditText.getText().toString())) {
                    Toast.makeText(CustomeServiceActivity.this, "发送消息不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    sendMessage();
                }
                break;
        }
    }

    // 获取手机号码
    private void getPhone() {
        String httpurl = domainName.domainName + domainName.controller + "&a=companyphone";
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Takes the first entry of data and reads its value_info field as the number.
                    // An empty array throws JSONException, and phonenum stays unset.
                    JSONObject object = (JSONObject) jsonArray.get(0);
                    phonenum = object.getString("value_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                return map;
            }

        };
        requestQueue.add(stringRequest);
    }

    public void sendMessage() {
        // Reset before the post so that the reload started by handler's what 0 begins at page one.
        page = 1;
        String url = domainName.domainName + domainName.controller + "&a=comment_sub";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Waits at most 8000 ms for the response.
        client.setResponseTimeout(8000);
        params.put("body", contentEditText.getText().toString());
        params.put("uid", uid);
        params.put("apikey", apikey);
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String judge = null;
                try {
                    judge = response.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only status "1", after trimming, counts as sent; any other status or a missing
                // one shows nothing and leaves the list as it is.
                if (judge != null && "1".equals(judge.trim())) {
                    Toast.makeText(CustomeServiceActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows a fixed toast when the request fails or the reply cannot be handled as
                // JSON.
                Toast.makeText(CustomeServiceActivity.this, "注册失败！", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }

}
