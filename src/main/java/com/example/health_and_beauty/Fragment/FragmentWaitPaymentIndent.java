/*
 * Shows the user's orders from the order_product action with style "0" in a list, one page per
 * request, with a load-more footer. onResume resets page to 1, gives the list view a fresh list
 * and adapter, and starts the worker runnable on a new thread; each footer tap starts it again for
 * the next page. The runnable posts the form, parses the "data" array and passes the rows to the
 * main-thread handler, tagged with the page they answer. The handler appends them and advances
 * page. page, lists and completeAdapter are shared by both threads, and onCreateView must run
 * before onResume because onResume uses completeListView.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.IndentCompleteAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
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
 * 待付款的产品订单 (order_product style "0")，一页一页加载。
 */
public class FragmentWaitPaymentIndent extends Fragment {
    View view;
    IndentCompleteAdapter completeAdapter;
    ListView completeListView;
    SharedPreferences preferences;
    String apikey;
    String uid; // 用户id
    /**
     * Rows the adapter shows. Each resume replaces this list, and only the handler adds to it, on
     * the main thread.
     */
    ArrayList<JSONObject> lists;
    /**
     * Next one-based page to request. Only the handler advances it, once for each non-empty page
     * it accepts.
     */
    int page = 1;
    private TextView tv_loadmore;

    /**
     * Runs on the main thread, so it is the one place that touches lists, page and the views after
     * a request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the page the rows answer. Rows of a page that is no longer the next one (asked
            // twice, or before a resume started over) are dropped, so no page shows twice.
            if (msg.arg1 != page) return;
            // An empty row list leaves page as it is, so the next tap asks for the same page
            // again. Such a list arrives when the JSON fails before any row is read. Example: page
            // 2 arrives with 10 rows, so page becomes 3.
            if (!((List<JSONObject>) msg.obj).isEmpty()) page++;
            lists.addAll((List<JSONObject>) msg.obj);
            completeAdapter.notifyDataSetChanged();
            // The footer shows only once some answer has arrived, so it is not tappable before the
            // first load.
            tv_loadmore.setVisibility(View.VISIBLE);
        }
    };
    DomainName domainName = new DomainName();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // page is read once, so the request and the message tag use the same number. Example:
            // a request sent with pages=3 answers with arg1 3, and the handler drops it if a
            // resume has since reset page to 1.
            int p = page;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(domainName.domainName + domainName.controller + "&a=order_product");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("pages", p + ""));
                params.add(new BasicNameValuePair("style", "0"));
                params.add(new BasicNameValuePair("apikey", apikey));
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    try {
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("data");
                        // An empty array means there is nothing more to load. The footer text
                        // changes and no message is sent, so page does not advance and the shown
                        // rows stay.
                        if (jsonArray.length() == 0) {
                            // The footer is a view, so the update is posted to the main thread
                            // rather than run on this worker thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_loadmore.setText("已加载全部数据！");
                                    tv_loadmore.setTextColor(Color.parseColor("#999999"));
                                }
                            });
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            rows.add(jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The handler reads only arg1, the page this answer belongs to, and obj, the
                    // rows. The what value is not checked.
                    handler.obtainMessage(1, p, 0, rows).sendToTarget();
                } else {
                    // A non-200 response is only logged. Nothing reaches the handler, so page
                    // stays and another tap retries the same page.
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.indent_complete, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Both values come from the "user" preferences and are null when the key is absent.
        apikey = preferences.getString("apikey", null);
        uid = preferences.getString("userid", null);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
        // The footer is added here, before onResume sets any adapter, because older ListView
        // versions accept footers only before setAdapter.
        completeListView.addFooterView(v);
        tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick taps can start several requests for the same page. The handler keeps the
                // first answer, and page then moves past the rest.
                new Thread(runnable).start();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // 每次回到页面都从第一页重新加载
        page = 1;
        // A new list and adapter discard the rows of the last visit. A request still in flight is
        // kept only if its page equals the current page.
        lists = new ArrayList<JSONObject>();
        completeAdapter = new IndentCompleteAdapter(getActivity(), lists, 1);
        completeListView.setAdapter(completeAdapter);
        new Thread(runnable).start();
        super.onResume();
    }
}
