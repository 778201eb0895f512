/*
 * Lists hospitals from a paged server action. The first page loads when the view is created, and
 * each footer tap loads the next. The worker runnable builds the form through addParams, posts it
 * to the action held in the action field and, on a 200 response, collects the "data" array,
 * advancing page itself when the array is non-empty. Rows go to the main-thread handler, which
 * appends them to lists and refreshes the adapter made by newAdapter. A subclass sets another
 * action in its constructor and overrides newAdapter and addParams to reuse this whole flow.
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
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.HospitalDetailsActivity;
import com.example.health_and_beauty.Adapter.FindHospitalComAdapter2;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.MyListView;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//这是查找医院的综合排序的fragment
public class HospitalFragmentComprehensiveRanking extends Fragment {
    private View view;
    private MyListView lv_zonghe;
    private TextView onloading;
    private TextView tv_loadmore;
    /**
     * One-based page number sent as "page" (hospital_list pages by "page"). It advances only when
     * the response holds a non-empty data array.
     */
    int page = 1;
    String apikey;
    String city;
    SharedPreferences preferences;
    /**
     * Backing list shared by the adapter and the item click handler. Rows are added only by the
     * handler, on the main thread.
     */
    List<JSONObject> lists;
    private BaseAdapter hospitalComAdapter;
    /** The list action; the nearest-hospitals tab sends another, with its own parameters and adapter. */
    String action = "hospital_list";

    /**
     * Called once from initEvent after lists exists, so an override can hand lists to its own
     * adapter.
     */
    BaseAdapter newAdapter() {
        return new FindHospitalComAdapter2(getActivity(), lists, false, false);
    }

    /**
     * Runs on the worker thread for every request and reads page at that moment. city and apikey
     * must already be loaded by onCreateView. The name filter is always sent empty.
     */
    void addParams(List<NameValuePair> listNV) {
        listNV.add(new BasicNameValuePair("page", String.valueOf(page)));
        listNV.add(new BasicNameValuePair("city", city));
        listNV.add(new BasicNameValuePair("name", ""));
        listNV.add(new BasicNameValuePair("apikey", apikey));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor_fragment_comprehensive_rank, container, false);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        apikey = preferences.getString("apikey", null);
        // city is loaded before initEvent and the first request, since addParams sends it with
        // every page.
        city = preferences.getString("locationAddress", null);
        initView();
        initEvent();
        // The first page is requested as soon as the view is built. Later pages come only from
        // footer taps.
        new Thread(runnable).start();
        return view;
    }

    private void initView() {
        onloading = (TextView) view.findViewById(R.id.tv_onloading);
        lv_zonghe = (MyListView) view.findViewById(R.id.lv_zonghe);
    }

    private void initEvent() {
        View footV = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_zonghe.addFooterView(footV);
        tv_loadmore = (TextView) footV.findViewById(R.id.tv_loadmore);
        lists = new ArrayList<>();
        hospitalComAdapter = newAdapter();
        lv_zonghe.setAdapter(hospitalComAdapter);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Thread(runnable).start();
            }
        });
        lv_zonghe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(getActivity(), HospitalDetailsActivity.class);
                // The detail screen gets the hospital id as a string. optString gives an empty
                // string when the row has no "id".
                intent.putExtra("id", lists.get(position).optString("id"));
                startActivity(intent);
            }
        });
    }

    DomainName domainName = new DomainName();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // action is fixed at construction. This class sends hospital_list and the subclass
                // sends distance_hospital_list.
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=" + action);
                List<NameValuePair> listNV = new ArrayList<>();
                addParams(listNV);
                httpPost.setEntity(new UrlEncodedFormEntity(listNV, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String responseMsg = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() == 0) {
                            // Message 0 only changes the footer text. The code then still sends
                            // message 1 with an empty list, which hides the loading text on a
                            // first load that finds nothing.
                            handler.sendEmptyMessage(0);
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                rows.add((JSONObject) jsonArray.get(i));
                            }
                            // page advances here on the worker thread, before the rows are shown.
                            // Example: page 1 returns rows, so the next tap sends page=2. An empty
                            // page leaves it at 1.
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // the rows join the list on the main thread, where the list view reads it
                    handler.obtainMessage(1, rows).sendToTarget();
                } else {
                    // A non-200 response is only logged. No message is sent, so on the first load
                    // the loading text stays visible.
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
     * Message 0 marks the end of the data, and message 1 hides the loading text and refreshes the
     * list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The end-of-data text replaces the footer label, but the footer stays
                    // tappable.
                    tv_loadmore.setText("暂无更多数据");
                    break;
                case 1:
                    // The cast matches the List<JSONObject> the runnable sends as obj.
                    lists.addAll((List<JSONObject>) msg.obj);
                    onloading.setVisibility(View.GONE);
                    tv_loadmore.setVisibility(View.VISIBLE);
                    hospitalComAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}
