/*
 * Lists famous doctors fetched from the server one page at a time, in an XListView that offers
 * pull-up load-more but no pull-down refresh. onCreateView reads the api key and coordinates from
 * the "user" preferences and starts the first fetch. Each load-more runs the same runnable on a
 * new thread. The runnable posts form fields to the famous_doctors action, collects the objects of
 * the "data" array and passes them to the handler, which appends them to lists, rebuilds the
 * adapter and returns to the saved scroll position. A tapped row opens DoctorDetailsActivity with
 * that row's id.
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

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Adapter.MuseumOfFamousAdapter;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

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

public class DoctorMuseumOfFamousHotest extends Fragment implements AdapterView.OnItemClickListener {
    View view;
    private XListView comListView;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    String apikey;

    /**
     * Rows from every page received so far, in arrival order; onItemClick indexes into this list,
     * and the handler hands the same list to each new adapter.
     */
    ArrayList<JSONObject> lists = new ArrayList<JSONObject>();
    MuseumOfFamousAdapter museumOfFamousAdapter;

    /**
     * The next page to fetch, starting at 1. It advances in the handler once a page has arrived,
     * so a failed or empty page is asked for again by the next load-more, and a recreated view
     * goes on with the page after those it keeps.
     */
    int page = 1;
    /**
     * First visible row, saved in onLoadMore and restored by the handler after the adapter is
     * replaced; it stays 0 for the first page, so that load starts at the top.
     */
    private int pos;
    /**
     * Loading label, hidden once the first page reaches the handler; it stays visible if no page
     * ever arrives.
     */
    private TextView lin_jiazai;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    String lat;
    String lng;
    String city;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // view must be set before initView, which looks up every child view in it.
        view = inflater.inflate(R.layout.find_doctor_com, null);

        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // apikey, lat and lng are null if never stored; the runnable joins lat and lng onto "", so
        // a missing value goes out as the text "null".
        apikey = preferences.getString("apikey", null);

        lat = preferences.getString("lat", null);
        lng = preferences.getString("lng", null);

        initView();
        initEvents();

        // The first page is fetched on a worker thread because Android does not allow network
        // calls on the main thread.
        new Thread(runnable).start();
        return view;
    }


    private void initView() {
        comListView = (XListView) view.findViewById(R.id.project_listview);
        // Only the pull-up footer is enabled, so onRefresh below is never the path for new rows.
        comListView.setPullLoadEnable(true);
        comListView.setPullRefreshEnable(false);
        comListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The scroll position is saved before the fetch starts, so the rebuilt list can
                // return to the rows the user was reading.
                pos = comListView.getFirstVisiblePosition();
                new Thread(runnable).start();
            }

        });

        lin_jiazai = (TextView) view.findViewById(R.id.lin_jiazai);


    }

    private void initEvents() {
        comListView.setOnItemClickListener(this);
    }

    /**
     * This no-argument Handler binds to the looper of the thread that builds the fragment, so
     * handleMessage and the posted stopLoadMore run there and not on the worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fragment that has left its activity before the reply has no rows to show.
            if (getActivity() == null) return;
            page++;
            lists.addAll((List<JSONObject>) msg.obj);
            // A new adapter is built over the same lists for every page, and setAdapter moves the
            // list back to the top, which is why setSelection(pos) follows.
            museumOfFamousAdapter = new MuseumOfFamousAdapter(getActivity(), lists);
            if (comListView != null) {
                comListView.setAdapter(museumOfFamousAdapter);
            }

            museumOfFamousAdapter.notifyDataSetChanged();
            comListView.stopLoadMore();
            comListView.setSelection(pos);
            lin_jiazai.setVisibility(View.GONE);
        }
    };
    /** Stops the load-more footer on the main thread when a fetch ends, also one that brings no page. */
    Runnable stopLoadMore = new Runnable() {
        @Override
        public void run() {
            comListView.stopLoadMore();
        }
    };
    DomainName domainName = new DomainName();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The address is DomainName's base and controller with the famous_doctors action
                // added as a query parameter.
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=famous_doctors");
                List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
                bodyParams.add(new BasicNameValuePair("lat", "" + lat));
                bodyParams.add(new BasicNameValuePair("lng", "" + lng));
                bodyParams.add(new BasicNameValuePair("city", city));
                bodyParams.add(new BasicNameValuePair("apikey", apikey));
                // "pages" carries the page value read when the request is built, not when the
                // reply arrives.
                bodyParams.add(new BasicNameValuePair("pages", page + ""));
                httpPost.setEntity(new UrlEncodedFormEntity(bodyParams, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode()
                        == HttpStatus.SC_OK) {

                    String msg = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // An empty "data" array returns before the handler is messaged, so the
                        // adapter is not rebuilt for that page. The footer is stopped on the main
                        // thread (finally, below).
                        if (jsonArray.length() == 0 || jsonArray == null) {
                            return;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                rows.add(jsonObject1);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The adapter and the views are updated through the handler, not on this
                    // worker thread. The message is also sent after a JSON error, which adds
                    // whatever was parsed before it.
                    handler.obtainMessage(1, rows).sendToTarget();
                } else {

                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // finally runs on every exit from the try, including the early return for an empty
                // page and the caught exceptions, so the footer always stops loading.
                handler.post(stopLoadMore);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The tapped position is one higher than the index in lists, e.g. position 3 opens the
            // row at lists.get(2). A row without an "id" throws JSONException, which is caught, so
            // nothing opens.
            String doctorId = lists.get(position - 1).getString("id");
            Intent intent = new Intent(getActivity(), DoctorDetailsActivity.class);
            intent.putExtra("id", doctorId);
            Log.d("gxy", "Doctor.doctorComAdapter.getId(position):" + museumOfFamousAdapter.getId(position - 1));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
