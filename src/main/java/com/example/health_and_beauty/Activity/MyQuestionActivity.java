/*
 * Shows a paged list of the user's questions. runnable runs on a worker thread and posts uid,
 * apikey and the current page to my_question_list. It collects the data array and hands it to
 * handler, which runs on the main thread, appends the rows to the shared list and notifies the
 * adapter. isLoading gates every request: it is set before each thread starts and cleared only
 * after a full page of 10, which also advances page. The scroll listener starts the next load when
 * scrolling stops on the last row.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.MyQuestionAdapter;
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
 * 我的问答: the user's questions, 10 a page. Scrolling to the last row loads the next page; a row
 * opens QuestDeailActivity (in MyQuestionAdapter).
 */
public class MyQuestionActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    ListView listView;
    MyQuestionAdapter myQuestionAdapter;
    /**
     * The adapter reads this same list; it only grows, and only in handleMessage on the main
     * thread.
     */
    private List<JSONObject> lists = new ArrayList<JSONObject>();
    private SharedPreferences preferences;
    private String uid, apikey;
    /**
     * Sent as "pages"; starts at 1 and advances only after a full page arrives.
     */
    private int page = 1;
    /**
     * True while a request is running, and it stays true after a short page, which ends paging.
     */
    private boolean isLoading;

    /**
     * Built during the activity's construction on the main thread, so handleMessage runs there and
     * may touch the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<JSONObject> rows = (List<JSONObject>) msg.obj;
            lists.addAll(rows);
            myQuestionAdapter.notifyDataSetChanged();
            // 满一页才有下一页
            if (rows.size() >= 10) {
                page++;
                isLoading = false;
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            List<JSONObject> rows = new ArrayList<JSONObject>();
            try {
                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=my_question_list");
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("uid", uid));
                list.add(new BasicNameValuePair("apikey", apikey));
                // page is read when the thread runs, so each request asks for the page that
                // handleMessage last advanced to.
                list.add(new BasicNameValuePair("pages", page + ""));
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                HttpResponse r = httpClient.execute(httpPost);
                // A non-200 status only logs and sends no message.
                if (r.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(r.getEntity());
                    try {
                        JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            rows.add(jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even when parsing failed; the empty list counts as a short page and
                    // stops further loads.
                    Message msg = new Message();
                    msg.obj = rows;
                    handler.sendMessage(msg);
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + r.getStatusLine().getStatusCode());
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_question);
        // uid and apikey are null when the user data was never stored, and they are then posted as
        // they are.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        listView = (ListView) findViewById(R.id.my_ask_elistview);
        myQuestionAdapter = new MyQuestionAdapter(this, lists);
        listView.setAdapter(myQuestionAdapter);
        backLinearLayout.setOnClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling has stopped, the last loaded row is visible and no
                // load is open. For example, with 10 rows the last visible position must be 9.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == lists.size() - 1 && !isLoading) {
                    isLoading = true;
                    new Thread(runnable).start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Set before the first thread starts, so scrolling during the first load cannot start a
        // second request.
        isLoading = true;
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
        }
    }
}
