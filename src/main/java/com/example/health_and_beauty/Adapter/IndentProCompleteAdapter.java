/*
 * Binds a list of order JSON objects to list rows and wires each row's actions. getView inflates a
 * new row on every call and fills it with the order number, name, count, amount, a time formatted
 * from epoch seconds, and an image Glide loads from the domain plus the "projectmap" path. The
 * "style" code picks which of the pay, refund and cancel views show. Tapping the product area
 * opens project details. Pay opens PaymentOrderActivity and also sets the global
 * MyApplication.isOnlyPro flag. Cancel posts the row's oid to order_del through Volley, and on
 * success removes that object from the caller's list and refreshes.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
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
import com.example.health_and_beauty.Activity.PaymentOrderActivity;
import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IndentProCompleteAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	private ViewHolder viewHolder;
    /**
     * Overwritten by every getView call, so it holds the oid of whichever row was bound last;
     * listeners use a per-row copy instead.
     */
    private String oid;
    private int type;
    /**
     * The caller's list itself: deleteOrder removes entries from it, so the caller sees the
     * removal too.
     */
    ArrayList<JSONObject> lists;
	DomainName domainName = new DomainName();
	/**
	 * Built once when the adapter is constructed; deleteOrder appends the action parameter to it.
	 */
	String url = domainName.domainName + domainName.controller;
	
	public   IndentProCompleteAdapter(Context context,ArrayList<JSONObject> lists, int type) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.type = type;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for a row from it.
		return lists==null?0:lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift for the rows below one removed by a cancel.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A fresh row is inflated every time, since the state and code texts are appended to
		// the views and a recycled row would add them a second time.
		viewHolder = new ViewHolder();
		convertView = inflater.inflate(R.layout.indent_complete_item, null);
		viewHolder.ll_look_log = (LinearLayout) convertView.findViewById(R.id.ll_look_log);
		viewHolder.ll_product_msg = (LinearLayout) convertView.findViewById(R.id.ll_product_msg);
		viewHolder.orderNumTextView = (TextView) convertView.findViewById(R.id.indent_order_num_text);
		viewHolder.productImageView = (ImageView) convertView.findViewById(R.id.indent_product_image);
		viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.indent_product_name_text);
		viewHolder.numTextView = (TextView) convertView.findViewById(R.id.indent_product_num_text);
		viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.indent_product_price_text);
		viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		viewHolder.tv_ucode = (TextView) convertView.findViewById(R.id.tv_ucode);
		viewHolder.tv_makesure = (TextView) convertView.findViewById(R.id.tv_makesure);
		viewHolder.tv_look_log = (TextView) convertView.findViewById(R.id.tv_look_log);
		viewHolder.tv_search_abck_order = (TextView) convertView.findViewById(R.id.tv_search_abck_order);
		viewHolder.tv_topay = (TextView) convertView.findViewById(R.id.tv_topay);
		viewHolder.tv_refound = (TextView) convertView.findViewById(R.id.tv_refound);
		viewHolder.tv_cancle_older = (TextView) convertView.findViewById(R.id.tv_cancle_older);
		viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.indent_time_text);
		convertView.setTag(viewHolder);
		// These views start hidden and the look-log area starts unclickable in every row; the
		// style branches below only toggle pay, refund and cancel.
		viewHolder.tv_makesure.setVisibility(View.GONE);
		viewHolder.tv_look_log.setVisibility(View.GONE);
		viewHolder.ll_look_log.setClickable(false);
		viewHolder.tv_refound.setText("申请退款");
		viewHolder.tv_search_abck_order.setVisibility(View.GONE);
				try {
					// Any missing key throws JSONException, which skips the rest of the binding
					// and leaves the row partly filled.
					String orderNum = lists.get(position).getString("order_num");
					viewHolder.orderNumTextView.setText(orderNum);
					final String product = lists.get(position).getString("projectmap");
					final String pid = lists.get(position).getString("pid");
					String name = lists.get(position).getString("name");
					viewHolder.nameTextView.setText(name);
					String num = lists.get(position).getString("num");
					viewHolder.numTextView.setText(num);
					String price = lists.get(position).getString("money");
					viewHolder.priceTextView.setText(price);
					String time = lists.get(position).getString("addtime");
					Log.d("gxy", "IndentCompleteAdapter.time:"+time);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					// addtime is in seconds and Date wants milliseconds: "90" becomes 90 * 1000 =
					// 90000 ms.
					long lcc_time = Long.valueOf(time);
					String smallTime = sdf.format(new Date(lcc_time * 1000L));
					viewHolder.timeTextView.setText(smallTime);
					// The image path is relative to the domain; the same placeholder shows while
					// loading and when loading fails.
					Glide.with(context).load(domainName.domainName+product).placeholder(
							R.drawable.img_null).error(R.drawable.img_null).into(
									viewHolder.productImageView);;
					String state = lists.get(position).getString("style");
					 oid = lists.get(position).getString("oid");
					// Captured per row so the cancel listener deletes this row's order, not the
					// one in the shared field that later rows overwrite.
					final String rowOid = oid;
					// "0" shows pay and cancel and hides refund; "1" and "2" hide all three; any
					// other code appends no state label and leaves these views as the layout
					// inflated them.
					if ("0".equals(state)) {
						viewHolder.tv_state.append("待支付");
						viewHolder.tv_topay.setVisibility(View.VISIBLE);
						viewHolder.tv_refound.setVisibility(View.GONE);
						viewHolder.tv_cancle_older.setVisibility(View.VISIBLE);
					} else if("1".equals(state)) {
						viewHolder.tv_state.append("已支付");
						viewHolder.tv_topay.setVisibility(View.GONE);
						viewHolder.tv_refound.setVisibility(View.GONE);
						viewHolder.tv_cancle_older.setVisibility(View.GONE);
					}else if("2".equals(state)) {
						viewHolder.tv_state.append("已完成");
						viewHolder.tv_topay.setVisibility(View.GONE);
						viewHolder.tv_refound.setVisibility(View.GONE);
						viewHolder.tv_cancle_older.setVisibility(View.GONE);
					}
					String ucode = lists.get(position).getString("ucode");
					// The server's missing value arrives as the literal text "null", which is
					// shown as "无" instead.
					if(ucode.equals("null")){
						viewHolder.tv_ucode.append("无");
					}else {
						viewHolder.tv_ucode.append(ucode);
					}
					viewHolder.ll_product_msg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							 GoToProductDetailActivity(parent,pid);
						}
					});
					viewHolder.tv_topay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(parent.getContext(), PaymentOrderActivity.class);
							try {
								// Order id and amount are read from the list at click time, by
								// this row's position.
								intent.putExtra("olist",lists.get(position).getString("oid"));
								intent.putExtra("totalfee",lists.get(position).getString("money"));
								intent.putExtra("paytype","购物车");
								intent.putExtra("isOnlyPro", "yes");
								MyApplication.isOnlyPro="yes";
							} catch (JSONException e) {
								e.printStackTrace();
							}
							parent.getContext().startActivity(intent);
						}
					});
					viewHolder.tv_cancle_older.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteOrder(parent,position,rowOid);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
		return convertView;
	}
    /**
     * Opens the project detail screen, passing the row's pid as "projectId".
     */
    private void  GoToProductDetailActivity(ViewGroup parent,String pid)
    {
    	Intent intent = new Intent(parent.getContext(), ProjectDetailsActivity.class);
		intent.putExtra("projectId",pid);
		parent.getContext().startActivity(intent);
    }
	/**
	 * Set as the row's tag, but getView always builds a fresh holder and never reads the tag back.
	 */
	public class ViewHolder {
		LinearLayout ll_look_log, ll_product_msg;
		TextView orderNumTextView, nameTextView, numTextView, priceTextView,
				tv_state, tv_ucode, tv_search_abck_order, tv_makesure, tv_look_log,
				timeTextView,tv_topay,tv_refound,tv_cancle_older;// 提醒发货, 查看物流,确认收货
		ImageView productImageView;
	}

	/**
	 * 删除订单
	 */
	private void deleteOrder(final ViewGroup parent, final int position, final String deloid){
		Log.d("logresponse",deloid);
		// The action goes into the query string; the order id travels in the POST body from
		// getParams.
		final String cancclurl = url + "&a=order_del";
		// The row itself is removed on success: another reply may have removed a row before it.
		final JSONObject item = lists.get(position);
		// A new request queue is created for each cancel, built on the application context rather
		// than the activity's.
		RequestQueue requestQueue = Volley.newRequestQueue(parent.getContext().getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, cancclurl,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("logresponse", "response -> " + response);
						try {
							JSONObject reValue = new JSONObject(response);
							// Only status "1" counts as success; for any other status the server's
							// message is shown as a toast and the list is left as it is.
							if ("1".equals(reValue.getString("status"))) {
								Toast.makeText(parent.getContext(), "订单取消成功", Toast.LENGTH_SHORT).show();
								// Removal by object identity; the adapter then redraws so the row
								// disappears.
								lists.remove(item);
								IndentProCompleteAdapter.this.notifyDataSetChanged();
							} else {
								Toast.makeText(parent.getContext(), reValue.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; no toast is shown and the list is
						// unchanged.
						Log.e("logresponse", error.getMessage(), error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// The body carries only the order id captured when the cancel was tapped.
				Map<String, String> map = new HashMap<String, String>();
				map.put("oid",deloid);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
