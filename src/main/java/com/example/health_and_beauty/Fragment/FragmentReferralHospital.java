/*
 * Loads the referral list for the saved user and shows it in referral_listview. onCreateView reads
 * uid and apikey from the "user" preferences and starts runnable on a new thread. That thread
 * posts them to the push_hos_list action and appends one ReferHos to lists for each element of the
 * reply's data array. It then messages handler, which runs on the thread that created the fragment
 * and binds a new ReferralHospitalAdapter over lists.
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

import com.example.health_and_beauty.Adapter.ReferralHospitalAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.ReferHos;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists hospital referrals for the stored user, one ReferHos per item of push_hos_list.
 */
public class FragmentReferralHospital extends Fragment {
    View view;

    /*适配器*/
    ReferralHospitalAdapter hospitalAdapter;
    //ListView
    ListView completeListView;

    /**
     * uid and apikey are read in onCreateView before the thread that sends them starts; either one
     * is null when it is not saved under "user".
     */
    SharedPreferences preferences;//参数保存类
    String uid, apikey;

    /**
     * Created with no Looper, so it runs on the looper of the thread that builds the fragment.
     * Every message sets a fresh adapter, whatever its what value.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //创建adapter
            hospitalAdapter = new ReferralHospitalAdapter(getActivity(), lists);
            // The background thread has finished appending to lists before it sends the message,
            // so the adapter sees the whole parsed list from the start.
            completeListView.setAdapter(hospitalAdapter);
        }
    };

    //将数据保存到list集合里
    List<ReferHos> lists = new ArrayList<ReferHos>();
    /*DomainName类*/
    DomainName domainName = new DomainName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.referral_doctor, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);
        completeListView = (ListView) view.findViewById(R.id.referral_listview);
        // The request runs off the UI thread, and views are touched only through handler.
        new Thread(runnable).start();
        return view;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // 定义HttpClient
                HttpClient client = new DefaultHttpClient();
                HttpPost request = new HttpPost(domainName.domainName + domainName.controller + "&a=push_hos_list");
                //添加请求参数到请求对象
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("apikey", apikey));
                request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                // 发送请求并等待响应
                HttpResponse response = client.execute(request);
                // A non-200 status is only logged, so handler is never messaged and the list gets
                // no adapter.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String msg = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element needs r_id, r_style, user, picture and id; the first
                            // missing one ends the loop but keeps the items already added.
                            JSONObject object = jsonArray.getJSONObject(i);
                            lists.add(new ReferHos(object.getString("r_id"), object.getString("r_style"),
                                    object.getString("user"), object.getString("picture"), object.getString("id")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even after a parse failure, so the adapter shows whatever was parsed,
                    // which may be nothing.
                    handler.sendEmptyMessage(1);
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + response.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
