/*
 * Two-pane browser: the left list holds project categories and the right list holds the projects
 * of the selected category. onCreate builds both adapters over the activity's own lists and calls
 * loadTypes. Its reply fills typeIds and typeNames and then selects the first category. selectType
 * shows that category's name, requests its first page of projects, replaces the right-hand list
 * and shows hint_img when the list is empty. Every request goes through post, which adds the
 * apikey and queues a Volley POST; Volley delivers the listeners on the main thread.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.HospitalProjectAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目分类：左边是分类 (project_type)，右边是该分类的项目 (project_center + tid)。
 */
public class ProjectTypeActivity extends Activity {

    private ListView typeListView, projectListView;
    private TextView toptype;
    private ImageView hint_img;
    /**
     * typeIds and typeNames are appended in the same loop, so index i names the same category in
     * both. selectType reads both lists at the tapped position.
     */
    private List<String> typeIds = new ArrayList<String>();
    private List<String> typeNames = new ArrayList<String>();
    private ArrayAdapter<String> typeAdapter;
    /**
     * Holds only the projects of the current category; each selectType reply clears it before
     * refilling.
     */
    private List<JSONObject> projects = new ArrayList<JSONObject>();
    private HospitalProjectAdapter projectAdapter;
    private RequestQueue requestQueue;
    private String apikey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_type);
        // Null when no key is saved; post then falls back to DomainName.apikey.
        apikey = getSharedPreferences("user", Context.MODE_PRIVATE).getString("apikey", null);
        requestQueue = Volley.newRequestQueue(this);

        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeListView = (ListView) findViewById(R.id.lv_listview);
        projectListView = (ListView) findViewById(R.id.listView);
        toptype = (TextView) findViewById(R.id.toptype);
        hint_img = (ImageView) findViewById(R.id.hint_img);

        // Each row uses list_pro_type_item with the name written into R.id.typename. typeNames is
        // the adapter's own list, so calling notifyDataSetChanged after appending is enough to
        // show new names.
        typeAdapter = new ArrayAdapter<String>(this, R.layout.list_pro_type_item, R.id.typename, typeNames);
        typeListView.setAdapter(typeAdapter);
        projectAdapter = new HospitalProjectAdapter(this, projects, true);
        projectListView.setAdapter(projectAdapter);

        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectType(position);
            }
        });
        projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectTypeActivity.this, ProjectDetailsActivity.class);
                intent.putExtra("projectId", projectAdapter.getId(position));
                startActivity(intent);
            }
        });
        loadTypes();
    }

    // 获取项目分类
    private void loadTypes() {
        post("project_type", new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parsing fails partway, the categories added so far are kept, and the
                    // adapter is still refreshed below.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        typeIds.add(data.getJSONObject(i).getString("id"));
                        typeNames.add(data.getJSONObject(i).getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                typeAdapter.notifyDataSetChanged();
                // An empty reply selects nothing. Otherwise the first category loads
                // automatically, so the right pane opens with its projects.
                if (typeIds.size() > 0) {
                    selectType(0);
                }
            }
        });
    }

    // 获取该分类的项目
    private void selectType(int position) {
        toptype.setText(typeNames.get(position));
        Map<String, String> map = new HashMap<String, String>();
        // Always requests page 1 of the category identified by "tid"; "run" is sent as "1".
        map.put("run", "1");
        map.put("pages", "1");
        map.put("tid", typeIds.get(position));
        post("project_center", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The list is cleared when the reply arrives, not when the request is sent, so the
                // old projects stay visible until then. If two categories are tapped quickly, the
                // reply that arrives last decides what is shown.
                projects.clear();
                try {
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        projects.add(data.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                projectAdapter.notifyDataSetChanged();
                // The hint shows when the reply had no projects or could not be parsed, and hides
                // otherwise.
                hint_img.setVisibility(projects.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Puts the apikey into the caller's map, then builds the URL from the action name. getParams
     * returns that map, so Volley form-encodes it as the POST body. Failures are only logged under
     * the tag "gxy".
     */
    private void post(String action, final Map<String, String> params, Response.Listener<String> listener) {
        params.put("apikey", apikey == null ? DomainName.apikey : apikey);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                DomainName.domainName + DomainName.controller + "&a=" + action, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("gxy", "ProjectTypeActivity error", error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
