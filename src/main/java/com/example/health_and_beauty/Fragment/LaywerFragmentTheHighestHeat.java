/*
 * Loads a list of law firms from the server on a worker thread, shows it in a list, and opens a
 * details screen for the tapped row. onCreateView binds the views, reads the stored apikey and
 * then starts runnable. Runnable posts the key, turns the reply's data array into rows and hands
 * them to handler. On the main thread, handler swaps those rows into lists, wraps them in a fresh
 * adapter and hides the loading label. Clicks then read the row's id back from that adapter.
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

import com.example.health_and_beauty.Activity.LaywerDetailsActivity;
import com.example.health_and_beauty.Adapter.FindLaywerComAdapter;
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

public class LaywerFragmentTheHighestHeat extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Root of the inflated layout; initView looks up its children through it, so it must be set
     * before initView runs.
     */
    View view;
    /**
     * Loading label, hidden by handler only after a status 200 reply has been read; network errors
     * and other status codes leave it showing.
     */
    TextView lin_jiazai;
    MyListView comListView;

    /**
     * On a first view this is still null, so the list starts with no rows. Each reply replaces it,
     * and onItemClick reads ids from whichever adapter came last.
     */
    FindLaywerComAdapter laywerComAdapter;
    /**
     * Filled from preferences in onCreateView before the worker thread starts, so runnable sends
     * that value.
     */
    String apikey;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    HashMap<Integer, JSONObject> content = new HashMap<>();
    /**
     * Built while the fragment is constructed on the main thread, so handleMessage runs there and
     * may touch views. The message code is ignored: any message rebuilds the adapter from lists.
     * Each reply brings all the firms, so its rows replace those of an earlier view's request.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            lists.clear();
            lists.addAll((List<JSONObject>) msg.obj);
            laywerComAdapter = new FindLaywerComAdapter(getActivity(),lists);
            comListView.setAdapter(laywerComAdapter);
            laywerComAdapter.notifyDataSetChanged();
            lin_jiazai.setVisibility(View.GONE);
        }
    };
    /**
     * Rows behind the adapter. Only handler changes it, on the main thread, so the list is never
     * altered while it is being drawn.
     */
    List<JSONObject> lists = new ArrayList<>();
    DomainName domainName = new DomainName();
    /**
     * Runs off the main thread. It only reads the rows and leaves lists and all view work to handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = null;

                try {
                    httpClient = new DefaultHttpClient();
                    // The target address is the two DomainName parts joined as they are, followed
                    // by the query "&a=law_firm"; no separator is added here.
                    HttpPost httpPost = new HttpPost(domainName.domainName+domainName.controller+"&a=law_firm");
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("apikey",apikey));
                    // The form body holds only apikey, URL-encoded as UTF-8.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Only status 200 is parsed; any other code is logged and nothing reaches
                    // handler.
                    if(httpResponse.getStatusLine().getStatusCode() == 200){
                        String strResult = EntityUtils.toString(httpResponse.getEntity());
                        List<JSONObject> rows = new ArrayList<JSONObject>();
                        try {
                            JSONObject jsonObject = new JSONObject(strResult);
                            Log.d("gxy","jsonObject:"+jsonObject);
                            // If the reply is not JSON or lacks a data array, the exception is
                            // caught below and rows is still posted. An empty or partial list then
                            // replaces the shown one, and the loading label is hidden.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                // lists is shared with the adapter, so the handler puts these in it.
                                rows.add(jsonObject1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Handler never reads the code 1; the rows travel as msg.obj.
                        handler.obtainMessage(1, rows).sendToTarget();
                    }else{
                        Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor_fragment_comprehensive_rank,null);
        // The key comes from the private "user" preferences; if it was never stored, apikey stays
        // null.
        preferences = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey",null);
        initView();
        initEvents();
        // The load starts last, after apikey is read and the views that handler touches are bound.
        new Thread(runnable).start();

        return view;
    }
    private void initView(){
        comListView = (MyListView) view.findViewById(R.id.lv_zonghe);

        lin_jiazai = (TextView)view.findViewById(R.id.tv_onloading);
        // Uses whatever laywerComAdapter holds now: null on a first view, or the last reply's
        // adapter when the view is rebuilt.
        comListView.setAdapter(laywerComAdapter);
    }
    private void initEvents(){
        comListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), LaywerDetailsActivity.class);
        // Position indexes the latest rows. Tapping the third row gives position 2, and getId(2)
        // supplies the "laywerId" extra for the details screen.
        intent.putExtra("laywerId",laywerComAdapter.getId(position));
        startActivity(intent);
    }
}
