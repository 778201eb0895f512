/*
 * Lists the hospitals a user follows, showing each one's picture, name and address, and lets a row
 * cancel the follow. getView inflates or reuses a my_hospital_item row, looks up its views on
 * every call, and stores the row position in the cancel view's tag. A tap reads that tag and POSTs
 * the entry's "hu_id" to the my_hospital_del action. When the reply has a "message" key, that
 * entry is removed from the list passed in and the rows are refreshed.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHospitalAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    private List<JSONObject> lists;
    /**
     * Written on each cancel tap; getParams reads the tap's own copy. getId uses its own local
     * variable instead.
     */
    private String id;

    /**
     * Keeps the caller's list object itself, so removals made after a cancel are visible to the
     * caller too.
     */
    public MyHospitalAdapter(Context context,List<JSONObject> list){
       inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       this.context = context;
       lists = list;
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
     * The local id shadows the field. A missing "id" key yields an empty string, and nothing is
     * logged.
     */
    public String getId(int position){
        String id = "";
        try {
            id = lists.get(position).getString("id");
        } catch (JSONException e) {
        }
        return id;
    }
    //自定义Handler业务逻辑
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
        convertView = inflater.inflate(R.layout.my_hospital_item,null);
        }
        CircleImageView Hos_image = (CircleImageView) convertView.findViewById(R.id.hospital_head_image);
        TextView Hos_title = (TextView) convertView.findViewById(R.id.hospital_name_text);
        final TextView Hos_deleteimg = (TextView) convertView.findViewById(R.id.hospital_cancel_attention_text);
        // Reset on every bind, so a recycled row's cancel view points at the position it now
        // shows.
        Hos_deleteimg.setTag(position);
        TextView Hos_address = (TextView) convertView.findViewById(R.id.hospital_location_address_text);
        TextView Hos_name = (TextView) convertView.findViewById(R.id.hospital_project_name_text);
        TextView Hos_price = (TextView) convertView.findViewById(R.id.hospital_coupon_price_text);
        ImageView Hos_smallimg = (ImageView) convertView.findViewById(R.id.hospital_next_step_image);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll_xianmgu);
        // The coupon block of the layout is hidden in this list. Its price, project name and arrow
        // views are found but not filled.
        ll.setVisibility(View.GONE);

        final DomainName domainName = new DomainName();

        // The row's own tag holds the position too. getView never reads it back, because views are
        // looked up fresh on each call.
        convertView.setTag(position);
        // getString throws on a missing key, so a row without "user" or "address" skips the rest,
        // including the Glide image load at the end.
        try{
            String imgurl = lists.get(position).getString("picture");
            String title = lists.get(position).getString("user");
            Hos_title.setText(title);
            String address = lists.get(position).getString("address");
            Hos_address.setText(address);
            Glide.with(parent.getContext())
                    .load(domainName.domainName + imgurl)
                    .into(Hos_image);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A new listener replaces the old one on each bind. It reads the position from
        // Hos_deleteimg, the same view that was tapped, so the value is the one set by the latest
        // bind.
        Hos_deleteimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    final int pos = (int) Hos_deleteimg.getTag();
                    // The hospital itself is removed on success: another reply may have removed a
                    // row before it.
                    final JSONObject item = lists.get(pos);
                    try {
                        id = lists.get(pos).getString("hu_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This tap's id: the shared field may be set by another tap before getParams runs.
                    final String delId = id;
                    // The action name is appended to the DomainName base and controller strings.
                    String httpurl = domainName.domainName + domainName.controller + "&a=my_hospital_del";
                    //创建请求队列
                    RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                    //创建StringRequest请求
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                            new Response.Listener<String>() {
                                //正常返回时执行
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject reValue = new JSONObject(response);
                                        String message = reValue.getString("message");
                                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                        // Removing by object keeps the right entry even if an
                                        // earlier reply already shifted the indexes. With rows A,
                                        // B and C, removing A moves C to index 1, but remove(C)
                                        // still finds it.
                                        lists.remove(item);
                                        handler.handleMessage(handler.obtainMessage(1));
                                    }catch (JSONException e){
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {   //异常返回时执行
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A failed request is only logged, and the row stays in the
                                    // list.
                                    Log.e("response", error.getMessage(), error);
                                }
                            }
                    ) {
                        //请求参数设置
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> map = new HashMap<String, String>();
                            // Volley sends this map as the form field "id" in the POST body.
                            map.put("id",delId);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);         //加入请求队列

            }
        });


        return convertView;
    }





}
