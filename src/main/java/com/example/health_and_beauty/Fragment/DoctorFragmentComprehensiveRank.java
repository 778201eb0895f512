/*
 * Lists doctors page by page for the comprehensive ranking. A worker thread posts the apikey and
 * current page to the doctor_list action and collects the returned JSON objects, and a handler on
 * the main thread appends them to the list the adapter shows. The fetch starts when the view is
 * created and again on each footer tap while no fetch runs, and page advances only after a
 * non-empty reply. Tapping a row opens the doctor details screen with that doctor's id.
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

//这是查找医生的综合排序的fragment
public class DoctorFragmentComprehensiveRank extends Fragment {
    private View view;
    private MyListView lv_zonghe;
    private TextView onloading;
    private TextView tv_loadmore;
    /**
     * Next page to request; the worker thread raises it after each non-empty page and this class
     * never resets it, so a recreated view continues from the last page.
     */
    private int page = 1;
    private String apikey;
    private String lat;
    private String lng;
    private String city;
    private boolean isClosest = false;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    HashMap<Integer, JSONObject> content;
    List<JSONObject> lists;
    private FindDoctorHomeToPageAdapter doctorComAdapter;
    /** The thread fetching a page; while it runs, a tap on the footer starts no second fetch. */
    private Thread loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor_fragment_comprehensive_rank, container, false);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // apikey defaults to null and is sent with each request; lat, lng and city get fallback
        // values when nothing is stored.
        apikey = preferences.getString("apikey", null);
        lat = preferences.getString("lat", "111");
        lng = preferences.getString("lng", "222");
        city = preferences.getString("locationAddress", "杭州");
        // initView must run first because initEvent uses lv_zonghe, and the thread starts last
        // because the handler it triggers uses tv_loadmore, lists and the adapter set up by
        // initEvent.
        initView();
        initEvent();
        loader = new Thread(runnable);
        loader.start();
        return view;
    }

    private void initView() {
        onloading = (TextView) view.findViewById(R.id.tv_onloading);
        lv_zonghe = (MyListView) view.findViewById(R.id.lv_zonghe);
    }

    private void initEvent() {
        View footV = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        // The footer is added before setAdapter, which older Android versions require. It is no
        // list item, so a tap on it beside its text opens no row.
        lv_zonghe.addFooterView(footV, null, false);
        tv_loadmore = (TextView) footV.findViewById(R.id.tv_loadmore);
        content = new HashMap<>();
        lists = new ArrayList<>();
        // The adapter shares lists. The handler appends each page the worker thread read to it, so
        // pages accumulate.
        doctorComAdapter = new FindDoctorHomeToPageAdapter(getActivity(), lists, isClosest, false);
        lv_zonghe.setAdapter(doctorComAdapter);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One page at a time: two fetches at once would both ask for the same page.
                if (!loader.isAlive()) {
                    loader = new Thread(runnable);
                    loader.start();
                }
            }
        });
        lv_zonghe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Rows map straight onto lists because the list has no header and its footer
                    // is not selectable, so positions run from 0 to lists.size() - 1.
                    String did = lists.get(position).getString("id");
                    Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
                    intent.putExtra("id", did);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    DomainName domainName = new DomainName();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The URL is DomainName's domainName and controller plus the doctor_list action;
                // the form carries apikey and pages, for example pages=2 on the second load.
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=doctor_list");
                List<NameValuePair> listNV = new ArrayList<>();
                listNV.add(new BasicNameValuePair("apikey", apikey));
                listNV.add(new BasicNameValuePair("pages", String.valueOf(page)));
                httpPost.setEntity(new UrlEncodedFormEntity(listNV, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String responseMsg = EntityUtils.toString(httpResponse.getEntity());
                    // Rows are gathered in a local list on the worker thread, so lists is changed
                    // only by the handler on the main thread.
                    List<JSONObject> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        Log.e("数据",jsonArray.toString());
                        // An empty data array sends message 0 and leaves page as it is, so the
                        // next tap asks for the same page again; message 1 still follows with no
                        // rows.
                        if (jsonArray.length() == 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                rows.add(jsonObject1);
                            }
                            // page rises only after rows arrived: after page 1 returns rows, the
                            // next tap asks for page 2.
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent for every 200 reply, even when parsing failed and rows is empty, so the
                    // loading text is hidden and the footer shown; a non-200 reply or an I/O error
                    // sends nothing, and the loading text stays.
                    handler.obtainMessage(1, rows).sendToTarget();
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
    /**
     * Created with the fragment on the main thread, so its messages are handled there, in the
     * order the worker sent them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only the footer text changes; the click listener stays, so a tap still
                    // starts a fetch of the same page.
                    tv_loadmore.setText("暂无更多数据");
                    break;
                case 1:
                    lists.addAll((List<JSONObject>) msg.obj);
                    onloading.setVisibility(View.GONE);
                    tv_loadmore.setVisibility(View.VISIBLE);
                    doctorComAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}
