/*
 * Loads the user's reservation list once, when the screen is created. runnable runs on a worker
 * thread and posts uid and apikey to my_reservation_list. It parses the data array into a map
 * keyed by position and sends it to handler. On the main thread, handler builds a new
 * MyReservationAdapter from that map and sets it on the list. A non-200 reply or a network error
 * sends nothing, so the list stays without an adapter.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.MyReservationAdapter;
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
 * 我的预约: the user's reservations with their doctor, time and state.
 */
public class MyReservationActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    ListView reservationListView;
    MyReservationAdapter myReservationAdapter;
    SharedPreferences preferences;
    /**
     * Read in onCreate before the worker thread starts, which is the only reader.
     */
    String userid;
    String apikey;

    /**
     * Runs on the main thread and builds a fresh adapter for each message instead of updating the
     * old one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            myReservationAdapter = new MyReservationAdapter(MyReservationActivity.this, (HashMap<Integer, JSONObject>) msg.obj);
            reservationListView.setAdapter(myReservationAdapter);
        }
    };

    /**
     * Used only to reach domainName and controller, which other screens read through the class
     * name.
     */
    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reservation);

        // Must be read before the thread starts, since the request body uses both values.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        reservationListView = (ListView) findViewById(R.id.my_ask_elistview);
        backLinearLayout.setOnClickListener(this);

        // 请求网络
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            this.finish();
        }
    }

    //获取预约列表
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=my_reservation_list";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());
                    // Keys run from 0 to length-1 in array order; three reservations give keys 0,
                    // 1 and 2.
                    HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            content.put(i, jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached only on HTTP 200, so the adapter is built once per successful reply.
                    Message msg = new Message();
                    msg.obj = content;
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
