/*
 * Lists the doctors a user follows and lets each row cancel that follow through a server call.
 * getView binds the picture through Glide, plus the name, specialty, hospital and position title
 * from each JSON object. It also stores the row's position in the cancel view's tag. A tap reads
 * that tag and POSTs the row's "du_id" to the my_doctor_del action. When the reply parses with a
 * "message" key, the item is removed from the list and the rows are refreshed through the handler.
 * The list passed in is changed in place, so the caller sees removals.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDoctorAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    String head;
    String name;
    String intro;
    String hospital;
    /**
     * The index is the numeric "position" field minus one: "3" selects positionNames[2].
     */
    String[] positionNames = {"主治医生","副主任医师","主任医师"};
    String positions;
    String goodAt = "";
    final DomainName domainName = new DomainName();
    /**
     * Set on each cancel tap. All rows share this one field, so the request's getParams reads the
     * tap's own copy.
     */
    private String pid;
    private List<JSONObject> lists;

    public MyDoctorAdapter(Context context,List<JSONObject> list) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        lists = list;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the row's "id" field, or an empty string if the key is missing.
     */
    public String getId(int position){
        String id = "";
        try {
            id = lists.get(position).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder  = new ViewHolder();
            convertView = inflater.inflate(R.layout.my_doctor_item, null);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.doctor_head_image);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.doctor_name_text);
            viewHolder.positionTextView = (TextView) convertView.findViewById(R.id.doctor_position_text);
            viewHolder.introTextView = (TextView) convertView.findViewById(R.id.doctor_intro_text);
            viewHolder.hospitalTextView = (TextView) convertView.findViewById(R.id.doctor_hospital_text);
            viewHolder.likeTextView = (TextView) convertView.findViewById(R.id.doctor_like_text);
            viewHolder.doctor_cancel_attention_text = (TextView) convertView.findViewById(R.id.doctor_cancel_attention_text);
            convertView.setTag(viewHolder);
            // The tag is set in both branches, so a recycled row's cancel view points at the
            // position it now shows.
            viewHolder.doctor_cancel_attention_text.setTag(position);
        }else{
            viewHolder  = (ViewHolder)convertView.getTag();
            viewHolder.doctor_cancel_attention_text.setTag(position);
        }
        try {
            head = lists.get(position).getString("pic");
            Glide.with(parent.getContext())
                    .load(domainName.domainName + head)
                    .into(viewHolder.headImageView);
            name = lists.get(position).getString("user");
            viewHolder.nameTextView.setText(name);
            goodAt = lists.get(position).getString("begoodat");
            viewHolder.likeTextView.setText(goodAt);
            viewHolder.hospitalTextView.setText(lists.get(position).getString("hos_name"));
            // getString throws on a missing key, which goes to the catch below. The value has to
            // parse as 1 to 3 to index positionNames.
            if (lists.get(position).getString("position") != null){
                viewHolder.introTextView.setText("职位：" + positionNames[Integer.parseInt(lists.get(position).getString("position"))-1]);
            }

            // A new listener replaces the old one on each bind. It reads the position from the
            // view's tag at tap time instead of capturing it.
            viewHolder.doctor_cancel_attention_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = (int) v.getTag();
                    // The doctor itself is removed on success: another reply may have removed a row
                    // before it.
                    final JSONObject item = lists.get(pos);
                    try {
                        pid = lists.get(pos).getString("du_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This tap's id: the shared field may be set by another tap before getParams runs.
                    final String delId = pid;
                    //设置接口请求路径地址
                    String httpurl = domainName.domainName + domainName.controller + "&a=my_doctor_del";
                    //创建请求队列
                    RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
                    //创建StringRequest请求
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                            new Response.Listener<String>() {
                                //正常返回时执行
                                @Override
                                public void onResponse(String response) {
                                    Log.d("response", "response - > " + response);
                                    try {
                                        JSONObject reValue = new JSONObject(response);
                                        // A reply counts as success if it parses as JSON with a
                                        // "message" key. Its value is not checked, so any such
                                        // reply removes the row.
                                        String message = reValue.getString("message");
                                        Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                        // Removing by object, not by index, drops the right entry
                                        // even after earlier rows are gone. With rows A, B and C,
                                        // removing A shifts C to index 1, but remove(C) still
                                        // finds it.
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
                            map.put("id", delId);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);         //加入请求队列

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }
    class ViewHolder {
        public ImageView headImageView;
        public TextView nameTextView;
        public TextView doctor_cancel_attention_text;
        public TextView positionTextView;
        public TextView introTextView;
        public TextView hospitalTextView;
        public TextView likeTextView;
    }
}
