/*
 * Shows one law firm's details for the laywerId passed in the Intent. onCreate binds the views and
 * starts a background thread. That thread posts fid and apikey to law_firm_info, parses the first
 * data element into the String fields and a list of lawyer objects, then on the UI thread loads
 * the picture with Glide, fills the text views, adds the lawyers to the adapter's list and scrolls
 * to the top. Clicks handle going back, dialling the firm's phone, and switching the intro between
 * three lines and full length.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Adapter.LaywerTeamAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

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
 * 律所详情: picture, name, phone, address, intro (expand/collapse) and the lawyer team. A lawyer
 * row opens LaywerPersonActivity (inside LaywerTeamAdapter).
 */
public class LaywerDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * The worker thread writes these fields, and the UI runnable it posts afterwards reads them.
     * phone is null until the load has finished, so an earlier dial tap opens the dialer with
     * "tel:null".
     */
    String laywerId, apikey, name, phone, address, intro, picture;
    CircleImageView headImageView;
    TextView nameTextView, phoneTextView, addressTextView, introTextView, callTextView, selectTextView;
    LinearLayout backLinearLayout, viewAllLinearLayout;
    ScrollView scrollView;
    ListView teamListView;
    LaywerTeamAdapter laywerTeamAdapter;
    /**
     * The adapter holds this list. It is changed only on the UI thread and followed by
     * notifyDataSetChanged.
     */
    List<JSONObject> lists = new ArrayList<JSONObject>();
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
        setContentView(R.layout.laywer_details);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        apikey = preferences.getString("apikey", null);
        laywerId = getIntent().getStringExtra("laywerId");
        initView();
        // The load runs on a thread because DefaultHttpClient blocks, and network calls on the
        // main thread are rejected.
        new Thread(runnable).start();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        scrollView = (ScrollView) findViewById(R.id.sll);
        headImageView = (CircleImageView) findViewById(R.id.laywer_head_image);
        nameTextView = (TextView) findViewById(R.id.laywer_name_text);
        phoneTextView = (TextView) findViewById(R.id.laywer_phone_text);
        addressTextView = (TextView) findViewById(R.id.laywer_address_text);
        callTextView = (TextView) findViewById(R.id.tv_hujiao);
        introTextView = (TextView) findViewById(R.id.laywer_two_intro_text);
        viewAllLinearLayout = (LinearLayout) findViewById(R.id.laywer_view_all_layout);
        selectTextView = (TextView) findViewById(R.id.tv_select);
        teamListView = (ListView) findViewById(R.id.laywer_doctor_team_listview);
        laywerTeamAdapter = new LaywerTeamAdapter(this, lists);
        teamListView.setAdapter(laywerTeamAdapter);
        introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
        backLinearLayout.setOnClickListener(this);
        callTextView.setOnClickListener(this);
        viewAllLinearLayout.setOnClickListener(this);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=law_firm_info");
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("fid", laywerId));
                nvps.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // With no charset argument, EntityUtils uses the entity's declared charset,
                    // falling back to ISO-8859-1.
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    // Lawyers are gathered into a local list and added to lists only on the UI
                    // thread. If parsing stops part-way, the rows gathered so far are still shown.
                    final List<JSONObject> team = new ArrayList<JSONObject>();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The firm is the first element of the data array. An empty array throws
                        // JSONException, which leaves every field null.
                        JSONObject firm = (JSONObject) jsonObject.getJSONArray("data").get(0);
                        picture = firm.getString("picture");
                        name = firm.getString("name");
                        phone = firm.getString("phone");
                        address = firm.getString("address");
                        intro = firm.getString("introduce");
                        JSONArray lawyers = firm.getJSONArray("lawyers");
                        for (int i = 0; i < lawyers.length(); i++) {
                            team.add((JSONObject) lawyers.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // picture is a path relative to the server, so the domain is prefixed.
                            Glide.with(LaywerDetailsActivity.this).load(domainName.domainName + picture).into(headImageView);
                            nameTextView.setText(name);
                            phoneTextView.setText(phone);
                            addressTextView.setText(address);
                            introTextView.setText(intro);
                            // The runnable runs once per onCreate, so the list is filled once.
                            lists.addAll(team);
                            laywerTeamAdapter.notifyDataSetChanged();
                            // Returns the ScrollView to the top once the content has been filled
                            // in.
                            scrollView.smoothScrollTo(0, 0);
                        }
                    });
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.tv_hujiao:
                // Opens the dialer with the firm's number.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                break;
            case R.id.laywer_view_all_layout:
                // 展开/收起
                if (isSpread) {
                    introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    selectTextView.setText("查看全部");
                } else {
                    introTextView.setMaxLines(Integer.MAX_VALUE);
                    selectTextView.setText("收起");
                }
                isSpread = !isSpread;
                break;
            default:
                break;
        }
    }
}
