/*
 * Shows one article's HTML body. onCreate takes the article id from the launching intent, wires
 * the back button to finish, and starts a background thread that posts the id to the server. That
 * thread parses the JSON reply and hands the body to the UI thread, which renders it with
 * Html.fromHtml into the content text view.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class HomeArticleActivity extends Activity implements View.OnClickListener {
    LinearLayout backLinearLayout;
    TextView contentTextView;
    /**
     * Article id from the "id" intent extra, read before the worker thread starts so that the
     * thread can send it.
     */
    String id;
    DomainName domainName = new DomainName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_article);
        id = getIntent().getStringExtra("id");
        initView();
        initEvents();
        // The request runs on a plain thread because the platform rejects blocking network I/O on
        // the main thread.
        new Thread(runnable).start();
    }

    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        contentTextView = (TextView) findViewById(R.id.article_content_text);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                HomeArticleActivity.this.finish();
                break;
        }
    }

    /**
     * Written on the worker thread and read on the UI thread inside the posted runnable.
     */
    String articleContent;
    /**
     * Posts the id as "aid" to act_content. The article HTML is data[0].content[0].body. On a
     * non-200 status nothing is shown. On a JSON error articleContent keeps its previous value;
     * while it is null (first load) the UI update shows nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                //规则：第一步：大概顾名思义创建HttpClient实例
                //第二步：创建post请求
                HttpClient client = new DefaultHttpClient();
                // Same URL scheme as the other requests: domain plus controller query, extended
                // with the act_content action.
                HttpPost request = new HttpPost(domainName.domainName+domainName.controller+"&a=act_content");
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("aid", id));
                // Form body encoded as UTF-8, for example aid=12.
                request.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // EntityUtils uses the charset the response declares and falls back to
                    // ISO-8859-1 when none is given.
                    String msg = EntityUtils.toString(response.getEntity());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                        Log.d("gxy","jsonObject:"+jsonObject);
                        // A missing key or an empty array along the path throws JSONException and
                        // skips the remaining steps.
                        JSONObject object = (JSONObject) jsonObject.getJSONArray("data").get(0);
                        Log.d("gxy","object:"+object);
                        JSONArray jsonArray1 = object.getJSONArray("content");
                        Log.d("gxy","jsonArray1:"+jsonArray1);
                        JSONObject object1 = (JSONObject) jsonArray1.get(0);
                        articleContent = object1.getString("body");
                        Log.d("gxy","articleContent:"+articleContent);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (articleContent != null) {
                                // Html.fromHtml turns basic tags into styled text; with no image
                                // getter, img tags show a placeholder.
                                contentTextView.setText(Html.fromHtml(articleContent));
                            }
                        }
                    });
                }

            } catch (ClientProtocolException e) {
                // Network and protocol failures are only printed, and the text view keeps its
                // current text.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
