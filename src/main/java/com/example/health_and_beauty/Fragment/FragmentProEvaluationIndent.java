/*
 * Fetches rows from the server's order_project action with style 2 and shows them in a ListView.
 * onCreateView reads the stored uid and apikey, finds the list view and starts a worker thread
 * running runnable. The worker posts the form, appends each object of the reply's "data" array to
 * lists, then signals handler, which wraps lists in a new IndentProCompleteAdapter on its own
 * thread. lists is shared by both threads: the worker fills it before sending the message, and the
 * handler reads it only after that.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.IndentProCompleteAdapter;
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

public class FragmentProEvaluationIndent extends Fragment {
    View view;
    PullToRefreshView mPullToRefreshView;//下拉刷新

    /*适配器*/
    IndentProCompleteAdapter completeAdapter;
    //ListView
    ListView completeListView;

    SharedPreferences preferences;//参数保存类
    SharedPreferences.Editor editor;
    String apikey,uid;

    HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();

    //将数据保存到list集合里
    ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
    /*DomainName类*/
    DomainName domainName=new DomainName();
    /**
     * Built with no Looper argument, so handleMessage runs on the looper of the thread that
     * constructs the fragment. msg.what is not read; every message builds a fresh adapter over the
     * same lists object with 4 as the third argument and replaces the list view's adapter.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //创建adapter
            completeAdapter = new IndentProCompleteAdapter(getActivity(), lists, 4);
            completeAdapter.notifyDataSetChanged();
            completeListView.setAdapter(completeAdapter);
        };
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.indent_complete, null);

        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Both getString calls return null when the key is not stored.
        apikey=preferences.getString("apikey", null);
        uid=preferences.getString("userid",null);
        // initView must run before the thread starts, because the handler later calls setAdapter
        // on completeListView, which is only found there.
        initView();
        initEvents();
        new Thread(runnable).start();
        return view;
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // lists is cleared at the start of each run, so a fetch started by a re-created view
            // replaces the earlier rows instead of adding after them.
            try {
                // 定义HttpClient
                lists.clear();
                HttpClient client = new DefaultHttpClient();
                // 实例化HTTP方法
                HttpPost request = new HttpPost(domainName.domainName+domainName.controller+"&a=order_project");
                //添加请求参数到请求对象
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The body is a UTF-8 URL-encoded form of uid, style and apikey; style "2" is the
                // only value that differs from the waiting-payment list, which sends "0".
                params.add(new BasicNameValuePair("uid",uid));
                params.add(new BasicNameValuePair("style","2"));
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

                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array; the catch only prints the trace, leaving lists empty.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = (JSONObject) jsonArray.get(i);
                            lists.add(object);
                        }
                        System.out.println("这是订单项目的列次阿婆个"+lists.size());
                        Log.d("gxy", "FragmentCompleteIndent.content:" + content);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent after every parse outcome on a 200 reply, even with no rows; a non-200
                    // status or an IOException sends nothing, so no adapter is built on those
                    // paths.
                    handler.sendEmptyMessage(1);
                }else{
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
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
    }
    private void initEvents(){
    }
}
