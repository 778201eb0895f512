/*
 * Binds hospital JSON records to rows of the find_hospital_item layout and, when isShowAtten is
 * set, lets the user follow a hospital. The adapter is the click listener for every follow button:
 * getView tags each button with its row position, onClick reads that tag to copy the hospital's
 * "id" into hos_id, and attentionHospation then posts hos_id and the stored uid through Volley.
 * hos_id is a single field for all rows, and Volley reads it through getParams when it builds the
 * request body.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindHospitalComAdapter2 extends BaseAdapter implements View.OnClickListener{

    Context context;
    String address;
    LayoutInflater inflater;
    private List<JSONObject> lists;
    String head;
    String name;
    String distance;
    private boolean isCloset;
    DomainName domainName = new DomainName();
    private boolean isShowAtten;
    /**
     * Read once from the "user" preferences and null when no "userid" is stored; it is sent as
     * "uid".
     */
    private final String uid;
    private String hos_id;
    private String id;

    public FindHospitalComAdapter2(Context context, List<JSONObject> lists, boolean isCloset, boolean isShowAtten) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lists = lists;
        this.context = context;
        this.isCloset = isCloset;
        this.isShowAtten = isShowAtten;
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the record's "id"; a missing key is ignored and the empty string is returned.
     */
    public String getId(int postion) {
        String id = "";
        try {
            id = lists.get(postion).getString("id");
        } catch (JSONException e) {
        }
        return id;
    }

    //关注按钮事件
    @Override
    public void onClick(View v) {
        // Assumes the view is a follow button whose tag is the Integer row position set in
        // getView.
        Button btn = (Button) v;
        int pos = (int) btn.getTag();
        try {
            // If "id" is missing, hos_id keeps its earlier value and the request is still sent.
            hos_id = lists.get(pos).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        attentionHospation();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // 2.优化
        if (view == null) {
            // New rows are inflated once; reused rows take their ViewHolder from the view's tag.
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.find_hospital_item, null);
            holder.headImageView = (CircleImageView) view.findViewById(R.id.hospital_head_image);
            holder.nameTextView = (TextView) view.findViewById(R.id.hospital_name_text);
            holder.distanceTextView = (TextView) view.findViewById(R.id.hospital_distance_text);
            holder.addressTextView = (TextView) view.findViewById(R.id.hospital_location_address_text);
            holder.projectTextView = (TextView) view.findViewById(R.id.hospital_project_name_text);
            holder.couponPriceTextView = (TextView) view.findViewById(R.id.hospital_coupon_price_text);
            holder.btn_attention = (Button) view.findViewById(R.id.btn_attention);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置关注按钮点击事件
        holder.btn_attention.setTag(position);
        // The tag is rewritten on every bind, so a reused button reports its current row.
        // Visibility is set in both branches, so a reused row never keeps the other state.
        if(!isShowAtten)
        {
            holder.btn_attention.setVisibility(View.GONE);
        }
        else {
            holder.btn_attention.setVisibility(View.VISIBLE);
            holder.btn_attention.setOnClickListener(this);
        }

        try {
            head = lists.get(position).getString("picture");
            name = lists.get(position).getString("user");
            if (isCloset) {
                distance = lists.get(position).getString("distance");
                // The pattern forces at least one integer digit and two decimals, so "860" metres
                // becomes 0.86 and is shown as "0.86km".
                DecimalFormat df = new DecimalFormat("######0.00");
                Double dis = Double.parseDouble(distance)/1000;
                holder.distanceTextView.setText(df.format(dis) + "km");
                // "money" is shown as received, with the yuan sign appended.
                holder.couponPriceTextView.setText(lists.get(position).getString("money") + "元");

            }
            address = lists.get(position).getString("address");
            // 3.显示数据
            Glide.with(parent.getContext()).load(domainName.domainName + head).asBitmap().into(holder.headImageView);
            holder.nameTextView.setText(name);
            holder.addressTextView.setText(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The "project" array is read in its own try, so a missing array does not affect the
        // fields above, and a missing field above does not stop the project text.
        try {
            JSONArray jsonArray=lists.get(position).getJSONArray("project");

            if(jsonArray.length()==0){
                holder.projectTextView.setText("暂无项目");
            }
            else{
                // Only the first project's "name" is shown; an empty array shows the placeholder
                // text.
                JSONObject object= (JSONObject) jsonArray.get(0);
                holder.projectTextView.setText(object.getString("name"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Each call builds a new RequestQueue on the application context and posts one follow request.
     * The success toast shows whenever the response parses as JSON with a "message" key, whatever
     * its status.
     */
    private void attentionHospation() {
        final String httpurl = domainName.domainName + domainName.controller + "&a=my_hospital_add";
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            final String result = jsonObject.getString("message");
                            Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged; the user sees no toast.
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("hos_id", hos_id);
                map.put("uid", uid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Caches one row's child views, including the follow button, and is stored as the row view's
     * tag.
     */
    public class ViewHolder {
        public CircleImageView headImageView;
        public TextView nameTextView;
        public TextView addressTextView;
        public TextView projectTextView;
        public TextView distanceTextView;
        public TextView couponPriceTextView;
        public Button btn_attention;
    }
}
