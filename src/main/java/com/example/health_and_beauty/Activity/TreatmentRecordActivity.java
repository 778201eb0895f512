/*
 * Shows the user's treatment records in a list, reloading them from the server each time the
 * screen resumes and deleting a record on a long press. Loading runs on a background thread that
 * posts uid and apikey with HttpClient, parses the reply's "data" array and hands the rows to the
 * handler, which fills lists and sets a new adapter on the UI thread. Deletes go through a Volley
 * queue that posts the pressed record's id, and on a success message the row is removed from lists
 * and the adapter refreshed. Returning from AddRecordActivity runs onResume again, so new records
 * show up.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.TreatmentRecordAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 *就诊记录
 */
public class TreatmentRecordActivity extends Activity implements View.OnClickListener{
    LinearLayout backLinearLayout;
    ImageView addImageView;
    ListView treatmentRecordListView;
    /**
     * Null until the first load reaches the handler; until then the list has no rows that could be
     * long-pressed.
     */
    TreatmentRecordAdapter treatmentRecordAdapter;
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. Each
     * load brings all the records, so its rows replace what the list holds (an earlier load still
     * running after a second resume would otherwise add them twice), and the adapter is rebuilt.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            lists.clear();
            lists.addAll((List<JSONObject>) msg.obj);
            treatmentRecordAdapter = new TreatmentRecordAdapter(TreatmentRecordActivity.this,lists);
            treatmentRecordListView.setAdapter(treatmentRecordAdapter);
            //用于刷新数据
            treatmentRecordAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Read once in onCreate from the "user" preferences and sent with every load; either one is
     * null when nothing was stored under its key.
     */
    String uid;
    String apikey;
    /** Created once, at the first delete, and used for every delete after it. */
    RequestQueue requestQueue;


    DomainName domainName=new DomainName();

    /**
     * Replaced with a new list on every resume. The handler fills it with each load and the UI reads it.
     */
    List<JSONObject> lists=new ArrayList<>();

    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.treatment_record);
        preferences=getSharedPreferences("user",MODE_PRIVATE);
        editor=preferences.edit();
        uid= preferences.getString("userid",null);
        apikey=  preferences.getString("apikey",null);

        // initEvents attaches listeners to views that initView looks up, so initView must run
        // first.
        initView();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android does not allow network calls on the main thread, so the load runs on a new
        // thread each resume.
        lists=new ArrayList<>();
        new Thread(runnable).start();
    }

    private void initView() {
        backLinearLayout=(LinearLayout)findViewById(R.id.back_layout);
        addImageView=(ImageView)findViewById(R.id.treatment_record_add_image);
        treatmentRecordListView=(ListView)findViewById(R.id.treatment_record_listview);
        //---------------长按删除一行-----------------------------
        treatmentRecordListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteData(position);
                // Each long press sends the delete at once, with no confirmation step.
                return false;
            }
        });
        //---------------------------------------------------------
    }

    private void  deleteData(final int position){
        // The record the user pressed, as the list shows it; lists may since have been replaced
        // by a resume or changed by an earlier delete.
        final JSONObject row = (JSONObject) treatmentRecordAdapter.getItem(position);
        // Each request sends its own record's id. Without an id nothing is sent.
        final String mid;
        try {
            mid = row.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The action name is appended to the base address and controller held by DomainName.
        String httpurl =domainName.domainName +domainName.controller+"&a=medicalrecords_del";

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Volley delivers responses on the main thread, so the Toast can be shown directly and
        // runOnUiThread below runs the refresh at once.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                //succeed
                Log.d("response","response -> " + response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String message=jsonObject.getString("message");
                    // Success is decided only by this exact message text; any other message, or a
                    // reply without "message", leaves the list as it was and shows nothing.
                    if ("删除成功".equals(message)){
                        // The pressed record is removed wherever it now stands in the list.
                        lists.remove(row);
                        Toast.makeText(TreatmentRecordActivity.this,message,Toast.LENGTH_SHORT).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                treatmentRecordAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                //failed
                Log.e("response",error.getMessage(),error);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params into the POST body; mid is the id captured when
                // the press happened.
                Map<String, String> map = new HashMap<>();
                map.put("mid",mid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }




    /*
     *
     * 获取就诊记录
     *
     * */
    Runnable runnable = new Runnable(){
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Same base address and controller as the delete, with the list action.
                String httpUrl = domainName.domainName + domainName.controller  + "&a=medicalrecords_list";

                HttpPost httpPost =  new HttpPost(httpUrl);
                //add parameters
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("uid",uid));
                pairs.add(new BasicNameValuePair("apikey",apikey));


                // uid and apikey go as a UTF-8 form body.
                httpPost.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));

                HttpResponse httpResponse = httpClient.execute(httpPost);

                //deal with response
                if  (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    String msg = EntityUtils.toString(httpResponse.getEntity());
                    // Rows are built here and handed over whole, so lists itself is changed only
                    // in the handler on the UI thread.
                    List<JSONObject> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new  JSONObject(msg);//总的json结构
                        Log.d("gxy","jsonObject:"+jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray .length(); i++){
                            //类对象
                            JSONObject object = (JSONObject)jsonArray.get(i);
                            rows.add(object);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The handler does not read msg.what; only obj, the parsed rows, is used.
                    handler.obtainMessage(1, rows).sendToTarget();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    };


    //--------------------------------------------------------------------
    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        addImageView.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        Intent intent;
        // Views other than these two fall through and do nothing.
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
            case  R.id.treatment_record_add_image:
                intent=new Intent(TreatmentRecordActivity.this,AddRecordActivity.class);
                startActivity(intent);
                break;
        }
    }
}
