/*
 * Shows a paged list of orders fetched with style "6". It loads page 1 on every resume and the
 * next page on each tap of the list footer. A worker thread copies page, POSTs uid, page, style
 * and apikey, and turns the reply's "data" array into JSONObjects, which it sends to handler
 * tagged with the page it asked for. On the UI thread the handler appends them to lists, the same
 * list the adapter holds, and redraws. page and lists are written only from onResume and the
 * handler; the worker only reads page. onCreateView must run before onResume, since onResume needs
 * completeListView.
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
import com.example.health_and_beauty.myview.PullToRefreshView;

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

public class FragmentDeliveredIndent extends Fragment {
    /**
     * Root of the inflated layout; initView finds the list inside it.
     */
    View view;
    IndentCompleteAdapter completeAdapter;
    ListView completeListView;
    PullToRefreshView mPullToRefreshView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String apikey;
    String uid; // 用户id
    HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
    /**
     * Backs the adapter. onResume hands this same instance to a new adapter, so rows added here
     * appear after notifyDataSetChanged.
     */
    ArrayList<JSONObject> lists;
    /**
     * Next 1-based page to request. The worker reads it; it is changed only on the UI thread.
     */
    int page = 1;
    /**
     * Created on the thread that builds the fragment, so it appends the worker thread's rows,
     * redraws the list and shows the footer there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the page the rows answer. Rows of a page that is no longer the next one (asked
            // twice, or before a resume started over) are dropped, so no page shows twice.
            if (msg.arg1 != page) return;
            if (!((List<JSONObject>) msg.obj).isEmpty()) page++;
            lists.addAll((List<JSONObject>) msg.obj);
            completeAdapter.notifyDataSetChanged();
            tv_loadmore.setVisibility(View.VISIBLE);
        }
    };
    DomainName domainName = new DomainName();
    /**
     * Runs on a worker thread. It posts uid, pages, style and apikey, then hands the objects of
     * the "data" array to the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Copied once, so the pages value sent and the page tag put on the reply agree even if
            // page changes while the request runs.
            int p = page;
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(domainName.domainName + domainName.controller + "&a=order_product");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("pages", p + ""));
                // This style value is the only thing that tells this request apart from the
                // pending-evaluation list, which sends "2".
                params.add(new BasicNameValuePair("style", "6"));
                params.add(new BasicNameValuePair("apikey",apikey));
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(post);
                // Any other status only logs. No message goes out, page stays put, and the next
                // tap asks for the same page again.
                if(httpResponse.getStatusLine().getStatusCode() == 200){
                    String json = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("salesreturn","jsonObject:" + jsonObject);
                        // Throws JSONException when "data" is missing or not an array. The catch
                        // below then leaves rows empty, and that empty list still goes to the
                        // handler, which adds nothing and keeps page.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty array marks the end of the list. The footer text is changed
                        // through handler.post on the UI thread, and no message is sent, so page
                        // is not advanced.
                        if (jsonArray.length() == 0 || jsonArray == null) {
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
                            // Each element must be a JSON object for this cast.
                            JSONObject o = (JSONObject) jsonArray.get(i);
                            rows.add(o);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // page advances there only after a page that had rows. For example, if pages=1
                    // returns 10 rows, the next request sends pages=2.
                    handler.obtainMessage(1, p, 0, rows).sendToTarget();
                }else{
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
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
        editor = preferences.edit();
        // Both values come from the "user" preferences; a missing key leaves the field null.
        apikey = preferences.getString("apikey",null);
        uid = preferences.getString("userid",null);
        initView();
        initEvents();
        return view;
    }

    /**
     * Footer text that doubles as the load-more button; handler makes it visible after each reply.
     */
    private TextView tv_loadmore;

    private void initView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
        // Added once here, before onResume first calls setAdapter, which is the order older
        // ListView versions require; the footer stays when onResume swaps adapters.
        completeListView.addFooterView(v);
        tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts its own thread. Two quick taps both ask for the current page;
                // when the first reply brought rows, page has moved on and the second reply is
                // dropped.
                new Thread(runnable).start();
            }
        });
    }

    private void initEvents() {

    }

    @Override
    public void onResume() {
        // Starts over with page 1, an empty list and a fresh adapter, so rows from the last visit
        // are discarded before the first page is fetched again.
        page = 1;
        lists = null;
        lists = new ArrayList<JSONObject>();
        // The third argument is 2 here and 4 for the pending-evaluation list.
        completeAdapter = new IndentCompleteAdapter(getActivity(),lists,2);
        completeListView.setAdapter(completeAdapter);
        new Thread(runnable).start();
        super.onResume();
    }
}
