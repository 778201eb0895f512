/*
 * Binds a list of order JSON objects to the rows of an order list, showing each order's number,
 * product, quantity, price, time and a status label, and showing only the action buttons that fit
 * the order's style and opstyle codes. Some button clicks open other screens with the order's oid.
 * Others post to the server through Volley (confirm receipt, delete order) and drop the row from
 * the list once the request succeeds. For return orders, background threads fetch the return
 * request: the return-details click stores the clicked row's holder and the parsed fields in
 * shared adapter fields, then sends a message to the handler. The handler reads those fields on
 * the thread that built the adapter and either opens a screen or updates that row, so it acts on
 * whatever the latest fetch wrote before it runs.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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
import com.example.health_and_beauty.Activity.CancleOrderActivity;
import com.example.health_and_beauty.Activity.LogisticsActiovity;
import com.example.health_and_beauty.Activity.PaymentOrderActivity;
import com.example.health_and_beauty.Activity.ProductDetailsActivity;
import com.example.health_and_beauty.Activity.WaitMoneyActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.comment.Comment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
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

/**
 * Rows are built from the caller's own list object, so the removals made here after a confirm or
 * delete change that same list.
 */
public class IndentCompleteAdapter extends BaseAdapter {


    /**
     * Used by the handler to start activities and show toasts; the click listeners use the parent
     * view's context instead.
     */
    private Context context;
    /**
     * One JSON object per order. getView reads keys such as order_num, litpic, name, num, money,
     * addtime, oid, style, opstyle, pid, kdnum and ucode from it, and a missing key throws
     * JSONException.
     */
    private ArrayList<JSONObject> lists;
    /**
     * This is the holder of the row whose return details were clicked most recently. The handler
     * writes status changes through it, so those changes appear on that row.
     */
    private ViewHolder viewHolder;
    /**
     * Base endpoint plus controller, to which the Volley calls append an action such as &a=shouhuo
     * or &a=order_del.
     */
    String url;
    private int type;
    DomainName domainName = new DomainName();
    /**
     * Status string from the latest return-request reply; the return-details fetches clear it
     * first and send a handler message only when it trims to "1".
     */
    private String judge;

    /**
     * Builds url once from the domain and controller, and keeps the caller's context and list by
     * reference.
     */
    public IndentCompleteAdapter(Context context, ArrayList<JSONObject> lists, int type) {
        url = domainName.domainName + DomainName.controller;
        this.context = context;
        this.type = type;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows rather than failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the order's JSONObject; an out-of-range position throws
        // IndexOutOfBoundsException from the ArrayList.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an order is removed and the list is
        // refreshed.
        return position;
    }

    /**
     * These hold the return-request details from the latest return-details fetch, which the
     * handler reads. Each such fetch clears them before it parses its reply.
     */
    private String payonline;
    private String ra_content;
    private String ra_pic;
    private String ra_style;
    private String ra_kdnum;
    private String ra_id;

