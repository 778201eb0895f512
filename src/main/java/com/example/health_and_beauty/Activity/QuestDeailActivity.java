/*
 * Shows one question in detail and loads its replies. onCreate reads the question's avatar path,
 * author name, Unix-seconds timestamp, text and msg_id from the launching Intent, and takes the
 * user id from the "user" preferences. It then starts a background thread that posts uid and
 * msg_id to the u_d_msg action. That thread parses the reply rows and hands them through handler
 * to the main thread. There they are appended to lists, the list that questDeailAdapter draws in
 * the huifu ListView.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Adapter.QuestDeailAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class QuestDeailActivity extends Activity {
    private Intent intent;
    private String head;
    private String name;
    private String time;
    private String question;
    private String uid;
    private String msg_id;
    private QuestDeailAdapter questDeailAdapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Created with the Activity on the main thread, so handleMessage runs there and may touch
     * lists and the adapter. The what code is not checked, so any message is treated as a batch of
     * rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lists.addAll((List<JSONObject>) msg.obj);
            questDeailAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * Owned by the main thread: created in onCreate before the thread starts and filled only by
     * handler. It is shared by reference with questDeailAdapter, so notifyDataSetChanged shows the
     * new rows.
     */
    private List<JSONObject > lists;


    /**
     * Runs off the main thread because HttpClient.execute blocks; it only reads uid and msg_id,
     * which onCreate sets before starting it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=u_d_msg");
                List<NameValuePair> list = new ArrayList<NameValuePair>();

                list.add(new BasicNameValuePair("uid",uid));
                list.add(new BasicNameValuePair("msg_id",msg_id));
                list.add(new BasicNameValuePair("apikey", "YOUR_API_KEY"));
                httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
                HttpResponse r = httpClient.execute(httpPost);
                if (r.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(r.getEntity());
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of data is read; its msg array holds the reply
                        // objects, each added to rows in order.
                        JSONObject  obj = (JSONObject )jsonArray.get(0);
                        JSONArray jsonArray1 = obj.getJSONArray("msg");
                        for (int i = 0 ; i < jsonArray1.length(); i ++ ) {
                            rows.add((JSONObject) jsonArray1.get(i));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    handler.obtainMessage(1, rows).sendToTarget();
                } else {
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+r.getStatusLine().getStatusCode());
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_datil);
        intent = getIntent();
        head = intent.getStringExtra("head");
        name = intent.getStringExtra("name");
        time = intent.getStringExtra("time");
        question = intent.getStringExtra("question");
        msg_id = intent.getStringExtra("msg_id");


        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        lists = new ArrayList<JSONObject>();
        // Null when no userid has been saved; it is read before the thread starts, which sends it
        // as the uid field.
        uid = preferences.getString("userid",null);
        // Starting the request before the adapter exists works because handler's messages run on
        // this same main thread. They run only after onCreate returns, by which time
        // questDeailAdapter is assigned.
        new Thread(runnable).start();

        CircleImageView cc_img = (CircleImageView) findViewById(R.id.cc_img);
        TextView cc_name = (TextView) findViewById(R.id.cc_name);
        TextView cc_time = (TextView) findViewById(R.id.cc_time);
        TextView tv_content_this = (TextView) findViewById(R.id.tv_content_this);
        ListView huifu = (ListView) findViewById(R.id.huifu);
        Glide.with(this).load(DomainName.domainName+head).error(R.drawable.head).into(cc_img);


        SimpleDateFormat sdr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // time holds seconds since the epoch; multiplying by 1000 gives the milliseconds Date
        // expects, e.g. "90" becomes 90000 ms. Long.parseLong throws if the extra is missing or
        // not a number.
        Date date = new Date(Long.parseLong(time) * 1000L);
        cc_time.setText(sdr.format(date));
        // The literal text "null" as a name is shown as an empty label.
        if ("null".equals(name)){
            cc_name.setText("");
        }else{
            cc_name.setText(name);
        }

        tv_content_this.setText(question);
        questDeailAdapter = new QuestDeailAdapter(this,lists);
        huifu.setAdapter(questDeailAdapter);

    }
}
