/*
 * Shows the tracking history of one shipment. onCreate reads the order id and waybill number from
 * the launching Intent, binds the views, then calls getLogistics. getLogistics posts both values
 * with Volley, and its main-thread callback turns the reply's data array into msg/time rows for
 * the list. The progress bar and its text hide once a reply arrives, and an empty result shows a
 * reminder instead. A failed request leaves the text on screen showing a failure notice.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看物流：extras oid, kdnum
 */
public class LogisticsActiovity extends Activity {

    private String oid, kdnum;
    private ProgressBar pg_bar;
    private TextView te_bar, tv_reminder;
    private ListView lv_logistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_actiovity);

        oid = getIntent().getStringExtra("oid");
        kdnum = getIntent().getStringExtra("kdnum");

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_waybill_num)).setText("运单号：" + kdnum);
        pg_bar = (ProgressBar) findViewById(R.id.pg_bar);
        te_bar = (TextView) findViewById(R.id.te_bar);
        tv_reminder = (TextView) findViewById(R.id.tv_reminder);
        lv_logistics = (ListView) findViewById(R.id.lv_logistics);
        // The view fields must already be assigned here, because both Volley callbacks use them.
        getLogistics();
    }

    private void getLogistics() {
        String url = DomainName.domainName + DomainName.controller + "&a=logistics";
        // Each call builds its own queue; getLogistics runs only once, from onCreate.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pg_bar.setVisibility(View.GONE);
                te_bar.setVisibility(View.GONE);
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        Map<String, String> row = new HashMap<String, String>();
                        row.put("msg", o.getString("msg"));
                        // The server sends time as a string of seconds, and Date takes
                        // milliseconds: "90" becomes 90 * 1000 = 90000 ms before formatting as
                        // yyyy-MM-dd HH:mm.
                        row.put("time", sdf.format(new Date(Long.valueOf(o.getString("time")) * 1000)));
                        rows.add(row);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty data array and a parse failure both reach this branch with zero rows.
                if (rows.size() == 0) {
                    tv_reminder.setText("暂无物流信息");
                    tv_reminder.setVisibility(View.VISIBLE);
                }
                // The keys msg and time fill tv_msg and tv_time, pairing the two arrays by
                // position.
                lv_logistics.setAdapter(new SimpleAdapter(LogisticsActiovity.this, rows, R.layout.listview_logistics,
                        new String[]{"msg", "time"}, new int[]{R.id.tv_msg, R.id.tv_time}));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("gxy", "logistics error", error);
                pg_bar.setVisibility(View.GONE);
                // Only the bar is hidden here, so te_bar stays visible to show the failure text;
                // the list never gets an adapter.
                te_bar.setText("加载失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", oid);
                map.put("kdnum", kdnum);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