    /**
     * Builds one row: fills the text fields, picks the status label and the visible buttons from
     * style and opstyle, and wires each button to this order's oid and position.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (null == viewHolder) {
            viewHolder = new ViewHolder();
            // Inflates the row layout with no parent and caches its child views in the holder so
            // the listeners, the fetch thread and the handler can reach them.
            convertView = LayoutInflater.from(context).inflate(R.layout.indent_complete_item, null);
            viewHolder.indent_order_num_text = (TextView) convertView.findViewById(R.id.indent_order_num_text);
            viewHolder.indent_product_image = (ImageView) convertView.findViewById(R.id.indent_product_image);
            viewHolder.indent_product_name_text = (TextView) convertView.findViewById(R.id.indent_product_name_text);
            viewHolder.indent_product_num_text = (TextView) convertView.findViewById(R.id.indent_product_num_text);
            viewHolder.indent_product_price_text = (TextView) convertView.findViewById(R.id.indent_product_price_text);
            viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.tv_ucode = (TextView) convertView.findViewById(R.id.tv_ucode);
            viewHolder.tv_topay = (TextView) convertView.findViewById(R.id.tv_topay);
            viewHolder.tv_makesure = (TextView) convertView.findViewById(R.id.tv_makesure);
            viewHolder.tv_look_log = (TextView) convertView.findViewById(R.id.tv_look_log);
            viewHolder.tv_refound = (TextView) convertView.findViewById(R.id.tv_refound);
            viewHolder.tv_cancle_older = (TextView) convertView.findViewById(R.id.tv_cancle_older);
            viewHolder.tv_search_abck_order = (TextView) convertView.findViewById(R.id.tv_search_abck_order);
            viewHolder.indent_time_text = (TextView) convertView.findViewById(R.id.indent_time_text);
            viewHolder.ll_product_msg = (LinearLayout) convertView.findViewById(R.id.ll_product_msg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row's own holder, for the return-state fetch and the return-details click below.
        final ViewHolder rowHolder = viewHolder;

        // Records the row's position on the return-details button as its tag.
        viewHolder.tv_search_abck_order.setTag(position);

        //设置页面的字段
        try {
            // Each getString below throws if its key is absent, which jumps to the catch at the
            // end and leaves the rest of the row unset.
            viewHolder.indent_order_num_text.setText(lists.get(position).getString("order_num"));
            // The litpic path is appended to the domain; Glide shows the placeholder until the
            // load finishes, and it is bound to the application context rather than the activity.
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + lists.get(position).getString("litpic")).
                    placeholder(R.drawable.img_null).into(viewHolder.indent_product_image);
            viewHolder.indent_product_name_text.setText(lists.get(position).getString("name"));
            viewHolder.indent_product_num_text.setText(lists.get(position).getString("num"));
            viewHolder.indent_product_price_text.setText(lists.get(position).getString("money"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // addtime is in seconds and Date takes milliseconds, so it is multiplied by 1000; for
            // example "60" becomes 60000 ms. A non-numeric value throws NumberFormatException,
            // which the JSONException catch does not handle.
            Date date = new Date(Long.parseLong(lists.get(position).getString("addtime")) * 1000);
            viewHolder.indent_time_text.setText(sdf.format(date));
            // oid, style and opstyle are final so the listeners and the fetch thread below can
            // capture them.
            final String finalOid = lists.get(position).getString("oid");
            final String state = lists.get(position).getString("style");
            final String state2 = lists.get(position).getString("opstyle");
            // style "0" is awaiting payment: only the pay and cancel buttons are shown.
            if ("0".equals(state)) {
                viewHolder.tv_state.append("待支付");
                viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                viewHolder.tv_makesure.setVisibility(View.GONE);
                viewHolder.tv_topay.setVisibility(View.VISIBLE);
                viewHolder.tv_look_log.setVisibility(View.GONE);
                viewHolder.tv_refound.setVisibility(View.GONE);
                viewHolder.tv_cancle_older.setVisibility(View.VISIBLE);

            } else if ("1".equals(state)) {
                // style "1" splits on opstyle: "0" (awaiting shipment) shows only return, and "1"
                // (shipped) adds confirm receipt and logistics. Any other opstyle sets no label
                // and no visibility, leaving the layout's defaults.
                switch (state2) {
                    case "0":
                        viewHolder.tv_state.append("待发货");
                        viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                        viewHolder.tv_makesure.setVisibility(View.GONE);
                        viewHolder.tv_topay.setVisibility(View.GONE);
                        viewHolder.tv_look_log.setVisibility(View.GONE);
                        viewHolder.tv_refound.setVisibility(View.VISIBLE);
                        viewHolder.tv_cancle_older.setVisibility(View.GONE);
                        break;
                    case "1":
                        viewHolder.tv_state.append("已发货");
                        viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                        viewHolder.tv_makesure.setVisibility(View.VISIBLE);
                        viewHolder.tv_topay.setVisibility(View.GONE);
                        viewHolder.tv_look_log.setVisibility(View.VISIBLE);
                        viewHolder.tv_refound.setVisibility(View.VISIBLE);
                        viewHolder.tv_cancle_older.setVisibility(View.GONE);
                        break;
                }
            } else if ("2".equals(state)) {
                // style "2" is completed: the label is set and every action button is hidden.
                viewHolder.tv_state.append("已完成");
                viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                viewHolder.tv_makesure.setVisibility(View.GONE);
                viewHolder.tv_topay.setVisibility(View.GONE);
                viewHolder.tv_look_log.setVisibility(View.GONE);
                viewHolder.tv_refound.setVisibility(View.GONE);
                viewHolder.tv_cancle_older.setVisibility(View.GONE);
            } else if ("4".equals(state)) {
                // Fetches this order's return request off the UI thread. judge and message go into
                // the shared fields; this order's ra_style sets this row's status text on the main
                // thread once the fetch is over.
                new Thread() {

                    @Override
                    public void run() {
                        // Stays null when the request, the status code or the parse fails, so the
                        // label then falls back to the under-review text.
                        String rowStyle = null;
                        try {
                            HttpClient httpClient = new DefaultHttpClient();
                            // Posts the oid as a UTF-8 form field to the refund_apply_content
                            // action.
                            String httpurl = domainName.domainName + DomainName.controller + "&a=refund_apply_content";
                            //创建post请求
                            HttpPost httpPost = new HttpPost(httpurl);
                            //设置请求数据类型
                            List<NameValuePair> parms = new ArrayList<NameValuePair>();
                            //请求的键值对
                            parms.add(new BasicNameValuePair("oid", finalOid));
                            //将请求数据包装到HttpEntity中添加到httpPost中
                            httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
                            //发送请求获取响应流

                            HttpResponse httpResponse = httpClient.execute(httpPost);
                            int code = httpResponse.getStatusLine().getStatusCode();
                            // Only a 200 reply is read; any other status leaves rowStyle null.
                            if (code == 200) {
                                String msg = EntityUtils.toString(httpResponse.getEntity());
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    // Also writes the shared judge and message fields, which a
                                    // later return-details fetch overwrites.
                                    judge = jsonObject.getString("status");
                                    message = jsonObject.getString("message");
                                    Log.d("gxy", "jsonObject:" + jsonObject);
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // Only the first entry of data is read; an empty or missing
                                    // array throws JSONException and leaves rowStyle null.
                                    rowStyle = data.getJSONObject(0).getString("ra_style");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final String finalRowStyle = rowStyle;
                        // handler.post runs the update on the handler's thread, where the row's
                        // views can be touched. Example: ra_style "1" appends the doctor-approved
                        // text, while "0", "2" or a failed fetch appends the under-review text.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if ("1".equals(finalRowStyle)) {
                                    rowHolder.tv_state.append("医生已同意退货，等待后台审核");
                                } else {
                                    rowHolder.tv_state.append("退货审核中");
                                }
                            }
                        });

                    }
                }.start();
                // A return in progress shows only the return-details button; the status text
                // arrives later from the fetch.
                viewHolder.tv_search_abck_order.setVisibility(View.VISIBLE);
                viewHolder.tv_makesure.setVisibility(View.GONE);
                viewHolder.tv_topay.setVisibility(View.GONE);
                viewHolder.tv_look_log.setVisibility(View.GONE);
                viewHolder.tv_refound.setVisibility(View.GONE);
                viewHolder.tv_cancle_older.setVisibility(View.GONE);
            } else if ("5".equals(state)) {
                // style "5" is refunded: the label is set and every action button is hidden.
                viewHolder.tv_state.append("已退款");
                viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                viewHolder.tv_makesure.setVisibility(View.GONE);
                viewHolder.tv_topay.setVisibility(View.GONE);
                viewHolder.tv_look_log.setVisibility(View.GONE);
                viewHolder.tv_refound.setVisibility(View.GONE);
                viewHolder.tv_cancle_older.setVisibility(View.GONE);
            }

            //点击商品跳转到商品详情页
            viewHolder.ll_product_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // pid is read at click time from the list entry at the bound position.
                        String pid = lists.get(position).getString("pid");
                        GoToProductDetailActivity(parent, pid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //查看退货详情
            viewHolder.tv_search_abck_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler writes this order's status changes through the clicked row.
                    IndentCompleteAdapter.this.viewHolder = rowHolder;
                    // opstyle "0" (not yet shipped) only needs ra_style, so that fetch parses just
                    // that and sends message 0. opstyle "1" parses the full return request and
                    // sends message 1 or 2. Any other opstyle does nothing on click.
                    if ("0".equals(state2)) {
                        new Thread(){

                            @Override
                            public void run() {
                                    try {
                                        HttpClient httpClient = new DefaultHttpClient();
                                        //创建post请求
                                        HttpPost httpPost = new HttpPost(domainName.domainName+DomainName.controller+"&a=refund_apply_content");
                                        //设置请求数据类型
                                        List<NameValuePair> parms = new ArrayList<NameValuePair>();
                                        //请求的键值对
                                        parms.add(new BasicNameValuePair("oid",finalOid));
                                        //将请求数据包装到HttpEntity中添加到httpPost中
                                        httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
                                        // Runs on its own thread because HttpClient.execute blocks
                                        // until the reply arrives.
                                        HttpResponse httpResponse = httpClient.execute(httpPost);
                                        int code = httpResponse.getStatusLine().getStatusCode();
                                        if (code == 200) {
                                            String msg = EntityUtils.toString(httpResponse.getEntity());
                                            // A failed parse must not pass an earlier order's values.
                                            judge = ra_style = null;
                                            try {
                                                JSONObject jsonObject = new JSONObject(msg);
                                                // status and message are read before data, so an
                                                // error in data still leaves judge set.
                                                judge = jsonObject.getString("status");
                                                message = jsonObject.getString("message");
                                                Log.d("gxy", "jsonObject:" + jsonObject);
                                                JSONArray data = jsonObject.getJSONArray("data");
                                                // Only data[0] is read; an empty array throws and
                                                // leaves ra_style null, which message 0 treats as no
                                                // match.
                                                ra_style = data.getJSONObject(0).getString("ra_style");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Gives this worker thread a message queue; each click
                                            // starts a new thread, so prepare runs once per
                                            // thread.
                                            Looper.prepare();
                                            // Only a status that trims to "1" reaches the handler;
                                            // otherwise no message is sent for this click.
                                            if (judge != null && "1".equals(judge.trim())) {
                                                Message message = new Message();
                                                message.what =0;
                                                message.obj= state2;
                                                // sendEmptyMessage carries only what, so the
                                                // handler's oid is null for message 0, which that
                                                // case does not read.
                                                handler.sendEmptyMessage(0);
                                            }
                                            Comment.quitLooperAfterToast();
                                            // Blocks this thread in its message loop until the
                                            // loop is quit.
                                            Looper.loop();
                                        }
                                    } catch (ClientProtocolException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                        }.start();
                    } else if ("1".equals(state2)) {
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    //创建post请求
                                    HttpPost httpPost = new HttpPost(domainName.domainName + DomainName.controller + "&a=refund_apply_content");
                                    //设置请求数据类型
                                    List<NameValuePair> parms = new ArrayList<NameValuePair>();
                                    //请求的键值对
                                    parms.add(new BasicNameValuePair("oid", finalOid));
                                    //将请求数据包装到HttpEntity中添加到httpPost中
                                    httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
                                    HttpResponse httpResponse = httpClient.execute(httpPost);
                                    int code = httpResponse.getStatusLine().getStatusCode();
                                    if (code == 200) {
                                        String msg = EntityUtils.toString(httpResponse.getEntity());
                                        // Logs the raw reply before parsing.
                                        Log.e("中国", msg);
                                        // Stays empty if the parse stops before it, and the choice
                                        // below then falls to message 1.
                                        String style = "";
                                        // A failed parse must not pass an earlier order's values.
                                        judge = ra_style = ra_content = ra_pic = ra_kdnum = payonline = ra_id = null;
                                        //将json解析成数组
                                        try {
                                            JSONObject jsonObject = new JSONObject(msg);
                                            judge = jsonObject.getString("status");
                                            message = jsonObject.getString("message");
                                            Log.d("gxy", "jsonObject:" + jsonObject);
                                            JSONArray data = jsonObject.getJSONArray("data");
                                            // Every field comes from data[0] in this order; a
                                            // missing key stops the parse there, leaving that
                                            // field and the later ones null.
                                            ra_style = data.getJSONObject(0).getString("ra_style");
                                            ra_content = data.getJSONObject(0).getString("ra_content");
                                            ra_pic = data.getJSONObject(0).getString("ra_pic");
                                            ra_kdnum = data.getJSONObject(0).getString("ra_kdnum");
                                            payonline = data.getJSONObject(0).getString("payonline");
                                            ra_id = data.getJSONObject(0).getString("ra_id");
                                            // style here is the order's style inside the return
                                            // reply, and it picks which handler message is sent.
                                            style = data.getJSONObject(0).getString("style");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Looper.prepare();
                                        if (judge != null && "1".equals(judge.trim())) {
                                            Message message = new Message();
                                            // The oid rides in obj so the handler can pass it on
                                            // when it opens the return form.
                                            message.obj = finalOid;
                                            // Example: data[0] style "4" sends what 2, while style
                                            // "1" or an empty style sends what 1.
                                            if ("4".equals(style)) {
                                                message.what = 2;
                                                handler.sendMessage(message);
                                            } else {
                                                message.what = 1;
                                                handler.sendMessage(message);
                                            }
                                        }
                                        Comment.quitLooperAfterToast();
                                        Looper.loop();

                                    }
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();

                    }
                }
            });
            //查看物流
            viewHolder.tv_look_log.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The tracking number is read at click time and sent with the oid to the
                        // logistics screen.
                        String kdnum = lists.get(position).getString("kdnum");
                        Intent intent = new Intent(parent.getContext(), LogisticsActiovity.class);
                        intent.putExtra("oid",finalOid);
                        intent.putExtra("kdnum",kdnum);
                        parent.getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //去支付
            viewHolder.tv_topay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pays a single order: olist carries the one oid and totalfee the order's
                    // money string. If money is missing, that extra is left out and the activity
                    // still starts.
                    Intent intent = new Intent(parent.getContext(), PaymentOrderActivity.class);
                    intent.putExtra("olist", finalOid);
                    try {
                        intent.putExtra("totalfee", lists.get(position).getString("money"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // paytype is the fixed 购物车 label passed to the payment screen.
                    intent.putExtra("paytype", "购物车");
                    parent.getContext().startActivity(intent);
                }
            });
            //取消订单
            viewHolder.tv_cancle_older.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel posts order_del for this oid and removes the row on success.
                    deleteOrder(parent, position, finalOid);
                }
            });
            //确认收货
            viewHolder.tv_makesure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm receipt posts shouhuo for this oid and removes the row on success.
                    getProduct(parent, position, finalOid);
                }
            });
            //退货
            viewHolder.tv_refound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the return form as a first visit ("yes") with the order's oid and
                        // opstyle.
                        Intent intent = new Intent(parent.getContext(), CancleOrderActivity.class);
                        String opstyle = lists.get(position).getString("opstyle");
                        lists.get(position).getString("payonline");
                        intent.putExtra("oid", finalOid);
                        intent.putExtra("isFirstTo", "yes");
                        intent.putExtra("opstyle", opstyle);
                        parent.getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            //设置优惠码
            String ucode = lists.get(position).getString("ucode");
            // org.json returns the text "null" for a JSON null, so that string means there is no
            // code and the label is hidden. Otherwise the code is appended after the layout's
            // text.
            if ("null".equals(lists.get(position).getString("ucode"))) {
                viewHolder.tv_ucode.setVisibility(View.GONE);
            } else {
                viewHolder.tv_ucode.append(ucode);
            }
        } catch (JSONException e) {
            // A missing key ends binding here; the row is still returned with the fields set so
            // far.
            e.printStackTrace();
        }


        return convertView;
    }

    //确认收货
    private void getProduct(final ViewGroup parent, final int position, final String loid) {
        // Confirms receipt of loid by a Volley POST to the shouhuo action, sending oid as a form
        // field through getParams.
        String makesureUrl = url + "&a=shouhuo";
        // A new request queue is created on each call, on the application context, so it is not
        // tied to the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(parent.getContext().getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                makesureUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("logresponse", "response -> " + s);
                        // Any successful reply removes the entry at the position captured when the
                        // row was bound, whatever the body says, then refreshes the rows.
                        lists.remove(position);
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged, so the row stays in the list.
                Log.e("logresponse", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form body; the only field is oid.
                Map<String, String> map = new HashMap<String, String>();
                map.put("oid", loid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //查看商品详情
    private void GoToProductDetailActivity(final ViewGroup parent, final String pid) {
        // Opens the product screen with pid under the productId extra, using the parent's context.
        Intent intent=new Intent(parent.getContext(), ProductDetailsActivity.class);
        intent.putExtra("productId",pid);
        parent.getContext().startActivity(intent);

    }

    //删除订单
    private void deleteOrder(final ViewGroup parent, final int position, final String deoid) {
        // Cancels an order by posting deoid to the order_del action. The flow matches getProduct,
        // but a toast is also shown before the row is removed.
        String cancclurl = url + "&a=order_del";
        RequestQueue requestQueue = Volley.newRequestQueue(parent.getContext().getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                cancclurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("logresponse", "response -> " + s);
                        // The toast uses the parent's context and shows the order-cancelled text
                        // on any successful reply.
                        Toast.makeText(parent.getContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
                        lists.remove(position);
                        notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged, leaving the row in place.
                Log.e("logresponse", volleyError.getMessage(), volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // The only form field is oid.
                map.put("oid", deoid);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }
    /**
     * Holds one row's child views, so the code can reach them after inflation without calling
     * findViewById again.
     */
    private class ViewHolder {
        TextView indent_order_num_text;
        ImageView indent_product_image;
        TextView indent_product_name_text;
        TextView indent_product_num_text;
        TextView indent_product_price_text;
        /**
         * The status label; code appends to it rather than replacing it, so the added text follows
         * whatever the layout starts with.
         */
        TextView tv_state;
        TextView tv_ucode;
        TextView tv_topay;
        TextView tv_cancle_older;
        TextView tv_search_abck_order;
        TextView tv_makesure;
        TextView tv_look_log;
        TextView tv_refound;
        TextView indent_time_text;
        LinearLayout ll_product_msg;
    }

