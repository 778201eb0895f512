/*
 * Shows doctor-to-doctor referral records as rows of referral_doctor_item, with the referring
 * doctor on the left, the receiving doctor on the right and a status label. Rows whose r_style is
 * "0" show accept and reject buttons. Each tap posts a style code and the record's r_id to the
 * push_pass_doc action through Volley. On a "1" status reply it writes the new r_style into the
 * list and updates the row. The list passed in is held by reference, so r_style changes made here
 * are seen by whoever owns that list. Tapping the receiving doctor's head opens
 * DoctorDetailsActivity for that doctor.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.ReferDoctor;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralDoctorAdapter extends BaseAdapter {
    private List<String> listid = new ArrayList<String>();
    // 上下文对象
    private Context context;
    // 输入数据对象
    private List<ReferDoctor> lists;

    // 自定义的构造函数
    public ReferralDoctorAdapter(Context context, List<ReferDoctor> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built and attached before any data is
        // set.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in a ViewHolder kept as the
        // row's tag; a reused convertView skips inflation and every findViewById call.
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.referral_doctor_item, null, false);
            viewHolder.left_head = (CircleImageView) convertView
                    .findViewById(R.id.referral_send_head_image);// 自己的头像
            viewHolder.right_head = (CircleImageView) convertView
                    .findViewById(R.id.referral_to_head_image);// 被转诊的头像
            viewHolder.left_name = (TextView) convertView
                    .findViewById(R.id.referral_send_name_text);// 自己的名字
            viewHolder.right_name = (TextView) convertView
                    .findViewById(R.id.referral_to_name_text);// 被转诊的名字
            viewHolder.state = (TextView) convertView
                    .findViewById(R.id.tv_state);
            viewHolder.btn_sure = (Button) convertView
                    .findViewById(R.id.btn_sure);
            viewHolder.btn_reject = (Button) convertView
                    .findViewById(R.id.btn_reject);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind so a click handler reads the position the button shows at
        // click time, not the one it had when first inflated.
        viewHolder.btn_sure.setTag(position);
        viewHolder.btn_reject.setTag(position);
        // One-element array lets the network callbacks below reach the holder bound in this call.
        final  ViewHolder[] finalViewHolder = {viewHolder};

        // Labels are indexed by the r_style code; state must be "0" to "4", since a null,
        // non-numeric or out-of-range value makes parseInt or the array index throw. For example
        // "0" shows style[0] with both buttons visible, while "3" shows style[3] with both hidden.
        final String[] style={"待用户处理","用户通过","用户拒绝","医生通过","医生拒绝"};
        String state=lists.get(position).getR_style();
        if ("0".equals(state)) {
            viewHolder.btn_sure.setVisibility(View.VISIBLE);
            viewHolder.btn_reject.setVisibility(View.VISIBLE);
        } else {
            viewHolder.btn_sure.setVisibility(View.GONE);
            viewHolder.btn_reject.setVisibility(View.GONE);
        }
        viewHolder.state.setText(style[Integer.parseInt(state)]);
        // The right side is the receiving doctor (getTodoctor) and the left side the referring one
        // (getBydoctor); both picture paths are relative and joined to DomainName.domainName.
        viewHolder.right_name.setText(lists.get(position).getTodoctor()
                .getUser());
        Glide.with(context)
                .load(DomainName.domainName
                        + lists.get(position).getTodoctor() .getPic())
                .into(viewHolder.right_head);
        viewHolder.left_name.setText(lists.get(position).getBydoctor()
                .getUser());
        Glide.with(context)
                .load(DomainName.domainName
                        + lists.get(position).getBydoctor() .getPic())
                .into(viewHolder.left_head);

        viewHolder.right_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen gets the receiving doctor's id under the "id" extra.
                Intent intent = new Intent(context,
                        DoctorDetailsActivity.class);
                intent.putExtra("id",  lists
                        .get(position).getTo_doc_id());
                context.startActivity(intent);
            }
        });

        viewHolder.btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int  pos = (int) v.getTag();
                // Each tap builds a new Volley request queue and posts to the push_pass_doc action
                // of the shared controller path.
                String httpurl = DomainName.domainName +DomainName.controller + "&a=push_pass_doc";
                // 创建请求队列
                final RequestQueue requestQueue = Volley
                        .newRequestQueue(context);
                // 使用StringRequest对象
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        httpurl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with a "status" key; a body that is
                            // not JSON or lacks the key only prints a stack trace, with no toast
                            // and no change to the row.
                            JSONObject jsonobj = new JSONObject(response);
                            String status=jsonobj.getString("status");
                            if("1".equals(status)){
                                // Storing "1" makes the next bind of this row hide the buttons and
                                // show style[1]; the text set just below is shown only until that
                                // rebind.
                                lists.get(pos).setR_style("1");
                                Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
                                // pos is read from the button tag at click time and position was
                                // captured at bind time; when they match, the buttons are hidden
                                // at once instead of waiting for a rebind.
                                if(pos==position){
                                    finalViewHolder[0].btn_reject.setVisibility(View.GONE);
                                    finalViewHolder[0].btn_sure.setVisibility(View.GONE);
                                }
                                finalViewHolder[0].state.setText("您已接受");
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
                        // Network and HTTP failures are only logged; the row keeps its buttons so
                        // the user can tap again.
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<String, String>();
                        // Form fields sent: style "1" accepts and "2" rejects, and ps_id is the
                        // record's r_id taken from the position captured at bind time.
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
                String httpurl = DomainName.domainName +DomainName.controller + "&a=push_pass_doc";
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
                                // Same flow as the accept handler, but success stores "2", so
                                // later binds show style[2] with no buttons.
                                lists.get(pos).setR_style("2");
                                Toast.makeText(context,"操作成功",Toast.LENGTH_SHORT).show();
                                if(pos==position){
                                    finalViewHolder[0].btn_reject.setVisibility(View.GONE);
                                    finalViewHolder[0].btn_sure.setVisibility(View.GONE);
                                }

                                finalViewHolder[0].state.setText("您已拒绝");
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
     * Cache of one row's child views, filled once per inflated layout and reused through the
     * view's tag.
     */
    class ViewHolder {
        CircleImageView left_head;
        CircleImageView right_head;
        TextView left_name;
        TextView right_name;
        TextView state;
        Button btn_sure;
        Button btn_reject;
    }
}
