/*
 * Shows the signed-in user's project orders, fetched again each time the fragment resumes.
 * onResume puts an empty list and a new adapter on the list view, then starts a worker thread. The
 * worker posts the request with the user id and key read in onCreateView. It parses the data array
 * into its own rows list and passes it in message 1 to handler, which replaces the contents of the
 * current lists and refreshes the view. onCreateView finds the list view, so it must run before
 * onResume.
 */
package com.example.health_and_beauty.Fragment;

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
 * 作用：我的#已完成#的项目页面
 */
public class FragmentProCompleteIndent extends Fragment {
    View view;
    ListView completeListView;
    IndentProCompleteAdapter completeAdapter;
    PullToRefreshView mPullToRefreshView;
    String apikey;
    String uid;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Null until the first onResume, then replaced by a new list on every resume. The adapter
     * built there holds that same list.
     */
    ArrayList<JSONObject> lists;
    /**
     * Runs on the thread that made the fragment, so lists and the adapter change only there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Uses the adapter onResume built over the current lists; the worker's rows replace
            // that list's rows here, so a second fetch (a quick second resume) shows each row once.
            lists.clear();
            // msg.obj is the rows list the worker built, which may be empty.
            lists.addAll((List<JSONObject>) msg.obj);
            completeAdapter.notifyDataSetChanged();
            completeListView.setAdapter(completeAdapter);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.indent_complete,null);
        preferences = getActivity().getSharedPreferences("user",getActivity().MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey",null);
        uid = preferences.getString("userid", null);
        initView();
        initEvents();

        return view;
    }

    private void initView() {
        completeListView = (ListView) view.findViewById(R.id.complete_listview);
    }

    private void initEvents() {

    }

    @Override
    public void onResume() {

        // A fresh empty list and adapter clear the shown rows at once, before the new reply
        // arrives.
        lists=null;
        lists = new ArrayList<JSONObject>();
        completeAdapter = new IndentProCompleteAdapter(getActivity(), lists,0);
        System.out.println("------------"+lists);
        completeListView.setAdapter(completeAdapter);
        // Each resume starts its own fetch. A reply that arrives after a later resume fills that
        // later list, because the handler reads the field when the message runs.
        new Thread(runnable).start();
        super.onResume();
    }

    DomainName domainName = new DomainName();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(domainName.domainName+domainName.controller+"&a=order_project");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("apikey", apikey));
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = client.execute(post);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(response.getEntity());
                    // Rows go into a local list, so the worker never writes lists; only the
                    // handler changes it.
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    try {
                        JSONObject jobject = new JSONObject(result);
                        JSONArray array = jobject.getJSONArray("data");
                        System.out.println("--------------------------这是解析的项目的个数--------------------"+array.length());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = (JSONObject)array.get(i);
                            rows.add(json);
                        }
                        System.out.println("--------------------------这是项目的个数--------------------"+lists.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.obtainMessage(1, rows).sendToTarget();
                }else {
                    // A status other than 200 sends no message, so the empty list set in onResume
                    // stays; an IO error does the same.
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
