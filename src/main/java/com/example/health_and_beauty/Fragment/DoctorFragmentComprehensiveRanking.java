/*
 * Shows the comprehensive doctor ranking. onCreateView starts a worker thread that posts the
 * apikey and current page to the doctor_list action, appends each returned JSON object to the
 * field lists, and then messages a handler on the main thread. The handler builds a fresh adapter
 * over lists, sets it on the list and hides the loading text. Tapping a row opens the doctor
 * details screen with the row's id, and onDestroy empties lists.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Adapter.FindDoctorHomeToPageAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.MyListView;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//这个是查找医生的fragment中综合排序的fragment
public class DoctorFragmentComprehensiveRanking extends Fragment implements AdapterView.OnItemClickListener{
    View view;
    MyListView comListView;
    TextView lin_jiazai;
    FindDoctorHomeToPageAdapter doctorComAdapter;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;

    String apikey;
    String lat;
    String lng;
    String city;

    HashMap<Integer, JSONObject> content = new HashMap<>();
    boolean isClosest = false;
    /**
     * Shared by the worker thread, which appends rows, and by each adapter the handler creates; it
     * is created with the fragment and outlives a recreated view.
     */
    List<JSONObject> lists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root drops the layout params of the layout's root element, and the
        // view is not attached to anything here.
        view = inflater.inflate(R.layout.find_doctor_com, null);

        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey", null);
        lat = preferences.getString("lat", "111");
        lng = preferences.getString("lng", "222");
        city = preferences.getString("locationAddress", "杭州");

        initView();
        initEvents();
        // Each view creation starts one fetch of the current page; since page and lists are
        // fields, a recreated view keeps earlier rows and asks for the next page.
        new Thread(runnable).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clearing lists here also empties the rows held by the adapter, which shares the list.
        lists.clear();
        super.onDestroy();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fragment that has left its activity before the reply has no rows to show.
            if (getActivity() == null) return;
            // A new adapter over the same lists is set on each message, so the list shows every
            // row fetched so far; msg.what is not looked at.
            doctorComAdapter = new FindDoctorHomeToPageAdapter(getActivity(), lists, isClosest, false);
            comListView.setAdapter(doctorComAdapter);
            doctorComAdapter.notifyDataSetChanged();
            lin_jiazai.setVisibility(View.GONE);
        }
    };
    /**
     * Sums the measured height of every row plus one divider between each pair and sets that as
     * the list height; three rows of 100 px with 2 px dividers give 304 px. It returns early when
     * no adapter is set.
     */
    private void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = comListView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, comListView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = comListView.getLayoutParams();
        params.height = totalHeight + (comListView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        comListView.setLayoutParams(params);
    }

    /**
     * Next page to request; it starts at 1 and is raised by the worker thread.
     */
    int page = 1;
    DomainName domainName = new DomainName();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The URL is DomainName's domainName and controller plus the doctor_list action;
                // the form carries apikey and pages.
                HttpPost httpPost = new HttpPost(domainName.domainName
                        + domainName.controller+"&a=doctor_list");
                List<NameValuePair> listNV = new ArrayList<>();
                listNV.add(new BasicNameValuePair("apikey", apikey));
                listNV.add(new BasicNameValuePair("pages", String.valueOf(page)));
                httpPost.setEntity(new UrlEncodedFormEntity(listNV, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String responseMsg = EntityUtils.toString(httpResponse.getEntity());
                    Log.e("responsemsg",responseMsg);
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Raised as soon as data is found, before any row is read, so an empty
                        // page still moves on: with page 2 empty, the next fetch asks for page 3.
                        page = page + 1;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            // Rows go straight into the shared lists on this worker thread, before
                            // the handler builds an adapter over it.
                            lists.add(jsonObject1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent for every 200 reply, also when parsing failed, so the loading text is
                    // hidden; a non-200 reply or an I/O error sends nothing, and the loading text
                    // stays.
                    handler.sendEmptyMessage(1);
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    private void initView() {
        comListView = (MyListView) view.findViewById(R.id.project_listview);
        lin_jiazai = (TextView) view.findViewById(R.id.lin_jiazai);
    }

    private void initEvents() {
        comListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // The list has no header view, so the position indexes lists directly.
            JSONObject jsonObject = lists.get(i);
            String did = jsonObject.getString("id");
            Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
            intent.putExtra("id", did);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