    /**
     * Status message from the latest return-request reply, written by each fetch alongside judge.
     */
    private String message;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the adapter. The fetch threads send it messages and posts, and it reads the
     * shared ra_ fields and viewHolder at the moment it handles each one.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // obj is the oid for messages 1 and 2, and null for message 0.
            final String oid = (String) msg.obj;
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 0 comes from an unshipped order's return-details click. ra_style "3"
                // opens the return form in its non-first mode, "0", "1" or "2" open the
                // waiting-for-refund screen, and any other value does nothing.
                case 0:
                    if ("3".equals(ra_style)) {
                        Intent intent=new Intent(context,CancleOrderActivity.class);
                        intent.putExtra("isFirstTo","no");
                        context.startActivity(intent);
                        return;
                    } else if ("0".equals(ra_style) || "1".equals(ra_style) || "2".equals(ra_style)) {
                        context.startActivity(new Intent(context, WaitMoneyActivity.class));
                        return;
                    }
                    return;
                // Message 1 comes from a shipped order whose return reply carries an order style
                // other than "4".
                case 1:
                    // payonline is set only by the fetch behind messages 1 and 2. "0" selects this
                    // branch, and every other value (or none) selects the else branch.
                    if ("0".equals(payonline)) {
                        // ra_style "0" reopens the return form with the stored content and
                        // picture.
                        if ("0".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_content",ra_content);
                            intent.putExtra("ra_pic",ra_pic);
                            intent.putExtra("ra_style","0");
                            context.startActivity(intent);
                        } else if ("1".equals(ra_style)) {
                            // Writes through the holder of the last clicked row, so the label and
                            // the toast apply to that row.
                            viewHolder.tv_state.append("医生已同意退货等待后台审核");
                            Toast.makeText(context, "医生已同意退货，等待后台审核！", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_style","3");
                            context.startActivity(intent);
                        } else if ("4".equals(ra_style)) {
                            // ra_style "4" hides every button on that row and marks the refund
                            // complete. No branch here handles ra_style "2", so with payonline "0"
                            // that value does nothing.
                            viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                            viewHolder.tv_makesure.setVisibility(View.GONE);
                            viewHolder.tv_topay.setVisibility(View.GONE);
                            viewHolder.tv_look_log.setVisibility(View.GONE);
                            viewHolder.tv_refound.setVisibility(View.GONE);
                            viewHolder.tv_cancle_older.setVisibility(View.GONE);
                            viewHolder.tv_state.append("退款完成");
                        }
                    } else {
                        // Outside the payonline "0" case, ra_style "2" is also handled.
                        if ("0".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_content",ra_content);
                            intent.putExtra("ra_pic",ra_pic);
                            intent.putExtra("ra_style","0");
                            context.startActivity(intent);
                        } else if ("1".equals(ra_style)) {
                            viewHolder.tv_state.append("医生已同意退货等待后台审核");
                            Toast.makeText(context, "医生已同意退货，等待后台审核！", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(ra_style)) {
                            // A missing tracking number (absent, or the JSON null text) opens the
                            // return form in its "tui" mode with opstyle "1", the oid and ra_id.
                            // When a number is present, the waiting-for-refund screen opens.
                            if (ra_kdnum == null || "null".equals(ra_kdnum)) {
                                context.startActivity(new Intent(context, CancleOrderActivity.class).putExtra("isFirstTo", "tui")
                                        .putExtra("opstyle", "1").putExtra("oid", oid).putExtra("ra_id",ra_id));
                            } else {
                                context.startActivity(new Intent(context, WaitMoneyActivity.class));
                            }
                        } else if ("3".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_style","3");
                            context.startActivity(intent);
                        } else if ("4".equals(ra_style)) {
                            viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                            viewHolder.tv_makesure.setVisibility(View.GONE);
                            viewHolder.tv_topay.setVisibility(View.GONE);
                            viewHolder.tv_look_log.setVisibility(View.GONE);
                            viewHolder.tv_refound.setVisibility(View.GONE);
                            viewHolder.tv_cancle_older.setVisibility(View.GONE);
                            viewHolder.tv_state.append("退款完成");
                        }
                    }
                    break;
                // Message 2 comes when the return reply's order style is "4". It matches message
                // 1, except that with payonline "0" the ra_style "2" case opens the
                // waiting-for-refund screen.
                case 2:
                    // Example: status "1", style "4", payonline "0" and ra_style "2" give what 2,
                    // this branch and the waiting-for-refund screen.
                    if ("0".equals(payonline)) {
                        if ("0".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_content",ra_content);
                            intent.putExtra("ra_pic", ra_pic);
                            intent.putExtra("ra_style","0");
                            context.startActivity(intent);
                        } else if ("1".equals(ra_style)) {
                            viewHolder.tv_state.append("医生已同意退货等待后台审核");
                            Toast.makeText(context, "医生已同意退货，等待后台审核！", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(ra_style)) {
                            context.startActivity(new Intent(context, WaitMoneyActivity.class));
                        } else if ("3".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_style","3");
                            context.startActivity(intent);
                        } else if ("4".equals(ra_style)) {
                            viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                            viewHolder.tv_makesure.setVisibility(View.GONE);
                            viewHolder.tv_topay.setVisibility(View.GONE);
                            viewHolder.tv_look_log.setVisibility(View.GONE);
                            viewHolder.tv_refound.setVisibility(View.GONE);
                            viewHolder.tv_cancle_older.setVisibility(View.GONE);
                            viewHolder.tv_state.append("退款完成");
                        }
                    } else {
                        if ("0".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_content",ra_content);
                            intent.putExtra("ra_pic",ra_pic);
                            intent.putExtra("ra_style","0");
                            context.startActivity(intent);
                        } else if ("1".equals(ra_style)) {
                            viewHolder.tv_state.append("医生已同意退货等待后台审核");
                            Toast.makeText(context, "医生已同意退货，等待后台审核！", Toast.LENGTH_SHORT).show();
                        } else if ("2".equals(ra_style)) {
                            // Same check as in message 1, but the "tui" launch carries no ra_id.
                            if (ra_kdnum == null || "null".equals(ra_kdnum)) {
                                context.startActivity(new Intent(context, CancleOrderActivity.class).putExtra("isFirstTo", "tui")
                                        .putExtra("opstyle", "1").putExtra("oid", oid));
                            } else {
                                context.startActivity(new Intent(context, WaitMoneyActivity.class));
                            }
                        } else if ("3".equals(ra_style)) {
                            Intent intent=new Intent(context,CancleOrderActivity.class);
                            intent.putExtra("isFirstTo","no");
                            intent.putExtra("ra_style","3");
                            context.startActivity(intent);
                        } else if ("4".equals(ra_style)) {
                            viewHolder.tv_search_abck_order.setVisibility(View.GONE);
                            viewHolder.tv_makesure.setVisibility(View.GONE);
                            viewHolder.tv_topay.setVisibility(View.GONE);
                            viewHolder.tv_look_log.setVisibility(View.GONE);
                            viewHolder.tv_refound.setVisibility(View.GONE);
                            viewHolder.tv_cancle_older.setVisibility(View.GONE);
                            viewHolder.tv_state.append("退款完成");
                        }
                    }
                    break;
            }
        }
    };

}
