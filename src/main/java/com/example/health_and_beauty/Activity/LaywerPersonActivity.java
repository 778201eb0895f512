/*
 * Shows one lawyer's profile for the laywerId passed in the Intent, and lets a logged-in user
 * follow that lawyer. onCreate reads the login from the "user" preferences, binds the views and
 * starts a thread that posts lid and apikey to lawyer_info, then fills the views on the UI thread.
 * onResume reads the login again, so a login made from this screen reaches the follow request. The
 * follow tap first passes Comment.GoToLogin, then sends uid and lid through Volley and relabels
 * the button on status "1".
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师详情: head, name, certification, service time, phone, address, intro (expand/collapse) and
 * the follow button (my_law_add).
 */
public class LaywerPersonActivity extends Activity implements View.OnClickListener {
    /**
     * The worker thread fills these fields from the lawyer_info reply. isShow selects the
     * certification badge.
     */
    String laywerId, apikey, userid, name, head, phone, address, intro, serviceTime, isShow;
    CircleImageView headImageView;
    ImageView certificationImageView;
    TextView nameTextView, serviceTimeTextView, phoneTextView, attentionTextView, introTextView,
            showStyleTextView, locationTextView;
    LinearLayout backLinearLayout, attentionLinearLayout, showMoreLayout;
    SharedPreferences preferences;
    DomainName domainName = new DomainName();
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;// 展示内容的最大行数
    /**
     * false means the intro is collapsed to VIDEO_CONTENT_DESC_MAX_LINE lines.
     */
    private boolean isSpread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laywer_person);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        apikey = preferences.getString("apikey", null);
        userid = preferences.getString("userid", null);
        laywerId = getIntent().getStringExtra("laywerId");
        initView();
        // The load runs on a thread because DefaultHttpClient blocks, and network calls on the
        // main thread are rejected.
        new Thread(runnable).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread, so a login made from this screen reaches its next tap.
        apikey = preferences.getString("apikey", null);
        userid = preferences.getString("userid", null);
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        headImageView = (CircleImageView) findViewById(R.id.doctor_head_image);
        certificationImageView = (ImageView) findViewById(R.id.doctor_certification_image);
        serviceTimeTextView = (TextView) findViewById(R.id.doctor_afternoon_time_text);
        nameTextView = (TextView) findViewById(R.id.doctor_name_text);
        phoneTextView = (TextView) findViewById(R.id.laywer_phone);
        attentionLinearLayout = (LinearLayout) findViewById(R.id.ll_attention);
        attentionTextView = (TextView) findViewById(R.id.tv_attention);
        introTextView = (TextView) findViewById(R.id.laywer_intro_text);
        showMoreLayout = (LinearLayout) findViewById(R.id.show_more);
        showStyleTextView = (TextView) findViewById(R.id.tv_show_style);
        locationTextView = (TextView) findViewById(R.id.tv_Location);
        introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
        backLinearLayout.setOnClickListener(this);
        attentionLinearLayout.setOnClickListener(this);
        showMoreLayout.setOnClickListener(this);
        phoneTextView.setOnClickListener(this);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=lawyer_info");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("lid", laywerId));
                params.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    // With no charset argument, EntityUtils uses the entity's declared charset,
                    // falling back to ISO-8859-1.
                    String json = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The lawyer is the first element of data. The keys read below must all be
                        // present.
                        JSONObject object = (JSONObject) jsonObject.getJSONArray("data").get(0);
                        name = object.getString("user");
                        head = object.getString("headportrait");
                        intro = object.getString("discription");
                        phone = object.getString("phone");
                        address = object.getString("address");
                        serviceTime = object.getString("service_time");
                        isShow = object.getString("isshow");
                        // The UI update is posted only after every field parsed, because it sits
                        // inside the try. One missing key leaves the whole screen unfilled.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // DomainName.domainName is reached through the class here, so it
                                // is a static field. That is the same value the other screens read
                                // through an instance.
                                Glide.with(LaywerPersonActivity.this).load(DomainName.domainName + head).into(headImageView);
                                nameTextView.setText(name);
                                introTextView.setText(intro);
                                phoneTextView.setText(phone);
                                locationTextView.setText(address);
                                serviceTimeTextView.setText(serviceTime);
                                // "1" shows the certified badge. Any other value, including null,
                                // shows the uncertified one.
                                if ("1".equals(isShow)) {
                                    certificationImageView.setBackgroundResource(R.drawable.certification);
                                } else {
                                    certificationImageView.setBackgroundResource(R.drawable.not_certification);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 关注律师: posts uid and the lawyer id to my_law_add and shows the reply's message.
     */
    private void attentionLaywer() {
        String httpurl = domainName.domainName + domainName.controller + "&a=my_law_add";
        // Each tap builds a new request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            Toast.makeText(LaywerPersonActivity.this, resultObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Only status "1" changes the label to "已关注". Any other status only
                            // shows the server's message.
                            if ("1".equals(resultObject.getString("status").trim())) {
                                attentionTextView.setText("已关注");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, so the user sees no feedback.
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", userid);
                map.put("lid", laywerId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.ll_attention:
                // The follow request is sent only when Comment.GoToLogin returns 1 for the current
                // userid.
                if (1 == Comment.GoToLogin(userid, LaywerPersonActivity.this)) {
                    attentionLaywer();
                }
                break;
            case R.id.laywer_phone:
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
            case R.id.show_more:
                // 展开/收起
                if (isSpread) {
                    introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    showStyleTextView.setText("查看全部");
                } else {
                    introTextView.setMaxLines(Integer.MAX_VALUE);
                    showStyleTextView.setText("收起");
                }
                isSpread = !isSpread;
                break;
            default:
                break;
        }
    }
}
