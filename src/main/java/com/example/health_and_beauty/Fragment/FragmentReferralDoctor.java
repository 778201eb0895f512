/*
 * Fetches items from the server's push_doc_list action for the stored uid and apikey and shows
 * them in a ListView. A worker thread started in onCreateView posts the form, turns each item of
 * the reply's "data" array into a ReferDoctor holding two Doctor objects built from the item's
 * to_doc and by_doc arrays, and hands the finished list to handler in msg.obj. Because rows are
 * built in a local list, lists itself is only changed on the handler's thread, where a new
 * ReferralDoctorAdapter is built over it.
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

import com.example.health_and_beauty.Adapter.ReferralDoctorAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Doctor;
import com.example.health_and_beauty.bean.ReferDoctor;
import com.example.health_and_beauty.common.DomainName;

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

public class FragmentReferralDoctor extends Fragment {
    View view;

    /*适配器*/
    ReferralDoctorAdapter doctorAdapter;
    //ListView
    ListView completeListView;

    SharedPreferences preferences;//参数保存类
    SharedPreferences.Editor editor;
    String uid,apikey;

    HashMap<Integer,JSONObject> content = new HashMap<Integer, JSONObject>();
    /**
     * lists is read when a message arrives, not when this handler is created, so declaring it
     * further down is fine. The handler runs on the looper of the creating thread, and msg.what is
     * ignored. The rows in msg.obj replace lists, so a view created again shows each once.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            lists.clear();
            lists.addAll((List<ReferDoctor>) msg.obj);
            //创建adapter
            doctorAdapter = new ReferralDoctorAdapter(getActivity(),lists);
            doctorAdapter.notifyDataSetChanged();
            completeListView.setAdapter(doctorAdapter);

        };
    };

    //将数据保存到list集合里
    List<ReferDoctor> lists = new ArrayList<ReferDoctor>();
    /*DomainName类*/
    DomainName domainName=new DomainName();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.referral_doctor, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Both reads return null when the key is not stored.
        uid = preferences.getString("userid",null);
        apikey=preferences.getString("apikey", null);
        // initView must run before the thread starts, because handleMessage calls setAdapter on
        // the list view found there.
        initView();
        initEvents();
        // Each creation of the view starts a new fetch on its own thread.
        new Thread(runnable).start();
        return view;
    }
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try{
                // 定义HttpClient
                HttpClient client = new DefaultHttpClient();
                // 实例化HTTP方法
                HttpPost request = new HttpPost(domainName.domainName+domainName.controller+"&a=push_doc_list");
                //添加请求参数到请求对象
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The UTF-8 form carries only uid and apikey; unlike the order lists there is no
                // style field.
                params.add(new BasicNameValuePair("uid",uid));
                params.add(new BasicNameValuePair("apikey",apikey));
                request.setEntity(new
                        UrlEncodedFormEntity(params, HTTP.UTF_8));
                // 发送请求并等待响应
                HttpResponse response = client.execute(request);
                // 判断是否请求成功
                if (response.getStatusLine().getStatusCode() == 200) {
                    // 获得响应信息
                    String msg = EntityUtils.toString(response.getEntity());
                    // rows is local to this run, so parsing never touches lists while the list
                    // view may be reading it; the whole list is handed over in one message.
                    List<ReferDoctor> rows = new ArrayList<ReferDoctor>();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);

                        Log.d("gxy", "FragmentReferralDoctor.jsonObject:" + jsonObject);

                        // Throws if "data" is absent, leaving rows empty while the handler below
                        // still fires.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // A JSONException on one item stops the loop, and the items added before
                        // it stay in rows.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = (JSONObject) jsonArray.get(i);
                            // The six string fields go to ReferDoctor in the order r_id, r_style,
                            // r_addtime, pushcontent, by_doc_id, to_doc_id, followed by the Doctor
                            // from to_doc and then the one from by_doc. A missing key, or an empty
                            // to_doc or by_doc array, throws before rows.add, so the failing item
                            // is never added.
                            rows.add(new ReferDoctor(object.getString("r_id"),object.getString("r_style"),object.getString("r_addtime"),object.getString("pushcontent"),
                                    object.getString("by_doc_id"),
                                    object.getString("to_doc_id"),
                                    new Doctor(object.getJSONArray("to_doc").getJSONObject(0).getString("user"),
                                            object.getJSONArray("to_doc").getJSONObject(0).getString("pic"),
                                            object.getJSONArray("to_doc").getJSONObject(0).getString("hos_id"),
                                            object.getJSONArray("to_doc").getJSONObject(0).getString("begoodat"),
                                            object.getJSONArray("to_doc").getJSONObject(0).getString("id"),
                                            object.getJSONArray("to_doc").getJSONObject(0).getString("hospital")
                                    ),
                                    new Doctor(object.getJSONArray("by_doc").getJSONObject(0).getString("user"),
                                            object.getJSONArray("by_doc").getJSONObject(0).getString("pic"),
                                            object.getJSONArray("by_doc").getJSONObject(0).getString("hos_id"),
                                            object.getJSONArray("by_doc").getJSONObject(0).getString("begoodat"),
                                            object.getJSONArray("by_doc").getJSONObject(0).getString("id"),
                                            object.getJSONArray("by_doc").getJSONObject(0).getString("hospital")
                                    )
                                    ));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent after every parse outcome on a 200 reply. Example: with three items
                    // where the second lacks "hospital" in by_doc, rows holds only the first, and
                    // the list shows one row.
                    handler.obtainMessage(1, rows).sendToTarget();
                }else{
                    // A non-200 status or an exception sends no message, so lists and any adapter
                    // already set stay as they were.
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
        completeListView = (ListView) view.findViewById(R.id.referral_listview);
    }
    private void initEvents(){
    }
}
