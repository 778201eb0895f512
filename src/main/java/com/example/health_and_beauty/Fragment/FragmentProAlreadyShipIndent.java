/*
 * Loads the signed-in user's project orders once, when the view is made, and shows them in a list
 * with a footer. onCreateView reads the key and user id from the private user preferences, sets up
 * the list and footer, then starts a worker thread that posts the order request. The worker fills
 * the shared lists field and sends an empty message to handler, which puts a new adapter over
 * lists. An empty reply changes only the footer text. A status other than 200 or an IO error posts
 * nothing.
 */
package com.example.health_and_beauty.Fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Adapter.IndentProCompleteAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.PullToRefreshView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * 作用：我#就诊中#的项目页面
 */
public class FragmentProAlreadyShipIndent extends Fragment {
    View view;
    ListView completeListView;
    IndentProCompleteAdapter completeAdapter;
    PullToRefreshView mPullToRefreshView;
    String apikey;
    String uid;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    HashMap<Integer, JSONObject> content = new HashMap<>();
    /**
     * Cleared at the start of each fetch, so a view made again shows each row once.
     */
    ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
    private TextView tv_loadmore;
    /**
     * Built with the looper of the thread that makes the fragment, so the adapter and footer
     * change only on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The screen was left before the reply: there is no activity to build the adapter with.
            if (getActivity() == null) return;
            // A new adapter is made over the same lists on every message; the worker has filled
            // lists before sending it.
            completeAdapter = new IndentProCompleteAdapter(getActivity(), lists,3);
            completeAdapter.notifyDataSetChanged();
            completeListView.setAdapter(completeAdapter);
            // The footer text is shown only once message 1 arrives.
            tv_loadmore.setVisibility(View.VISIBLE);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.indent_complete,null);
        preferences = getActivity().getSharedPreferences("user",getActivity().MODE_PRIVATE);
        editor = preferences.edit();
        // Either value is null when that preference was never saved.
        apikey = preferences.getString("apikey",null);
        uid = preferences.getString("userid", null);
        initView();
        initEvents();
        // The fetch starts once per view creation, not on each resume.
        new Thread(runnable).start();
        return view;
    }

    private void initView() {
        LayoutInflater mInflater=LayoutInflater.from(getContext());
        View footView = mInflater.inflate(R.layout.lv_foot, null);
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
        // The footer is added here, before the handler sets any adapter on the list.
        completeListView.addFooterView(footView);
        tv_loadmore = (TextView) footView.findViewById(R.id.tv_loadmore);
        // Initial footer text. The worker replaces it only when the reply's data array is empty.
        tv_loadmore.setText("无更多数据");
    }

    private void initEvents() {

    }

    DomainName domainName = new DomainName();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                lists.clear();
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(domainName.domainName+domainName.controller+"&a=order_project");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", uid));
                // This request differs from the one in FragmentProCompleteIndent only by this
                // fixed style field.
                params.add(new BasicNameValuePair("style","1"));
                params.add(new BasicNameValuePair("apikey", apikey));
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jobject = new JSONObject(result);
                        JSONArray array = jobject.getJSONArray("data");
                        // An empty data array returns before message 1 is sent. No adapter is set,
                        // and only the footer text and its grey colour change, on the handler's
                        // thread.
                        if (array.length() == 0 || array == null ) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_loadmore.setText("已加载全部数据！");
                                    tv_loadmore.setTextColor(Color.parseColor("#999999"));

                                }
                            });
                            return;
                        } else {
                            // Rows go straight into lists in reply order, and the handler reads
                            // them from there.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = (JSONObject) array.get(i);
                                lists.add(json);
                            }
                            Log.d("gxy", "FragmentCompleteIndent.content:"+content);
                        }
                    } catch (JSONException e) {
                        // On a parse error the rows added before it stay and message 1 is still
                        // sent, so they are shown. A missing data key gives no rows and an adapter
                        // over an empty list.
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(1);
                }else {
                    // No message is sent: the list keeps what it showed, and the footer is left as
                    // it was.
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+ response.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
