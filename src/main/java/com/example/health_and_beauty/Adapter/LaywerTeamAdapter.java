/*
 * Lists lawyer profiles, one JSON object per row, showing photo, specialty, name and description.
 * The constructor reads the logged-in user id from the "user" preferences once, and
 * attentionLaywer sends that id with the lawyer id to my_law_add, showing the server's message.
 * Tapping a row's detail area opens LaywerPersonActivity with that row's id. The follow button is
 * hidden on every row. getId is offset by one: getId(1) returns the first item's id.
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
import com.example.health_and_beauty.Activity.LaywerPersonActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LaywerTeamAdapter extends BaseAdapter {
	
	private Context context;
	LayoutInflater inflater;
	private List<JSONObject> lists;
	/**
	 * Read once in the constructor, so a later change to the stored user id is not seen by this
	 * adapter.
	 */
	private final SharedPreferences preferences;
	private final String uid;
	private String laywerid;
	DomainName domainName = new DomainName();
	
	public LaywerTeamAdapter(Context context, List<JSONObject> lists) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		//获取登录标记为以登录的userid
		preferences = context.getSharedPreferences("user",Context.MODE_PRIVATE);
		// Null when no user id is stored; that null is then what attentionLaywer sends as "uid".
		uid = preferences.getString("userid", null);
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// The list must not be null.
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
	 * Subtracts one from the position, so getId(1) maps to item 0; getId(0) asks the list for
	 * index -1, which List.get rejects with an exception that the JSONException catch does not
	 * handle.
	 */
	public String getId(int position)
	{
		String id="";
		try {
			id = lists.get(position-1).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.laywer_team_item2, null);
		}
		CircleImageView headImageView = (CircleImageView) convertView.findViewById(R.id.doctor_head_image);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.doctor_name_text);
		Button btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
		TextView introTextView = (TextView) convertView.findViewById(R.id.doctor_intro_text);
		TextView likeTextView = (TextView) convertView.findViewById(R.id.doctor_like_text);
		LinearLayout ll_goto_detail = (LinearLayout) convertView.findViewById(R.id.ll_goto_detail);
		try {
			// Glide is given the application context, so the load is tied to the application's
			// lifetime, not to the screen's.
			Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName+lists.get(position).getString("headportrait"))
			.into(headImageView);
			likeTextView.setText("擅长："+lists.get(position).getString("begoodat"));
			String name = lists.get(position).getString("user");
			nameTextView.setText(name);
			String intro = lists.get(position).getString("discription");
			introTextView.setText("简介:"+intro);
			// Hidden on every row, including recycled ones.
			btn_attention.setVisibility(View.GONE);
			ll_goto_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The id is read when the row is tapped, from the position the row was
						// bound to.
						String laywerId = lists.get(position).getString("id");
						Intent intent = new Intent(context, LaywerPersonActivity.class);
						intent.putExtra("laywerId",laywerId);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private void attentionLaywer(int position) {
		try {
			// Stored in a field because getParams reads laywerid when Volley builds the request
			// body, not when the request is created.
			laywerid = lists.get(position).getString("id");
			String httpurl = domainName.domainName + domainName.controller+"&a=my_law_add";
		//创建一个请求队列
		RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());

		//创建一个字符串请求
				StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String msg = jsonObject.getString("message");
									// The server's message is shown whatever its status field
									// says.
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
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
						Map<String, String> map = new HashMap<String, String>();// 在这里设置需要post的参数
						// uid comes from the preferences read in the constructor and may be null.
						map.put("uid", uid);
						map.put("lid", laywerid);
						return map;
					}
				};
				requestQueue.add(stringRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
