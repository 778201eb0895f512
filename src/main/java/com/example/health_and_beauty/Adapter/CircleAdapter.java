/*
 * Feeds an ExpandableListView from a list of post objects: each post is a group row, and each
 * entry of its "appraise" array is a child row. getGroupView binds one post's avatar, name, time,
 * text, hit count and up to five pictures. It also wires buttons that send a like through a Volley
 * queue, post a comment on a worker thread with Apache HttpClient, open a picture in
 * BigImgActivity, or open ReportActivity with the post id. The child methods each re-read the
 * post's "appraise" array into the shared comment field. The uid and apikey given to the
 * constructor are sent with every comment request.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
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
import com.example.health_and_beauty.Activity.BigImgActivity;
import com.example.health_and_beauty.Activity.ReportActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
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

public class CircleAdapter extends BaseExpandableListAdapter{

	LayoutInflater inflater;
	Context context;
	/**
	 * Posts in display order, read by key (pic, user, time, content, hits, photolist, id,
	 * appraise); a group position is an index into this list. The constructor keeps the caller's
	 * list reference rather than making its own.
	 */
	private ArrayList<JSONObject> lists;
	DomainName domainName  = new DomainName();
	/**
	 * Passed to Comment.GoToLogin before any like or comment is sent, and sent as the "uid" field
	 * with comments; apikey goes along with it.
	 */
	String uid;
	String apikey;
	/**
	 * Written by submitComment's response handler to hold the status and message text of the last
	 * reply.
	 */
	String judge = null;
	String message=null;
	/**
	 * Created on the first like and reused for every later like.
	 */
	RequestQueue requestQueue;
	public CircleAdapter(Context context, ArrayList<JSONObject> lists,String uid,String apikey) {
		super();
		this.context = context;
		this.lists = lists;
		this.uid = uid;
		this.apikey = apikey;
	}

	@Override
	// 获取分组数量
	public int getGroupCount() {
		return lists.size();
	}
	private JSONArray jsonArray;
	/**
	 * Copies the post's "appraise" entries into a map keyed by index, so the count equals the
	 * array length. A post without an "appraise" key logs the JSONException and counts 0. As a
	 * side effect, this overwrites the shared comment field, which getChild and getChildView also
	 * assign.
	 */
	@Override
	// 获取每个分组中子元素的数量
	public int getChildrenCount(int groupPosition) {
		HashMap<Integer,JSONObject> content3 = new HashMap<Integer,JSONObject>();
		try {
			comment = lists.get(groupPosition).getJSONArray("appraise");
			for (int i = 0; i < comment.length(); i++) {
				JSONObject object = (JSONObject) comment.get(i);
				content3.put(i, object);
				Log.d("gxy", "getChildrenCount.vh.content3:"+content3);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("gxy", "getChildrenCount.content3:"+content3.size());
		return content3.size();
	}
	
	/**
	 * Returns the position itself, boxed as an Integer, not the post object.
	 */
	@Override
	// 获取每个分组
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Rebuilds the index map from the post's "appraise" array and returns the entry at
	 * childPosition. The result is null when the key is missing or childPosition is past the end,
	 * because HashMap.get yields null for an absent key.
	 */
	@Override
	// 获取每个子条目
	public Object getChild(int groupPosition, int childPosition) {
		HashMap<Integer,JSONObject> content3 = new HashMap<Integer,JSONObject>();
		try {

			comment = lists.get(groupPosition).getJSONArray("appraise");
			Log.d("gxy", "getChild.comment:"+comment);
			for (int i = 0; i < comment.length(); i++) {
				JSONObject object = (JSONObject) comment.get(i);
				content3.put(i, object);
				Log.d("gxy", "getChild.vh.content3:"+content3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content3.get(childPosition);
	}

	@Override
	// 获取分组的id
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	// 获取子条目的id
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are the positions themselves, as returned by getGroupId and getChildId.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	// 获取分组的视图
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A fresh holder is made on every call. When convertView is reused, it is replaced by the
		// holder stored in that view's tag, so only a newly inflated row keeps this one.
		GViewHolder gholder = new GViewHolder();
		// Views are looked up once per inflated row and cached in the holder through setTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_circle_item, null);
			gholder.headCircleImageView = (CircleImageView) convertView
					.findViewById(R.id.circle_head_image);
			gholder.commentImageView = (ImageView) convertView
					.findViewById(R.id.circle_comment_image);
			gholder.iv_image1 = (ImageView) convertView.findViewById(R.id.iv_image1);
			gholder.iv_image2 = (ImageView) convertView.findViewById(R.id.iv_image2);
			gholder.iv_image3 = (ImageView) convertView.findViewById(R.id.iv_image3);
			gholder.iv_image4 = (ImageView) convertView.findViewById(R.id.iv_image4);
			gholder.iv_image5 = (ImageView) convertView.findViewById(R.id.iv_image5);
			gholder.nameTextView = (TextView) convertView
					.findViewById(R.id.circle_name_text);
			gholder.timeTextView = (TextView) convertView
					.findViewById(R.id.circle_time_text);
			gholder.circle_zan_image = convertView
					.findViewById(R.id.circle_zan_image);
			gholder.browseNumTextView = (TextView) convertView
					.findViewById(R.id.circle_browse_num_text);
			gholder.contentTextView = (TextView) convertView
					.findViewById(R.id.circle_content_text);
			gholder.commentLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.circle_comment_layout);
			gholder.commentEditText = (EditText) convertView
					.findViewById(R.id.circle_comment_edit);
			gholder.sendTextView = (TextView) convertView
					.findViewById(R.id.circle_send_text);
            gholder.reportToImageView = (ImageView)convertView.findViewById(R.id.circle_report_to_image);
			convertView.setTag(gholder);

		} else {
			gholder = (GViewHolder) convertView.getTag();
		}
		// 同一个页面布局中的多个TextView或者ImageView被setTag时，为它们设置相同的tag，所有tag都调用最新的那一个，
		// 因此，需要为每个view设置一个不同的tag。所以最好的方式是，创建一个内部类，内部类中一个View变量设置它的tag。
		// 或者干脆不用tag，在该类中注册监听事件,如果给同一个类中的listview，textview等注册，前面的会被覆盖
		// 不同的view设置相同的tag时，click事件中拿到的总是最新设置的tag
		gholder.sendTextView.setTag(groupPosition);
		// The like button also carries its group position as a tag.
		gholder.circle_zan_image.setTag(groupPosition);
		try {
			// 用户头像
			gholder.head = lists.get(groupPosition).getString("pic");
			// If the avatar path lacks the site's own address, it is treated as relative and
			// prefixed with domainName; for example, "/a.png" becomes domainName + "/a.png".
			// Otherwise the path is used as given.
			if(gholder.head!=null&&!gholder.head.equals("")){
				if(gholder.head.indexOf("http://www.beauty-circle.example") ==-1){
					ImageLoader.getInstance().displayImage(domainName.domainName+gholder.head, gholder.headCircleImageView);
				}else
				     ImageLoader.getInstance().displayImage(gholder.head, gholder.headCircleImageView);
			} else {
				// A recycled row would keep the previous post's avatar: an empty uri cancels its
				// load and clears the view.
				ImageLoader.getInstance().displayImage(null, gholder.headCircleImageView);
			}
				
			// 用户名
			gholder.name = lists.get(groupPosition).getString("user");
			gholder.nameTextView.setText(gholder.name);
			// 时间
			gholder.time = lists.get(groupPosition).getString("time");
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			// "time" holds seconds since the epoch; multiplying by 1000 gives the milliseconds
			// Date expects, so 1500000000 becomes 1500000000000.
			Long lcc_time = Long.valueOf(gholder.time);
			String smallTime = sdf.format(new Date(lcc_time * 1000));
			gholder.timeTextView.setText(smallTime);

			// 内容
			gholder.content = lists.get(groupPosition).getString("content");
			gholder.contentTextView.setText(gholder.content);

			// 点赞人数
			gholder.browse = lists.get(groupPosition).getString("hits");
			gholder.browseNumTextView.setText(gholder.browse);
			// The hit count view is tagged with its group position, like the send and like
			// buttons.
			gholder.browseNumTextView.setTag(groupPosition);
			
			// 圈子图片，用Glide加载
			String photolist = lists.get(groupPosition).getString("photolist");
			// 分割字符串
			String[] imgs = photolist.split(",");
			// photolist is a comma-separated list of relative paths. "a.jpg,b.jpg" gives two
			// entries, while an empty string gives one empty entry.
			for (int i = 0; i < imgs.length; i++) {
				String imgstr = imgs[i];
				// Each of the first five paths is loaded by Glide into the matching slot, with
				// domainName prefixed. A sixth or later path falls into default and is dropped,
				// and a slot absent from the layout (null) is skipped.
				switch(i){
		            case 0:
		            	//判断是否有指定的控件在布局文件中
		            	if(gholder.iv_image1!=null)
		    			    Glide.with(context).load(DomainName.domainName + imgstr).into(gholder.iv_image1);
		                break;
		            case 1:
		    			if(gholder.iv_image2!=null)
		    				Glide.with(context).load(DomainName.domainName + imgstr)
							.into(gholder.iv_image2);
		                break;
		            case 2:
		    			if(gholder.iv_image3!=null)
		    				Glide.with(context).load(DomainName.domainName + imgstr)
							.into(gholder.iv_image3);
		                break;
		            case 3:
		    			if(gholder.iv_image4!=null)
		    				Glide.with(context).load(DomainName.domainName + imgstr)
							.into(gholder.iv_image4);
		            	break;
		            case 4:
		    			if(gholder.iv_image5!=null)
		    				Glide.with(context).load(DomainName.domainName + imgstr)
							.into(gholder.iv_image5);
		            	break;
		            default:
		            	break;
		         }
			}
			// A recycled row still holds the previous post's pictures and listeners: only the slots
			// this post fills are shown.
			ImageView[] slots = {gholder.iv_image1, gholder.iv_image2, gholder.iv_image3, gholder.iv_image4, gholder.iv_image5};
			// For "a.jpg,b.jpg", slots one and two are VISIBLE and three to five are GONE. For an
			// empty photolist, imgs is {""}, so slot one is GONE as well.
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] != null) {
					slots[i].setVisibility(i < imgs.length && !imgs[i].equals("") ? View.VISIBLE : View.GONE);
				}
			}

			// A click listener is set only for a slot that has a path. It opens BigImgActivity
			// with the raw path, without the domainName prefix, under "imgpath".
			if(gholder.iv_image1!=null && imgs.length>0){
				gholder.iv_image1.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImgActivity.class);
						intent.putExtra("imgpath", imgs[0]);
						context.startActivity(intent);
					}
				});
			}
			
			if(gholder.iv_image2!=null && imgs.length>1){
				gholder.iv_image2.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImgActivity.class);
						intent.putExtra("imgpath", imgs[1]);
						context.startActivity(intent);
					}
				});
			}
            if(gholder.iv_image3!=null && imgs.length>2){
			    gholder.iv_image3.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImgActivity.class);
						intent.putExtra("imgpath", imgs[2]);
						context.startActivity(intent);
					}
				});
            }
            
            if(gholder.iv_image4!=null && imgs.length>3){
			   gholder.iv_image4.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImgActivity.class);
						intent.putExtra("imgpath", imgs[3]);
						context.startActivity(intent);
					}
				});
            }
            
            if(gholder.iv_image5!=null && imgs.length>4){
			    gholder.iv_image5.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								BigImgActivity.class);
						intent.putExtra("imgpath", imgs[4]);
						context.startActivity(intent);
					}
				});
            }
            
			//为点赞设置监听器
			gholder.circle_zan_image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Runs only when Comment.GoToLogin returns 1. It posts ulc_id, the post id
					// from getId, to the ulc_hits action. Any successful response, whatever its
					// body, shows the success toast; errors are only logged.
					if(1==Comment.GoToLogin(uid, context)){
						String httpurl = domainName.domainName +domainName.controller +"&a=ulc_hits";

						// One queue, made on the first like, serves every like.
						if (requestQueue == null) {
							// Both the queue and the toast use the context of parent, which is
							// captured from this getGroupView call.
							requestQueue = Volley.newRequestQueue(parent.getContext());
						}
						StringRequest stringRequest =
								new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										//作为监听器，显示网络返回值
										Log.d("response", "response -> " + response);
										Toast.makeText(parent.getContext(),"点赞成功",Toast.LENGTH_SHORT).show();
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										// 打印错误信息
										Log.e("response", error.getMessage(), error);
									}
								}
								){
							// Volley calls getParams to build the form body when the request is
							// sent, so the id is read from lists at that time rather than at click
							// time.
							@Override
							protected Map<String, String> getParams() {
								// 设置发送的参数的键值对
								Map<String, String> map = new HashMap<String, String>();
								map.put("ulc_id",CircleAdapter.this.getId(groupPosition));
								return map;
							}
						};
						requestQueue.add(stringRequest);
					}

				}
			});

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Anonymous listeners need a final reference, and gholder is reassigned above, so the
		// holder is copied into a final local.
		final GViewHolder finalGholder =gholder;
		gholder.sendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the login check, the request runs on a new thread because
				// HttpClient.execute blocks. The comment box is hidden right after the thread
				// starts, before any reply arrives.
				if(1==Comment.GoToLogin(uid, context)){
					final HttpClient httpClient = new DefaultHttpClient();
					new Thread() {
						@Override
						public void run() {
							HttpPost httpPost = new HttpPost(domainName.domainName +domainName.controller +"&a=user_life_circle_appraise_add");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							// 添加圈子的ID
							params.add(new BasicNameValuePair("ulc_id", getId(groupPosition)));
							// 添加用户ID
							params.add(new BasicNameValuePair("uid", uid));
							// 添加用户评论的内容
							String contentString = finalGholder.commentEditText.getText()
									.toString();
							params.add(new BasicNameValuePair("content", contentString));
							params.add(new BasicNameValuePair("apikey",apikey));
							UrlEncodedFormEntity entity;
							try {
								// Form fields are encoded as UTF-8 so that non-ASCII comment text
								// is sent intact.
								entity = new UrlEncodedFormEntity(params, "UTF-8");
								httpPost.setEntity(entity);
								HttpResponse httpResponse = httpClient.execute(httpPost);
								// Only a 200 reply produces a toast; other status codes and I/O
								// exceptions are only printed.
								if (httpResponse.getStatusLine().getStatusCode() == 200) {
									// 返回的字符串
									HttpEntity httpEntity = httpResponse.getEntity();
									String msg = EntityUtils.toString(httpEntity);
									Log.d("gxy", "服务器返回字符串：" + msg);
									// This local judge shadows the adapter field. If the body is
									// not JSON or lacks "status", it stays "" and the failure
									// toast is shown.
									String judge = "";
									try {
										JSONObject json = new JSONObject(msg);
										judge = json.getString("status");
										Log.d("gxy", "judge:" + judge);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Toast needs a Looper on the calling thread, so this worker
									// prepares one. Looper.loop() then blocks the thread until its
									// looper is quit, and Comment.quitLooperAfterToast is called
									// just before the loop starts.
									Looper.prepare();
									if(judge.trim().equals("1")){
										Toast.makeText(context, "评论成功",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "评论失败",
												Toast.LENGTH_SHORT).show();
									}
									Comment.quitLooperAfterToast();
									Looper.loop();
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Same lookup as the adapter's getId: it returns "" when the post has no
						// "id".
						private String getId(int groupPosition) {
							String id = "";
							try {
								id = lists.get(groupPosition).getString("id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return id;
						}
					}.start();
					finalGholder.commentLinearLayout.setVisibility(View.GONE);
				}

			}
		});
		// The comment icon only reveals the input area; pressing send hides it again.
		gholder.commentImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finalGholder.commentLinearLayout.setVisibility(View.VISIBLE);
			}
		});
		// Opens ReportActivity with the post id under "circleId". If the post has no id, the
		// exception is logged and nothing opens.
		gholder.reportToImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取圈子id
				try {
					String cirleid = lists.get(groupPosition).getString("id");
					//cirleid传递到下一个activity进行使用
					Intent intent = new Intent(context,
							ReportActivity.class);
					intent.putExtra("circleId",cirleid);
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the "appraise" array last read by getChildrenCount, getChild or getChildView. Each of
	 * them overwrites it, so it reflects whichever group was read most recently.
	 */
	JSONArray comment;

	// 通过AsyncHttpClient提交评论: the text typed into the comment box of gViewHolder, the row of
	// the post at groupPosition
	public String submitComment(int groupPosition, GViewHolder gViewHolder) {
		// Uses the same action and fields as the send button, but through AsyncHttpClient, which
		// does not block the caller. The method returns null at once, and the outcome is shown
		// only by toast.
		String url = domainName.domainName +domainName.controller +"&a=user_life_circle_appraise_add";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		client.setResponseTimeout(8000); // 设置响应超时
		// 添加圈子的ID
		params.put("ulc_id", getId(groupPosition));
		// 添加用户ID
		params.put("uid", uid);
		// 添加用户评论的内容
		String contentString = gViewHolder.commentEditText.getText()
				.toString();
		params.put("content", contentString);
		params.put("apikey", apikey);
		client.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// judge and message are adapter fields: a reply without a status must not pass for
				// an earlier one.
				judge = null;
				// status, message and data are read in that order. A reply lacking "data" still
				// sets judge and message and shows the toast, while a reply lacking "message"
				// leaves the earlier text in place.
				try {
					judge = response.getString("status");
					Log.d("gxy", "judge:" + judge);
					message = response.getString("message");
					JSONArray data = response.getJSONArray("data");
					Log.d("gxy", "aa:" + data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only a status of "1", with surrounding spaces trimmed, shows the server's
				// message; a null judge is skipped.
				if (judge != null && "1".equals(judge.trim())) {
					Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

				}
				super.onSuccess(statusCode, headers, response);
			};

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// The message field may still hold an earlier reply's success text.
				Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
		return null;
	}
	/**
	 * Decodes a Base64 string into a Bitmap. It returns null if decoding throws or if
	 * BitmapFactory cannot read the bytes.
	 */
	public static Bitmap convertStringToIcon(String st) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = Base64.decode(st, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	// 子条目是否可以被选中,如果此处返回false，则在子条目的点击事件中没用
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// 获取圈子的id
	public String getId(int groupPosition) {
		// Returns "" when the post has no "id", so a like or comment sends an empty ulc_id instead
		// of failing.
		String id = "";

		try {
			id = lists.get(groupPosition).getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;

	}

	// 填写holder的类
	private static class GViewHolder {
		CircleImageView headCircleImageView; // 头像
		ImageView commentImageView; // 评论图标
		ImageView contentImageView;
		public ImageView iv_image1; // 第一张圈子图片
		public ImageView iv_image2; // 第二张圈子图片
		public ImageView iv_image3; // 第三张圈子图片
		public ImageView iv_image4; // 第四张圈子图片
		public ImageView iv_image5; // 第五张圈子图片

		String contentImage;
		TextView nameTextView; // 用户名
		TextView timeTextView; // 时间
		public View circle_zan_image; //点赞
		TextView browseNumTextView; // 点赞人数
		ImageView shareImageView; // 图片分享标识
		ImageView reportImageView; // 举报标识
		ImageView reportToImageView; //举报
		TextView contentTextView; // 内容
		LinearLayout commentLinearLayout; // 评论
		EditText commentEditText; // 评论内容
		TextView sendTextView; // 评论发送
		String head; // 头像
		String name; // 用户名
		String time; // 时间
		String browse; // 点赞人数
		String content; // 内容
	}

	/**
	 * Holder for a comment row, cached in the row view's tag by getChildView.
	 */
	public class CViewHolder {

		TextView inforTextView; // 评论内容
		TextView nameTextView; // 评论的用户名
		String commentName; // 评论的用户名
		String commentIntro; // 评论内容

	}
	// 获取子条目的视图
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row brings its holder in the tag, so views are looked up only when a row is
		// inflated.
		CViewHolder cholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_circle_comment_item, null);
			cholder = new CViewHolder();
			cholder.nameTextView = (TextView) convertView
					.findViewById(R.id.circle_comment_name_text);
			cholder.inforTextView = (TextView) convertView
					.findViewById(R.id.circle_comment_infor_text);
			convertView.setTag(cholder);
		} else {
			cholder = (CViewHolder)convertView.getTag();
		}

		// The post's "appraise" array is copied into an index map again. The entry at
		// childPosition supplies the commenter name from "user" and the comment text from
		// "content2".
		HashMap<Integer,JSONObject> content3 = new HashMap<Integer,JSONObject>();
		JSONObject object;
		try {
			comment = lists.get(groupPosition).getJSONArray("appraise");
			Log.d("gxy", "cholder.comment:"+comment);
			Log.d("gxy", "adapter.comment.length1:"+comment.length());
			for (int i = 0; i < comment.length(); i++) {
				Log.d("gxy", "adapter.comment.length2:"+comment.length());
				object = (JSONObject) comment.get(i);
				Log.d("gxy", "object:"+object.toString());
				content3.put(i, object);
				Log.d("gxy", "vh.content3:"+content3);
			}
			cholder.commentName = content3.get(childPosition).getString("user");
			cholder.nameTextView.setText(cholder.commentName);
			cholder.commentIntro = content3.get(childPosition).getString("content2");

			cholder.inforTextView.setText(cholder.commentIntro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}

}
