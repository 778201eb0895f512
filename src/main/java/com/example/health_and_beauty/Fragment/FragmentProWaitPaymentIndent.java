/*
 * Fetches rows from the server's order_project action with style 0 and shows them in a ListView
 * that carries a footer line. onCreateView reads the stored uid and apikey, adds the footer in
 * initView, then starts a worker thread; the worker posts the form and appends each object of the
 * reply's "data" array to lists. A non-empty array ends in a message to handler, which builds the
 * adapter and shows the footer, while an empty array only posts a text change to the footer. lists
 * and tv_loadmore are the state the worker and the handler's thread share.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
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

public class FragmentProWaitPaymentIndent extends Fragment {
    View view;
    PullToRefreshView mPullToRefreshView;//下拉刷新
    private TextView tv_loadmore;

    /*适配器*/
    IndentProCompleteAdapter completeAdapter;
    //ListView
    ListView completeListView;

    SharedPreferences preferences;//参数保存类
    SharedPreferences.Editor editor;
    String apikey,uid;
    //将数据保存到list集合里
    ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
    /*DomainName类*/
    DomainName domainName=new DomainName();
    /**
     * handleMessage runs on the looper of the thread that constructs the fragment, since no Looper
     * is passed; each message builds a new adapter over lists with 1 as the third argument.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The screen was left before the reply: there is no activity to build the adapter with.
            if (getActivity() == null) return;
            //创建adapter
            completeAdapter = new IndentProCompleteAdapter(getActivity(), lists, 1);
            completeAdapter.notifyDataSetChanged();
            completeListView.setAdapter(completeAdapter);
            // The footer is made visible only here, after rows are shown; the empty-reply path
            // changes its text but never touches its visibility.
            tv_loadmore.setVisibility(View.VISIBLE);
        };
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.indent_complete, null);

        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        apikey=preferences.getString("apikey", null);
        uid=preferences.getString("userid",null);
        // initView runs first so the footer is added before any adapter is set; older Android
        // releases reject addFooterView once an adapter is in place.
        initView();
        initEvents();
        new Thread(runnable).start();
        return view;
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Clearing lists at the start of each run makes a fetch from a re-created view replace
            // the earlier rows instead of adding after them.
            try {
                // 定义HttpClient
                lists.clear();
                HttpClient client = new DefaultHttpClient();
                // 实例化HTTP方法
                HttpPost request = new HttpPost(domainName.domainName+domainName.controller+"&a=order_project");
                //添加请求参数到请求对象
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid",uid));
                // Only this style value, "0", differs from the evaluation list's form, which sends
                // "2"; the body is UTF-8 URL-encoded.
                params.add(new BasicNameValuePair("style","0"));
                params.add(new BasicNameValuePair("apikey",apikey));
                request.setEntity(new
                        UrlEncodedFormEntity(params, HTTP.UTF_8));
                // 发送请求并等待响应
                HttpResponse response = client.execute(request);
                // 判断是否请求成功
                if (response.getStatusLine().getStatusCode() == 200) {
                    // 获得响应信息
                    String msg = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(msg);

                        Log.d("gxy", "jsonObject:" + jsonObject);

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty data array ends the run here. The footer text changes, handler
                        // gets no message, no adapter is set, and lists stays empty.
                        if(jsonArray.length()==0||jsonArray==null) {
                            // The footer is changed through handler.post because the worker thread
                            // may not touch views; the posted runnable runs on the handler's
                            // looper.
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

                                JSONObject object = (JSONObject) jsonArray.get(i);
                                lists.add(object);
                            }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also reached when parsing throws: a JSONException skips the empty-array
                    // check and the loop, and the handler still builds an adapter over the empty
                    // lists and shows the footer.
                    handler.sendEmptyMessage(1);
                }else{
                    // A non-200 status is only logged: no adapter is set and the footer keeps its
                    // starting text.
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
                }

            } catch (ClientProtocolException e) {
                // 异常处理
                e.printStackTrace();
            } catch (IOException e) {
                // 异常处理
                e.printStackTrace();
            }
        }
    };

    private void initView() {
        //ListView
        LayoutInflater inflater=  LayoutInflater.from(getContext());
        // The footer is inflated with no parent and added as a list footer, so it appears after
        // the last row.
        View  lv_Bottom= inflater.inflate(R.layout.lv_foot, null);
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
        completeListView .addFooterView(lv_Bottom);
        tv_loadmore=(TextView)lv_Bottom.findViewById(R.id.tv_loadmore);
        // This starting text stays when rows arrive; only an empty "data" array replaces it.
        tv_loadmore.setText("无更多数据");
    }
    private void initEvents(){

    }
}
