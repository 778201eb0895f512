/*
 * Binds a list of post JSON objects to an expandable list: each post is a group, and the entries
 * of its "appraise" array are that group's children. getGroupView fills a post row with the
 * avatar, name, formatted time, hit count, text and up to five photos, each photo opening
 * BigImgActivity. The same method wires the send button, which posts a comment from a worker
 * thread with Apache HttpClient, and the like icon, which posts through a Volley queue. uid and
 * apikey are read from the "user" preferences once and go with each comment request. submitComment
 * is another way to post a comment, using AsyncHttpClient and reporting through toasts.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.comment.Comment;
import com.loopj.android.http.AsyncHttpClient;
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
 * 我的帖子适配器
 */
public class MyPostsAdapter extends BaseExpandableListAdapter {

    /**
     * One JSONObject per post, in display order; group positions index straight into it.
     */
    private List<JSONObject> lists;
    Context context;
    LayoutInflater inflater;
    /**
     * Written only by the reply handlers in submitComment, so each reply replaces the values
     * left by the one before.
     */
    String judge = null;
    String message = null;

    /**
     * Opened in the constructor on the "user" preferences file.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Read once in the constructor and null if the key is absent; later changes to the preferences
     * are not seen by this adapter.
     */
    String uid;
    String apikey;
    /**
     * Its domainName prefix is joined both to relative paths from the JSON ("pic", "photolist")
     * and, with controller, to the request endpoints.
     */
    DomainName domainName=new DomainName();

    /**
     * Shared scratch: getChild, getChildView and getChildrenCount each overwrite it with the
     * current group's "appraise" array.
     */
    JSONArray comment;

    /** The like requests' queue, made on the first like. */
    RequestQueue requestQueue;

    /**
     * Only the list reference is stored, so the caller must call notifyDataSetChanged after
     * changing the list for rows to refresh.
     */
    public MyPostsAdapter(Context context, List<JSONObject> lists) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();

        this.lists = lists;

