/*
 * Lists the user's medical cases and opens one when it is tapped. onCreate reads userid and apikey
 * from the "user" preferences, wires up the back bar and the list, and starts runnable. runnable
 * posts user_case_list on a worker thread and hands the raw body to handler, which builds a
 * CaseListAdapter from it on the main thread. onItemClick asks that adapter for the case id at the
 * tapped position and passes it to ElectronicMedicalRecordsActivity as the "id" extra.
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

import com.example.health_and_beauty.Adapter.CaseListAdapter;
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

/**
 * 病例: the user's medical cases. A tap opens the electronic medical record of that case.
 */
public class CasesListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout backLinearLayout;
    ListView casesListView;
    CaseListAdapter caseListAdapter;
    SharedPreferences preferences;
    String userid;
    String apikey;

    /**
     * This handler is created with the activity and is bound to the main looper, so the list and
     * the adapter are changed only on the UI thread. This is the only place caseListAdapter is
     * set, so it is null until the reply arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            caseListAdapter = new CaseListAdapter(CasesListActivity.this, (String) msg.obj);
            casesListView.setAdapter(caseListAdapter);
        }
    };

    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cases_list);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        casesListView = (ListView) findViewById(R.id.cases_listview);
        backLinearLayout.setOnClickListener(this);
        casesListView.setOnItemClickListener(this);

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
        Intent intent = new Intent(this, ElectronicMedicalRecordsActivity.class);
        // No header view is added to this plain ListView, so position indexes the adapter
        // directly, unlike the XListView screens.
        intent.putExtra("id", caseListAdapter.getId(position));
        startActivity(intent);
    }

    //获取病例列表
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=user_case_list";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", userid));
                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only a 200 reply updates the list. Other statuses and I/O errors leave it empty
                // without any message.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Message msg = new Message();
                    msg.obj = EntityUtils.toString(httpResponse.getEntity());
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
