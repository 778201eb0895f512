/*
 * Shows hospital referral records in the referral_doctor_item layout, with the signed-in user on
 * the left and the hospital on the right. The user's name and head picture are read once from the
 * "user" SharedPreferences in the constructor and reused for every row. Each hospital's name,
 * picture, id, r_id and r_style come from the list. Accept and reject taps post to the
 * push_pass_hos action. On a "1" status reply they write the new r_style into the shared list and
 * update the row's label. Tapping the hospital head opens HospitalDetailsActivity.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.example.health_and_beauty.Activity.HospitalDetailsActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.ReferHos;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralHospitalAdapter extends BaseAdapter {
    private Context context;
    private List<ReferHos> lists;
    DomainName domainName = new DomainName();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String userName;
    public ReferralHospitalAdapter(Context context, List<ReferHos> lists) {
        this.context = context;
        this.lists = lists;
        // Preference values are read only here, so a name or head picture saved after the adapter
        // is built shows only in a newly built adapter.
        preferences = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // 创建editor对象
        editor = preferences.edit();
        // userName is null when no "name" was saved. getView then throws at userName.toString().
        userName = preferences.getString("name",null);
        // A missing "head" leaves null, which string concatenation in getView turns into the text
        // "null" after the domain.
        headImg = preferences.getString("head",null);
    }

    @Override
    public int getCount() {
        // lists must be non-null here; unlike the doctor adapter there is no null check.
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

    String headImg;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created once per inflated row and kept as the view tag, so reused rows
        // skip every findViewById call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.referral_doctor_item, null, false);
            viewHolder.referral_send_head_image = (CircleImageView) convertView
                    .findViewById(R.id.referral_send_head_image);
            viewHolder.referral_send_name_text = (TextView) convertView
                    .findViewById(R.id.referral_send_name_text);
            viewHolder.referral_to_head_image = (CircleImageView) convertView
                    .findViewById(R.id.referral_to_head_image);
            viewHolder.referral_to_name_text = (TextView) convertView
                    .findViewById(R.id.referral_to_name_text);

            viewHolder.btn_sure = (Button) convertView.findViewById(R.id.btn_sure);
            viewHolder.btn_reject = (Button) convertView.findViewById(R.id.btn_reject);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.ll = (LinearLayout) convertView
                    .findViewById(R.id.controller);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Button tags carry the current position so each click reads the row the button shows at
        // that moment.
        viewHolder.btn_sure.setTag(position);
        viewHolder.btn_reject.setTag(position);
        final ViewHolder[] finalViewHolder = {viewHolder};
        // state must be "0" to "4"; for example "0" gives style[0] with both buttons shown and "2"
        // gives style[2] with both hidden, while null or other values throw.
        final  String[] style={"待用户处理","用户通过","用户拒绝","医生通过","医生拒绝"};
        String state = lists.get(position).getR_style();
        if ("0".equals(state)) {
                viewHolder.btn_sure.setVisibility(View.VISIBLE);
                viewHolder.btn_reject.setVisibility(View.VISIBLE);
        } else {
                viewHolder.btn_sure.setVisibility(View.GONE);
                viewHolder.btn_reject.setVisibility(View.GONE);
        }
        viewHolder.tv_state.setText(style[Integer.parseInt(state)]);
        // The right side is the hospital from the list, with its relative picture path joined to
        // the domain.
        viewHolder.referral_to_name_text.setText(lists.get(position).getUser());
        Glide.with(context)
                .load(domainName.domainName + lists.get(position).getPicture())
                .into(viewHolder.referral_to_head_image);
        // The left side is always the signed-in user, identical on every row.
        viewHolder.referral_send_name_text.setText(userName.toString());
        Glide.with(context)
                .load(domainName.domainName + headImg)
                .into(viewHolder.referral_send_head_image);

        // Tapping the hospital head opens HospitalDetailsActivity with that row's hospital id.
        viewHolder.referral_to_head_image .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        HospitalDetailsActivity.class);
                // The "id" extra carries the hospital's id, not the referral record's r_id.
                intent.putExtra("id", lists.get(position).getId());
                context.startActivity(intent);
            }
        });

        viewHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final  int pos = (int) v.getTag();
                // Each tap builds a new Volley request queue and posts to the push_pass_hos action
                // of the shared controller path.
                String httpurl = DomainName.domainName +DomainName.controller + "&a=push_pass_hos";
                // 创建请求队列
                final RequestQueue requestQueue = Volley
                        .newRequestQueue(context);
                // 使用StringRequest对象
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        httpurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not JSON or has no "status" key only prints a stack
                            // trace, with no toast and no change to the row.
                            JSONObject jsonobj = new JSONObject(response);
                            String status=jsonobj.getString("status");
                            if("1".equals(status)){
                                // Storing "1" makes the next bind hide the buttons and show
                                // style[1]; the text set below is shown only until that rebind.
                                lists.get(pos).setR_style("1");
                                Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
                                // pos comes from the tag at click time and position from this
                                // bind; when they match, the buttons are hidden immediately.
                                if(pos==position){
                                    finalViewHolder[0].btn_reject.setVisibility(View.GONE);
                                    finalViewHolder[0].btn_sure.setVisibility(View.GONE);
                                }

                                finalViewHolder[0].tv_state.setText("您已接受");
                            }else{
                                Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged, so the buttons stay and the user can retry.
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        // style "1" accepts and "2" rejects; ps_id is the record's r_id at the
                        // position captured when this row was bound.
                        map.put("style", "1");//医生审核  1通过 2不通过
                        map.put("ps_id", lists.get(position).getR_id());
                        return map;
                    }

                };
                requestQueue.add(stringRequest);
            }
        });

        viewHolder.btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final  int pos = (int) v.getTag();
                String httpurl = DomainName.domainName +DomainName.controller + "&a=push_pass_hos";
                // 创建请求队列
                final RequestQueue requestQueue = Volley
                        .newRequestQueue(context);
                // 使用StringRequest对象
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        httpurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            String status=jsonobj.getString("status");
                            if("1".equals(status)){
                                // Same flow as accept, but success stores "2", so later binds show
                                // style[2] with no buttons.
                                lists.get(pos).setR_style("2");
                                Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
                                if(pos==position){
                                    finalViewHolder[0].btn_reject.setVisibility(View.GONE);
                                    finalViewHolder[0].btn_sure.setVisibility(View.GONE);
                                }

                                finalViewHolder[0].tv_state.setText("您已拒绝");
                            }else{
                                Toast.makeText(context,"操作失败",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("style", "2");//医生审核  1通过 2不通过
                        map.put("ps_id", lists.get(position).getR_id());
                        return map;
                    }

                };
                requestQueue.add(stringRequest);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views; getView reads the fields directly and fills them once per
     * inflated layout.
     */
    public class ViewHolder {
        public View rootView;
        public CircleImageView referral_send_head_image;
        public TextView referral_send_name_text;
        public CircleImageView referral_to_head_image;
        public TextView referral_to_name_text;
        public Button btn_sure;
        public Button btn_reject;
        public TextView tv_state;
        public ImageView iv;
        public LinearLayout ll;
    }

}
