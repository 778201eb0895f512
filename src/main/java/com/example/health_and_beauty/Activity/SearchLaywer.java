/*
 * Shows law firms whose name matches the "name" extra, with a message when none match. onCreate
 * reads apikey, binds the adapter to `lists` and starts `runnable`, which posts name and apikey to
 * law_firm in the background. The parsed rows go to `handler` on the main thread, which appends
 * them, refreshes the adapter and shows or hides tv_show. The search runs once per activity, from
 * onCreate only.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.FindLaywerComAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索律师: law firms whose name matches the "name" extra. A row opens the firm's details.
 */
public class SearchLaywer extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared with the adapter and appended to only by the handler.
     */
    List<JSONObject> lists = new ArrayList<>();
    private LinearLayout back_layout;
    private TextView tv_show;
    private ListView lv_lay;
    private FindLaywerComAdapter adapter;
    private String name, apikey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_laywer);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        apikey = sharedPreferences.getString("apikey", null);
        // The name is both the search term and part of the not-found text.
        name = getIntent().getStringExtra("name");
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        tv_show = (TextView) findViewById(R.id.tv_show);
        lv_lay = (ListView) findViewById(R.id.lv_lay);
        adapter = new FindLaywerComAdapter(this, lists);
        lv_lay.setAdapter(adapter);
        lv_lay.setOnItemClickListener(this);
        new Thread(runnable).start();
    }

    /**
     * Field initializers run before onCreate, so domainName, runnable and handler all exist by the
     * time the thread starts.
     */
    DomainName domainName = new DomainName();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=law_firm");
            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("name", name));
            nameValuePairList.add(new BasicNameValuePair("apikey", apikey));
            try {
                // Building the entity can throw UnsupportedEncodingException, which is an
                // IOException, so it sits inside the try with the request.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Any other status only logs the code. The handler is not called, so tv_show stays
                // as the layout defines it.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without a "data" array leaves rows empty, so the handler shows
                        // the not-found text. A failure partway still sends the rows collected so
                        // far.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            rows.add((JSONObject) jsonArray.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // the rows join the list on the main thread, where the list view reads it
                    handler.obtainMessage(1, rows).sendToTarget();
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            lists.addAll((List<JSONObject>) msg.obj);
            adapter.notifyDataSetChanged();
            // tv_show tells when nothing matched.
            if (lists.size() == 0) {
                // For a name 张 this reads 没有找到“张”相关的律师.
                tv_show.setText("没有找到“" + name + "”相关的律师");
                tv_show.setVisibility(View.VISIBLE);
            } else {
                tv_show.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back view is handled; other clicks do nothing.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, LaywerDetailsActivity.class);
        // Passes the adapter's id for the tapped row to LaywerDetailsActivity as "laywerId".
        intent.putExtra("laywerId", adapter.getId(position));
        startActivity(intent);
    }
}
