package com.example.health_and_beauty.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.Adapter.ProductListAdapter;
import com.example.health_and_beauty.Listview.XListView;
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
 * 类的作用: 项目页面
 */
public class FragmentNewProject extends Fragment implements AdapterView.OnItemClickListener {

    View view;
    PullToRefreshView mPullToRefreshView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    XListView listView;
    LinearLayout img_donghua;
    ProductListAdapter projectAdapter;
    HashMap<Integer, JSONObject> content = new HashMap<>();
    TextView _ing;
    /**
     * One-based page number sent as "pages". It is reset to 1 on every resume and advanced only
     * after a non-empty page arrives.
     */
    int page = 1;
    String apikey;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_project_comprehensive_ranking,null);
        preferences = getActivity().getSharedPreferences("user",getActivity().MODE_PRIVATE);
        editor = preferences.edit();
        // Null if no apikey has been saved under the "user" preferences.
        apikey = preferences.getString("apikey",null);
        initView();
        initEvents();

        return view;

    }

    /**
     * Created with the looper of the thread that builds the fragment. The worker thread posts here
     * with the rows it read, so lists and the UI are only changed here, off that worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            img_donghua.setVisibility(View.GONE);
            // what 0: the request failed. The overlay and the footer's loading state end, the rows stay.
            if (msg.what == 0) {
                listView.stopLoadMore();
                return;
            }
            // arg1 is the page these rows answer. Rows of a page that is no longer the next one (asked
            // before a resume started over) are dropped, so no page is shown twice or skipped.
            if (msg.arg1 != page) return;
            page++;
            // arg1 is the page: page 1 replaces the rows, a later page is appended to them.
            if (msg.arg1 == 1) lists.clear();
            lists.addAll((List<JSONObject>) msg.obj);
            // A new adapter is built over lists on every message.
            projectAdapter = new ProductListAdapter(getActivity(), lists,"xiangmu");
            listView.setAdapter(projectAdapter);
            projectAdapter.notifyDataSetChanged();
            // Ends the footer's loading state started by onLoadMore.
            listView.stopLoadMore();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen restarts from page 1 and shows the loading overlay. The
        // overlay is hidden when a non-empty page arrives or the request fails.
        page = 1;
        img_donghua.setVisibility(View.VISIBLE);
        // Each call starts a new thread. This runnable and load-more share the page counter and
        // lists.
        new Thread(runnable).start();
    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        img_donghua = (LinearLayout) view.findViewById(R.id.img_donghua);
        _ing =(TextView)view.findViewById(R.id._ing);
        listView = (XListView) view.findViewById(R.id.project_listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the page the counter currently points at.
                new Thread(runnable).start();
            }
        });

    }

    private void initEvents() {
        listView.setOnItemClickListener(this);
    }



    DomainName domainName = new DomainName();
    List<JSONObject> lists = new ArrayList<>();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int p = page;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(domainName.domainName + domainName.controller + "&a=project_center");
                List<NameValuePair> params = new ArrayList<>();
                // Fixed request fields: run=2, the page number and the apikey.
                params.add(new BasicNameValuePair("run", "2"));
                params.add(new BasicNameValuePair("pages", p + ""));
                params.add(new BasicNameValuePair("apikey",apikey));
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject json = new JSONObject(result);
                        Log.d("gxy", "jsonObject:"+json);
                        JSONArray array = json.getJSONArray("data");
                        // An empty data array ends loading, hides _ing and shows a toast. The page
                        // is not advanced, so the next load-more asks for the same page.
                        if (array.length() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopLoadMore();
                                    _ing.setVisibility(View.GONE);
                                    Toast.makeText(view.getContext(), "暂无项目", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // The handler appends these to the shown rows, or replaces them for
                            // page 1.
                            List<JSONObject> rows = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json1 = (JSONObject) array.get(i);
                                rows.add(json1);
                            }
                            // page is advanced there, only on success. A non-200 status, a JSON
                            // error or an IO error leaves page unchanged and posts a what 0 message.
                            handler.obtainMessage(1, p, 0, rows).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                }else {
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+ response.getStatusLine().getStatusCode());
                    handler.sendEmptyMessage(0);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), ProjectDetailsActivity.class);
        // The adapter index is the list position minus one, so position 1 maps to the first
        // project.
        intent.putExtra("projectId", projectAdapter.getId(i-1));
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Drops the fetched rows held by this fragment.
        lists.clear();
        super.onDestroy();
    }
}
