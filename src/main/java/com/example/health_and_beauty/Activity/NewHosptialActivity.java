/*
 * Shows a paged, searchable list of hospitals for the city saved in the "user" preferences. A
 * background Runnable posts the current page, city and search text to the hospital_list endpoint,
 * and passes the parsed rows to a main-thread Handler, which appends them to the list the adapter
 * shows. Typing in the search box or tapping the search icon clears the list, sets page back to 1
 * and increments the search counter, so replies to older searches or pages are dropped. Load-more
 * runs the same Runnable for the next page, and tapping a row opens the details screen with that
 * hospital's id.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.FindHospitalComAdapter2;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class NewHosptialActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener ,TextWatcher{
    /**
     * Shared by the adapter and the handler; it is only cleared or extended on the main thread, in
     * the handler and in the search callbacks.
     */
    List<JSONObject> lists = new ArrayList<>();
    private String locationCity;
    private LinearLayout back_layout;
    private TextView personal_type_text;
    private XListView xlv_hosptial;
    private FindHospitalComAdapter2 adapter;
    private LinearLayout doc_search_image;
    private EditText doc_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hosptial);
        SharedPreferences sharedPreferences=getSharedPreferences("user", Context.MODE_PRIVATE);
        // May be null when no location was saved; it is passed to the city parameter unchanged.
        locationCity = sharedPreferences.getString("locationAddress",null);
        // initView has to come first, because the Runnable reads doc_search and the Handler uses
        // adapter and xlv_hosptial.
        initView();
        LoadData();
    }

    private void LoadData() {
        Thread thread=new Thread(runnable);
        thread.start();
    }

    DomainName domainName=new DomainName();
    /**
     * The next page to request, starting at 1. Only the handler advances it, after a matching
     * reply, and a new search resets it to 1.
     */
    int page = 1;
    /** Counts the searches started; a reply to an earlier search is dropped. */
    int search;
    private String name;
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // The search and the page this request is for, read before the search text below.
            final int asked = search, askedPage = page;
            // Both counters are captured so the handler can compare them with the current values.
            // For example, a page-1 reply for search 3 that arrives after search has become 4 is
            // ignored.
            HttpClient httpClient=new DefaultHttpClient();
            HttpPost httpPost=new HttpPost(domainName.domainName +domainName.controller+"&a=hospital_list");
            List<NameValuePair> nameValuePairList=new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("page",askedPage+""));
            nameValuePairList.add(new BasicNameValuePair("city", locationCity));
            // The text is read on this worker thread, as it stands when the request is built.
            nameValuePairList.add(new BasicNameValuePair("name", doc_search.getText().toString()));
            nameValuePairList.add(new BasicNameValuePair("apikey",DomainName.apikey));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList,"UTF-8"));
                HttpResponse httpResponse=httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    List<JSONObject> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An empty data array stops the load-more footer at once. The handler
                        // still receives an empty row list, and page still moves on by one if the
                        // reply matches.
                        if (jsonArray.length() == 0||jsonArray==null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    xlv_hosptial.stopLoadMore();
                                }
                            });
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject hospital = (JSONObject) jsonArray.get(i);
                            rows.add(hospital);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // rows holds whatever was parsed before any JSONException, possibly nothing. A
                    // non-200 status or an IO error sends no message, so page stays the same and
                    // the next load-more asks for that page again.
                    handler.obtainMessage(1, asked, askedPage, rows).sendToTarget();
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
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the reply to the current search and the page it waits for is shown; page
            // moves on here, on the main thread, where a new search resets it.
            if (msg.arg1 == search && msg.arg2 == page) {
                page++;
                // Example: with search 5 and page 2 pending, a reply carrying arg1 5 and arg2 2
                // appends its rows and sets page to 3. A late second reply for page 2 then fails
                // the check.
                lists.addAll((List<JSONObject>) msg.obj);
                adapter.notifyDataSetChanged();
            }
            // Runs for every reply, stale or not, so the footer is always stopped.
            xlv_hosptial.stopLoadMore();
        }
    };

    private void initView() {
        back_layout  = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        personal_type_text = (TextView) findViewById(R.id.personal_type_text);
        xlv_hosptial = (XListView) findViewById(R.id.xlv_hosptial);
        adapter=new FindHospitalComAdapter2(this, lists,false,true);
        xlv_hosptial.setAdapter(adapter);
        // Pull-to-refresh is turned off, which is why onRefresh is empty; only load-more paging is
        // used.
        xlv_hosptial.setPullRefreshEnable(false);
        xlv_hosptial.setPullLoadEnable(true);
        xlv_hosptial.setXListViewListener(this);
        //文字框
        doc_search = (EditText) findViewById(R.id.doc_search_edit);
        // 找医院搜索框传来的内容，在注册监听器之前填入，只加载一次
        if (getIntent().getStringExtra("search") != null) {
            // No search starts here because the listener is not attached yet; LoadData in onCreate
            // then requests page 1 with this text.
            doc_search.setText(getIntent().getStringExtra("search"));
        }
        //注册监听器
        doc_search.addTextChangedListener(this);

        xlv_hosptial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list position is one ahead of the index into lists, so tapping position
                    // 1 opens lists.get(0).
                    String hid=lists.get(position-1).getString("id");
                    Intent intent=new Intent(NewHosptialActivity.this,HospitalDetailsActivity.class);
                    intent.putExtra("id",hid);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        doc_search_image = (LinearLayout) findViewById(R.id.doc_search_image);
        doc_search_image.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.doc_search_image:
                // Same reset as afterTextChanged: it clears the rows, restarts at page 1 and
                // increments search, so any reply still in flight is discarded.
                lists.clear();
                page=1;
                search++;
                adapter.notifyDataSetChanged();
                Thread thread =new Thread(runnable);
                thread.start();
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the current page. Because only the handler advances page, two quick load-mores
        // both ask for the same page, and only the first matching reply is kept.
        LoadData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including each typed character, starts a new request, and only the reply for
        // the latest search value is shown.
        lists.clear();
        page=1;
        search++;
        Thread thread =new Thread(runnable);
        thread.start();
        adapter.notifyDataSetChanged();
    }
}
