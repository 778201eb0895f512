/*
 * Binds a list of circle posts to rows and wires each row's actions to the server. getView fills a
 * recycled row through its ViewHolder with the avatar, name, a timestamp in seconds, text, like
 * count, up to five photos and the comments already attached to the post. Photo taps go out
 * through the SetBigImg callback and report taps start ReportActivity. Likes and comments are
 * posted to DomainName's controller: likes through Volley, comments on a plain background thread
 * whose result is shown as a toast through mainHandler. Likes and comments are sent only after
 * Comment.GoToLogin passes for the uid given at construction.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.example.health_and_beauty.Activity.ReportActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Appraise;
import com.example.health_and_beauty.bean.CircleContent;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

//圈子列表适配器：点赞、评论、举报、看大图
public class CircleAdapter2 extends BaseAdapter {

    /**
     * Held by reference, not copied, so the caller's later changes to it show once
     * notifyDataSetChanged is called; getCount reads its size directly.
     */
    private List<CircleContent> lists;
    private Context context;
    private String uid;
    /**
     * Read once from the "user" preferences at construction and sent with every comment; a key
     * saved after the adapter is built is not picked up.
     */
    private String apikey;
    /**
     * Optional; while it is null, photo taps do nothing.
     */
    private SetBigImg setBigImg;
    /**
     * Tied to the main looper so that sendComment's worker thread can show its toast on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 点击图片时把图片相对路径交给圈子页面显示大图
    public interface SetBigImg {
        /**
         * Receives the photo's path exactly as stored in the post, without the DomainName prefix
         * that getView adds for loading.
         */
        void setBigImg(String url);
    }

    public CircleAdapter2(List<CircleContent> lists, Context context, String uid) {
        this.lists = lists;
        this.context = context;
        this.uid = uid;
        this.apikey = context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("apikey", null);
    }

    /**
     * Listeners read this field at click time, so setting it later also takes effect for rows
     * already on screen.
     */
    public void setBigImg(SetBigImg setBigImg) {
        this.setBigImg = setBigImg;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // convertView is null only when there is no row to recycle; otherwise the holder saved in
        // its tag is reused, so every field below must be reset for the new post.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.circle, null);
            holder = new ViewHolder();
            holder.civ_circle = (CircleImageView) convertView.findViewById(R.id.civ_circle);
            holder.tv_circle_name = (TextView) convertView.findViewById(R.id.tv_circle_name);
            holder.tv_circle_time = (TextView) convertView.findViewById(R.id.tv_circle_time);
            holder.iv_circle_jubao = (ImageView) convertView.findViewById(R.id.iv_circle_jubao);
            holder.tv_circle_content = (TextView) convertView.findViewById(R.id.tv_circle_content);
            holder.imgs[0] = (ImageView) convertView.findViewById(R.id.iv_circle_img1);
            holder.imgs[1] = (ImageView) convertView.findViewById(R.id.iv_circle_img2);
            holder.imgs[2] = (ImageView) convertView.findViewById(R.id.iv_circle_img3);
            holder.imgs[3] = (ImageView) convertView.findViewById(R.id.iv_circle_img4);
            holder.imgs[4] = (ImageView) convertView.findViewById(R.id.iv_circle_img5);
            holder.tv_dianzan_sum = (TextView) convertView.findViewById(R.id.tv_dianzan_sum);
            holder.iv_circle_dianzan = (ImageView) convertView.findViewById(R.id.iv_circle_dianzan);
            holder.iv_circle_pinglun = (ImageView) convertView.findViewById(R.id.iv_circle_pinglun);
            holder.lv_circle = (LinearLayout) convertView.findViewById(R.id.lv_circle);
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.circle_comment_layout);
            holder.commentEdit = (EditText) convertView.findViewById(R.id.circle_comment_edit);
            holder.sendText = (TextView) convertView.findViewById(R.id.circle_send_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CircleContent content = lists.get(position);

        // 用户头像
        String head = content.getPic();
        if (head != null && !head.equals("")) {
            // Avatars that are already absolute URLs are loaded as they are, and relative paths
            // get the DomainName prefix; a null or empty avatar loads nothing.
            if (head.startsWith("http")) {
                ImageLoader.getInstance().displayImage(head, holder.civ_circle);
            } else {
                ImageLoader.getInstance().displayImage(DomainName.domainName + head, holder.civ_circle);
            }
        }
        holder.tv_circle_name.setText(content.getUser());
        // 时间：秒
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // The server time is in seconds, so it is multiplied by 1000 for Date; for example,
            // "1500000000" becomes 1500000000000 ms. Text that does not parse, including null, is
            // shown raw by the catch.
            holder.tv_circle_time.setText(sdf.format(new Date(Long.valueOf(content.getTime()) * 1000)));
        } catch (NumberFormatException e) {
            holder.tv_circle_time.setText(content.getTime());
        }
        holder.tv_circle_content.setText(content.getContent());
        holder.tv_dianzan_sum.setText(content.getHits());

        // 圈子图片，最多5张
        final String[] imgs = content.getPhotolist() == null ? new String[0] : content.getPhotolist().split(",");
        // photolist is a comma-separated list of relative paths, and a null list means no photos.
        // All five slots are always walked so that slots left over from a recycled row get hidden.
        // For example, "a.jpg,,b.jpg" shows a.jpg in slot 0, hides slot 1 and shows b.jpg in slot
        // 2; entries past the fifth are ignored.
        for (int i = 0; i < 5; i++) {
            if (i < imgs.length && !imgs[i].equals("")) {
                final String img = imgs[i];
                holder.imgs[i].setVisibility(View.VISIBLE);
                Glide.with(context).load(DomainName.domainName + img).into(holder.imgs[i]);
                holder.imgs[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (setBigImg != null) {
                            setBigImg.setBigImg(img);
                        }
                    }
                });
            } else {
                holder.imgs[i].setVisibility(View.GONE);
                // Clearing the listener stops a hidden slot from reporting a photo that belonged
                // to the row's previous post.
                holder.imgs[i].setOnClickListener(null);
            }
        }

        // 评论列表
        holder.lv_circle.removeAllViews();
        // The rows were cleared just above because a recycled layout still holds the previous
        // post's comments; one circleitem is then inflated per appraise, in list order.
        List<Appraise> appraises = content.getAppraises();
        if (appraises != null) {
            for (Appraise appraise : appraises) {
                View item = LayoutInflater.from(context).inflate(R.layout.circleitem, holder.lv_circle, false);
                ((TextView) item.findViewById(R.id.tv_item_name)).setText(appraise.getUser() + "：");
                ((TextView) item.findViewById(R.id.tv_item_content)).setText(appraise.getContent2());
                holder.lv_circle.addView(item);
            }
        }

        // 点赞
        holder.iv_circle_dianzan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request is sent only when GoToLogin returns 1; any other result sends
                // nothing.
                if (1 == Comment.GoToLogin(uid, context)) {
                    zan(content.getId());
                }
            }
        });
        // 显示评论输入框
        holder.iv_circle_pinglun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only reveals the input; nothing is sent until sendText is tapped.
                holder.commentLayout.setVisibility(View.VISIBLE);
            }
        });
        // 发送评论
        holder.sendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text as typed, empty or not, then clears and hides the input at once,
                // without waiting for the server's reply.
                if (1 == Comment.GoToLogin(uid, context)) {
                    sendComment(content.getId(), holder.commentEdit.getText().toString());
                    holder.commentEdit.setText("");
                    holder.commentLayout.setVisibility(View.GONE);
                }
            }
        });
        // 举报
        holder.iv_circle_jubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ReportActivity receives the post id under the "circleId" extra.
                Intent intent = new Intent(context, ReportActivity.class);
                intent.putExtra("circleId", content.getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Posts ulc_id to the ulc_hits action. Volley delivers both callbacks on the main thread, so
     * the toast needs no handler. The like count shown on screen is not changed here.
     */
    private void zan(final String id) {
        String httpurl = DomainName.domainName + DomainName.controller + "&a=ulc_hits";
        // A new request queue is created for each like click.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful HTTP response counts as a like; the body is not read.
                Toast.makeText(context, "点赞成功", Toast.LENGTH_SHORT).show();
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
                map.put("ulc_id", id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Runs the HTTP exchange off the UI thread, sending the post id, uid, text and apikey as a
     * UTF-8 form.
     */
    private void sendComment(final String id, final String contentString) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=user_life_circle_appraise_add");
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("ulc_id", id));
                    params.add(new BasicNameValuePair("uid", uid));
                    params.add(new BasicNameValuePair("content", contentString));
                    params.add(new BasicNameValuePair("apikey", apikey));
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    // Non-200 replies and IOExceptions end silently, with no toast.
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        String msg = EntityUtils.toString(httpResponse.getEntity());
                        // Starts empty so that a reply that is not JSON, or has no status, falls
                        // through to the failure toast.
                        String judge = "";
                        try {
                            judge = new JSONObject(msg).getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success needs status to read "1" after trimming; for example, " 1 "
                        // passes and "0" fails.
                        final boolean ok = judge.trim().equals("1");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, ok ? "评论成功" : "评论失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static class ViewHolder {
        CircleImageView civ_circle; // 头像
        TextView tv_circle_name; // 用户名
        TextView tv_circle_time; // 时间
        ImageView iv_circle_jubao; // 举报
        TextView tv_circle_content; // 内容
        /**
         * Five views, matching the five photo slots that getView walks.
         */
        ImageView[] imgs = new ImageView[5]; // 圈子图片
        TextView tv_dianzan_sum; // 点赞人数
        ImageView iv_circle_dianzan; // 点赞
        ImageView iv_circle_pinglun; // 评论
        LinearLayout lv_circle; // 评论列表
        LinearLayout commentLayout; // 评论输入
        EditText commentEdit; // 评论内容
        TextView sendText; // 评论发送
    }
}
