/*
 * Shows the signed-in user's prescriptions in a list and hands the tapped row on to address
 * selection. onCreate reads uid and apikey from the "user" preferences, binds prescriptionAdapter
 * to the shared `lists`, then starts `runnable` on a background thread. That thread posts to the
 * prescription_list action, turns the reply's "data" array into JSONObjects and passes them to
 * `handler`. The handler appends them on the main thread and refreshes the adapter. Only the
 * handler changes `lists`, so the network thread never touches the data the list view reads.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.health_and_beauty.Adapter.PrescriptionAdapter;
import com.example.health_and_beauty.R;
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
 * 处方单: the user's prescriptions. A tap goes to choosing the delivery address for paying that
 * prescription (SelectAddressActivity type 处方).
 */
public class PrescriptionListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout backLinearLayout;
    ListView prescriptionListView;
    PrescriptionAdapter prescriptionAdapter;
    /**
     * Backing list shared with prescriptionAdapter. Rows are appended to this same instance and it
     * is never replaced, so the adapter always sees what the handler adds.
     */
    List<JSONObject> lists = new ArrayList<JSONObject>();
    SharedPreferences preferences;
    String userid;
    String apikey;

    /**
     * The handler is created during construction on the main thread, so handleMessage runs there.
     * msg.obj is always the rows list built by runnable, and it may be empty if parsing failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lists.addAll((List<JSONObject>) msg.obj);
            prescriptionAdapter.notifyDataSetChanged();
        }
    };

    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prescription_list);

        // Both values are null when nothing was saved under "user". They go into the request
        // unchanged.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        prescriptionListView = (ListView) findViewById(R.id.prescription_listview);
        // The adapter is built before the thread starts, so it already exists when the handler
        // calls notifyDataSetChanged.
        prescriptionAdapter = new PrescriptionAdapter(this, lists);
        prescriptionListView.setAdapter(prescriptionAdapter);
        backLinearLayout.setOnClickListener(this);
        prescriptionListView.setOnItemClickListener(this);

        // 请求网络
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SelectAddressActivity.class);
        intent.putExtra("type", "处方");
        // The adapter's id for the tapped position is passed as "rec_id", together with type 处方.
        intent.putExtra("rec_id", prescriptionAdapter.getId(position));
        startActivity(intent);
    }

    //获取处方单列表
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The URL is the base domain, then the controller, then the action. The uid and
                // apikey form fields are url-encoded as UTF-8.
                String url = domainName.domainName + domainName.controller + "&a=prescription_list";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only a 200 reply sends a message. Any other status, or an exception from execute
                // or toString, leaves the list as it is.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String dataString = EntityUtils.toString(httpResponse.getEntity());
                    List<JSONObject> rows = new ArrayList<JSONObject>();
                    // A malformed body or a missing "data" array stops the loop, but the rows
                    // collected so far are still sent. For example, if element 3 fails, rows 0 to
                    // 2 are shown.
                    try {
                        JSONObject jsonObject = new JSONObject(dataString);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            rows.add(jsonArray.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passing the rows through a Message keeps every change to `lists` on the main
                    // thread.
                    Message msg = new Message();
                    msg.obj = rows;
                    handler.sendMessage(msg);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
