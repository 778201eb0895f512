/*
 * Shows a list of promoted products that is fetched once when the screen opens. onCreate reads the
 * user id and apikey from the "user" preferences, turns off XListView's pull gestures and starts
 * runnable on a background thread. runnable posts product_list with run=1 and hands the raw
 * response body to handler, which builds a PharmaryProductAdapter from it on the main thread. Row
 * taps map back to product ids through that adapter, and the back bar closes the screen.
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
import android.widget.LinearLayout;

import com.example.health_and_beauty.Adapter.PharmaryProductAdapter;
import com.example.health_and_beauty.Listview.XListView;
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
import org.apache.http.util.EntityUtils;

/**
 * 活动专区 (the pharmacy banner): the promoted products (product_list run=1), each with a cart
 * icon. A row opens the product's details.
 */
public class ActivityAreActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout backLinearLayout;
    XListView productListView;
    PharmaryProductAdapter productAdapter;
    SharedPreferences preferences;
    /**
     * Both are read once in onCreate and are null when the preferences hold no value. Both go to
     * the adapter, and apikey is also sent with the request.
     */
    String uid, apikey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because the framework refuses
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_are);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        productListView = (XListView) findViewById(R.id.xlv_listview);
        productListView.setPullRefreshEnable(false);
        productListView.setPullLoadEnable(false);
        backLinearLayout.setOnClickListener(this);
        productListView.setOnItemClickListener(this);
        // The blocking HTTP call runs on its own thread, because Android refuses network access on
        // the main thread.
        new Thread(runnable).start();
    }

    /**
     * This handler is bound to the main looper, since it is created along with the activity. The
     * adapter and the list are therefore touched only on the UI thread. productAdapter stays null
     * until this message arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            productAdapter = new PharmaryProductAdapter(ActivityAreActivity.this, (String) msg.obj, uid, apikey);
            productListView.setAdapter(productAdapter);
        };
    };

    DomainName domainName = new DomainName();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=product_list");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("run", 1 + ""));
            list.add(new BasicNameValuePair("apikey", apikey));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only a 200 reply reaches the handler. Any other status is only logged, and I/O
                // errors are only printed, so the list stays empty.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    Message message = new Message();
                    message.obj = EntityUtils.toString(httpResponse.getEntity());
                    handler.sendMessage(message);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // XListView puts one header row before the products.
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        // For example, tapping the first product gives position 1, which reads the adapter's id at
        // index 0.
        intent.putExtra("productId", productAdapter.getId(position - 1));
        startActivity(intent);
    }
}