        uid=preferences.getString("userid", null);
        apikey=preferences.getString("apikey",null);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        HashMap<Integer, JSONObject> content3 = new HashMap();
        try {
            comment = lists.get(groupPosition).getJSONArray("appraise");
            Log.d("gxy", "getChild.comment:" + comment);
            for (int i = 0; i < comment.length(); i++) {
                JSONObject object = (JSONObject) comment.get(i);
                content3.put(i, object);
                Log.d("gxy", "getChild.vh.content3:" + content3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content3.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions within the group, matching what hasStableIds promises.
        return childPosition;
    }

    /**
     * Reuses the CViewHolder stored as the row's tag, then shows the "user" and "content2" fields
     * of the chosen "appraise" entry.
     */
    @Override
    public View getChildView(final int groupPosition,final  int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        CViewHolder cholder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_circle_comment_item, null);

            cholder = new CViewHolder();

            cholder.nameTextView = (TextView) convertView.findViewById(R.id.circle_comment_name_text);
            cholder.inforTextView = (TextView) convertView.findViewById(R.id.circle_comment_infor_text);

            convertView.setTag(cholder);
        } else {
            cholder = (CViewHolder) convertView.getTag();
        }
        HashMap<Integer, JSONObject> content3 = new HashMap();
        try {
            comment = lists.get(groupPosition).getJSONArray("appraise");
            Log.d("gxy", "cholder.comment:" + comment);
            Log.d("gxy", "adapter.comment.length1:" + comment.length());
            for (int i = 0; i < comment.length(); i++) {
                Log.d("gxy", "adapter.comment.length2:" + comment.length());
                JSONObject object = (JSONObject) comment.get(i);
                Log.d("gxy", "object:" + object.toString());
                content3.put(i, object);
                Log.d("gxy", "vh.content3:" + content3);
            }
            //更新CViewHolder
            cholder.commentName = content3.get(childPosition).getString("user");
            cholder.nameTextView.setText(cholder.commentName);
            cholder.commentInfor = content3.get(childPosition).getString("content2");
            cholder.inforTextView.setText(cholder.commentInfor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        HashMap<Integer, JSONObject> content3 = new HashMap();
        try {
            comment = lists.get(groupPosition).getJSONArray("appraise");
            for (int i = 0; i < comment.length(); i++) {
                JSONObject object = (JSONObject) comment.get(i);
                content3.put(i, object);
                Log.d("gxy", "getChildrenCount.vh.content3:" + content3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("gxy", "getChildrenCount.content3:" + content3.size());
        return content3.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position boxed as an Integer, not the post's JSONObject.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return lists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        // A fresh holder is made on each call but is replaced by the tag when convertView is
        // recycled.
        GViewHolder gholder = new GViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_circle_item, null);

            gholder.headCircleImageView = (CircleImageView) convertView.findViewById(R.id.circle_head_image);
            gholder.commentImageView = (ImageView) convertView.findViewById(R.id.circle_comment_image);
            gholder.circle_report_to_image = (ImageView) convertView.findViewById(R.id.circle_report_to_image);
            gholder.nameTextView = (TextView) convertView.findViewById(R.id.circle_name_text);
            gholder.timeTextView = (TextView) convertView.findViewById(R.id.circle_time_text);
            gholder.browseNumTextView = (TextView) convertView.findViewById(R.id.circle_browse_num_text);
            gholder.contentTextView = (TextView) convertView.findViewById(R.id.circle_content_text);
            gholder.commentLinearLayout = (LinearLayout) convertView.findViewById(R.id.circle_comment_layout);
            gholder.commentEditText = (EditText) convertView.findViewById(R.id.circle_comment_edit);
            gholder.sendTextView = (TextView) convertView.findViewById(R.id.circle_send_text);
            gholder.circle_zan_image = (ImageView) convertView.findViewById(R.id.circle_zan_image);

            //添加多张图片布局使用
            gholder.ll_control = (LinearLayout)convertView.findViewById(R.id.ll_control);
            gholder.iv1 = (ImageView)convertView.findViewById(R.id.iv_image1);
            gholder.iv2 = (ImageView)convertView.findViewById(R.id.iv_image2);
            gholder.iv3 = (ImageView)convertView.findViewById(R.id.iv_image3);
            gholder.iv4 = (ImageView)convertView.findViewById(R.id.iv_image4);
            gholder.iv5 = (ImageView)convertView.findViewById(R.id.iv_image5);

            convertView.setTag(gholder);
        } else {
            gholder = (GViewHolder) convertView.getTag();
        }

        // Any missing key throws JSONException here, which skips the rest of the binding and the
        // comment and send listeners for this row, while the report and like listeners after the
        // catch are still set.
        try {
            //默认隐藏评论编辑框、两个角标
            gholder.circle_report_to_image.setVisibility(View.GONE);
            gholder.commentLinearLayout.setVisibility(View.GONE);
            gholder.commentImageView.setVisibility(View.GONE);
            gholder.circle_zan_image.setVisibility(View.GONE);

            gholder.head = lists.get(groupPosition).getString("pic");
            // "pic" is a relative path, so the domain prefix is prepended before ImageLoader
            // fetches it.
            ImageLoader.getInstance().displayImage(domainName.domainName+gholder.head, gholder.headCircleImageView);

            gholder.name = lists.get(groupPosition).getString("user");
            gholder.nameTextView.setText(gholder.name);
            gholder.time = lists.get(groupPosition).getString("time");
            //对时间中的秒进行添乘
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // "time" is seconds since the epoch while Date takes milliseconds: 1500000000 becomes
            // 1500000000000 ms and is then formatted in the device's default time zone.
            long lcc_time = Long.valueOf(gholder.time);
            String smallTime = sdf.format(new Date(lcc_time * 1000));
            gholder.timeTextView.setText(smallTime);



            gholder.content = lists.get(groupPosition).getString("content");
            gholder.contentTextView.setText(gholder.content);
            gholder.browse = lists.get(groupPosition).getString("hits");
            gholder.browseNumTextView.setText(gholder.browse);


            //添加图片判断
            final String path = lists.get(groupPosition).getString("photolist");

            // A recycled row still holds the previous post's pictures and listeners: only the slots
            // this post fills are shown.
            int count = TextUtils.isEmpty(path) ? 0 : path.split(",").length;
            // Photo count example: "a.jpg,b.jpg" gives count 2, so iv1 and iv2 are shown and iv3
            // to iv5 hidden; "a.jpg," also gives 1, because String.split drops trailing empty
            // strings.
            ImageView[] slots = {gholder.iv1, gholder.iv2, gholder.iv3, gholder.iv4, gholder.iv5};
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null) {
                    slots[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
                }
            }

            //处理逗号分割的路径，展示图片
            if (!TextUtils.isEmpty(path)) {
                // A recycled row may come from a post without photos, whose strip was hidden.
                gholder.ll_control.setVisibility(View.VISIBLE);
                //通过逗号分割，获得每个路径
                final String[] imgs = path.split(",");
                // On pass i, case i loads imgs[0] through imgs[i], so after the loop the first
                // min(n, 5) slots hold their photos; paths beyond the fifth match no case and are
                // not shown.
                for (int i = 0; i < imgs.length; i++) {
                    switch (i) {
                        case 0:
                            Glide.with(context).load(domainName.domainName + imgs[0]).into(gholder.iv1);
                            break;
                        case 1:
                            Glide.with(context).load(domainName.domainName + imgs[0]).into(gholder.iv1);
                            Glide.with(context).load(domainName.domainName + imgs[1]).into(gholder.iv2);
                            break;
                        case 2:
                            Glide.with(context).load(domainName.domainName + imgs[0]).into(gholder.iv1);
                            Glide.with(context).load(domainName.domainName + imgs[1]).into(gholder.iv2);
                            Glide.with(context).load(domainName.domainName + imgs[2]).into(gholder.iv3);
                            break;
                        case 3:
                            Glide.with(context).load(domainName.domainName + imgs[0]).into(gholder.iv1);
                            Glide.with(context).load(domainName.domainName + imgs[1]).into(gholder.iv2);
                            Glide.with(context).load(domainName.domainName + imgs[2]).into(gholder.iv3);
                            Glide.with(context).load(domainName.domainName + imgs[3]).into(gholder.iv4);
                            break;
                        case 4:
                            Glide.with(context).load(domainName.domainName + imgs[0]).into(gholder.iv1);
                            Glide.with(context).load(domainName.domainName + imgs[1]).into(gholder.iv2);
                            Glide.with(context).load(domainName.domainName + imgs[2]).into(gholder.iv3);
                            Glide.with(context).load(domainName.domainName + imgs[3]).into(gholder.iv4);
                            Glide.with(context).load(domainName.domainName + imgs[4]).into(gholder.iv5);
                            break;
                    }

                    //点击查看大图
                    if (gholder.iv1 != null && imgs.length > 0) {
                        // The listener captures the final imgs array and passes the relative path,
                        // without the domain prefix, as "imgpath". It is set again on every loop
                        // pass, and each pass sets the same target.
                        gholder.iv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigImgActivity.class);
                                intent.putExtra("imgpath", imgs[0]);
                                context.startActivity(intent);
                            }
                        });
                    }

                    if (gholder.iv2 != null && imgs.length > 1) {
                        gholder.iv2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigImgActivity.class);
                                intent.putExtra("imgpath", imgs[1]);
                                context.startActivity(intent);
                            }
                        });
                    }

                    if (gholder.iv3 != null && imgs.length > 2) {
                        gholder.iv3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigImgActivity.class);
                                intent.putExtra("imgpath", imgs[2]);
                                context.startActivity(intent);
                            }
                        });
                    }

                    if (gholder.iv4 != null && imgs.length > 3) {
                        gholder.iv4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigImgActivity.class);
                                intent.putExtra("imgpath", imgs[3]);
                                context.startActivity(intent);
                            }
                        });
                    }

                    if (gholder.iv5 != null && imgs.length > 4) {
                        gholder.iv5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BigImgActivity.class);
                                intent.putExtra("imgpath", imgs[4]);
                                context.startActivity(intent);
                            }
                        });
                    }
                }

            } else {
                gholder.ll_control.setVisibility(View.GONE);
            }

            // Anonymous listeners can capture only effectively final locals, and gholder is
            // reassigned above, so a final copy is taken.
            final GViewHolder finalGholder = gholder;
            gholder.commentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only reveals the comment box; the icon itself is hidden at each bind.
                    finalGholder.commentLinearLayout.setVisibility(View.VISIBLE);
                }
            });
            // The send button posts the text typed into the box.
            gholder.sendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A new client is made for each tap and is used only by the worker thread
                    // below.
                    HttpClient httpClient = new DefaultHttpClient();
                    // Android forbids network calls on the main thread, so the post runs on a new
                    // thread started per tap.
                    new Thread() {
                        @Override
                        public void run() {
                            String httpUrl = domainName.domainName + domainName.controller + "&a=user_life_circle_appraise_add";
                            HttpPost httpPost = new HttpPost(httpUrl);

                            //封装传递给服务器的数据
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            // Uses the thread's own getId below, which reads the same "id" field
                            // as the adapter's getId.
                            params.add(new BasicNameValuePair("ulc_id", getId(groupPosition)));
                            params.add(new BasicNameValuePair("uid", uid));
                            // The text is read on the worker thread when it runs, and the box is
                            // not cleared after sending.
                            params.add(new BasicNameValuePair("content", finalGholder.commentEditText.getText().toString()));
                            params.add(new BasicNameValuePair("apikey", apikey));

                            try {
                                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                                HttpResponse httpResponse = httpClient.execute(httpPost);

                                // Any status other than 200, or an IOException, ends the thread
                                // without a toast.
                                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                    String response = EntityUtils.toString(httpResponse.getEntity());
                                    Log.d("gxy", "服务器返回字符串：" + response);

                                    JSONObject object = null;
                                    // A local that shadows the field; it starts as "" so trim is
                                    // safe when parsing fails, and then the failure toast shows.
                                    String judge = "";
                                    try {
                                        object = new JSONObject(response);
                                        judge = object.getString("status");
                                        Log.d("gxy", "judge:" + judge);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Toast needs a Looper on the calling thread; prepare gives
                                    // this worker one and loop lets it deliver the toast. loop
                                    // returns when the looper quits, which ends the thread.
                                    Looper.prepare();
                                    // Only a "status" of "1", ignoring surrounding whitespace,
                                    // counts as success.
                                    if ("1".equals(judge.trim())) {
                                        Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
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

                        // Returns "" when the post has no "id", and the request still goes out
                        // with an empty ulc_id.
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
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        gholder.circle_report_to_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The listener captures parent and groupPosition, so a recycled row's icon acts for the
        // post it was last bound to.
        gholder.circle_zan_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // One Volley queue, built on the first tap, serves every tap. Volley delivers the
                // listeners on the main thread, so the toast needs no Looper here.
                String httpurl = domainName.domainName + domainName.controller + "&a=ulc_hits";
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(parent.getContext());
                }
                // StringRequest sends getParams as a form-encoded body for this POST.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("response", "response -> " + response);
                                // Shown for any reply that reaches the listener; the body is
                                // logged but not checked.
                                Toast.makeText(parent.getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap<>();
                        // The like sends only the post id, with no uid or apikey.
                        map.put("ulc_id", MyPostsAdapter.this.getId(groupPosition));
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Both getGroupId and getChildId return positions, so ids follow positions, not post
        // identity.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views found once per inflated post row; it is stored as the row's tag so recycled
     * rows skip findViewById.
     */
    private static class GViewHolder {
        CircleImageView headCircleImageView;
        ImageView commentImageView;
        public ImageView circle_report_to_image;
        TextView nameTextView, timeTextView, browseNumTextView, contentTextView, sendTextView;
        LinearLayout commentLinearLayout;
        EditText commentEditText;
        ImageView contentImageView;
        ImageView shareImageView;
        ImageView reportImageView;
        public ImageView circle_zan_image;
        /**
         * Last bound values, overwritten at each bind.
         */
        String head, name, time, browse, content, contentImage;

        LinearLayout ll_control;
        ImageView iv1;
        ImageView iv2;
        ImageView iv3;
        ImageView iv4;
        ImageView iv5;

    }

    /**
     * Tag for a comment row: its two text views and the strings last written into them.
     */
    public class CViewHolder {
        TextView nameTextView, inforTextView;
        String commentName, commentInfor;

    }

    /**
     * 获取到帖子的id
     */
    public String getId(int position) {
        String id = "";
        try {
            id = lists.get(position).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 默认联网方法: posts the text typed into the comment box of vh, the row of the post at
     * position.
     */
    public String submitComment(int position, GViewHolder vh) {

        // The same endpoint and field names as the send button's request.
        String url = domainName.domainName + domainName.controller + "&a=user_life_circle_appraise_add";
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The response timeout is 8000 ms; a timeout arrives as a failure callback.
        client.setResponseTimeout(8000);

        params.put("ulc_id", getId(position));
        params.put("uid", uid);
        params.put("content", vh.commentEditText.getText().toString());
        params.put("apikey", apikey);


        // AsyncHttpClient calls the handler back on the calling thread when that thread has a
        // Looper, so the toasts need no Looper of their own.
        client.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray comment = null;
                // A reply without a status must not pass for an earlier one.
                judge = null;
                try {
                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    comment = response.getJSONArray("data");
                    Log.d("datacircle", "aa:" + comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A status other than "1" shows no toast; a status of "1" with no "message" field
                // shows the message left by an earlier reply.
                if (judge != null && "1".equals(judge.trim())) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The message field may still hold an earlier reply's success text.
                Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

        // Always returns null; the outcome shows only as toasts.
        return null;
    }


}
