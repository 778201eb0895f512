/*
 * Shows a paged list of circle posts loaded from the server. A worker thread posts the current
 * page number, parses the JSON reply into CircleContent rows with their appraisals, and hands them
 * to a handler on the main thread, which merges them into the list the adapter shows. The fields
 * page and loading tie the steps together: onResume fetches the current page, a footer tap fetches
 * the next one while none runs, and onPause resets page to 1 so the next resume reloads from the
 * start. Tapping a post picture shows it large over the list until the large image is tapped.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.Adapter.CircleAdapter2;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Appraise;
import com.example.health_and_beauty.bean.CircleContent;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

//这是圈子fragment
public class CircleFragment extends Fragment {

    /**
     * Next page number to request, read and advanced on the worker thread and reset to 1 by
     * onPause; starting at 1 makes the first load replace the rows.
     */
    private int page = 1;
    private TextView tv_loadmore;
    /**
     * Static, so these hold the views of the instance whose onCreateView ran last; the picture
     * callback and the large image's click listener switch between them.
     */
    public static ListView lv_circle;
    public static ImageView iv_circle;
    private View view;
    private List<CircleContent> lists;
    private CircleAdapter2 adapter;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private String uid;
    /** True while a request thread runs; load more starts no second one meanwhile. */
    private boolean loading;
    /**
     * This handler is created along with the fragment on the main thread, so handleMessage runs
     * there. Every message, whatever its what, reveals the list and ends the loading; message 0
     * brings a page in obj, arg1 is that page, and page 1 replaces the rows while a later page is
     * appended to them. Message 1 comes when a request thread ends, also after a failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.findViewById(R.id.loadingbar).setVisibility(View.GONE);
            lv_circle.setVisibility(View.VISIBLE);
            loading = false;
            if (msg.what == 0) {
                if (msg.arg1 == 1) lists.clear();
                lists.addAll((List<CircleContent>) msg.obj);
                adapter.notifyDataSetChanged();
            }
            tv_loadmore.setVisibility(View.VISIBLE);
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_circle2, container, false);
        // Reads the stored user id from the "user" preferences, null when none is stored; it goes
        // to the adapter and is not sent with the page request.
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();
        uid = preferences.getString("userid", null);
        lv_circle = (ListView) view.findViewById(R.id.lv_circle);
        iv_circle = (ImageView) view.findViewById(R.id.iv_circle);
        // The footer with the load-more text is inflated without a parent and added before
        // setAdapter, so it sits below the last row.
        View footV = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        lv_circle.addFooterView(footV);
        tv_loadmore = (TextView) footV.findViewById(R.id.tv_loadmore);
        lists = new ArrayList<>();
        // The adapter holds this same lists instance. The worker thread builds the page, and the
        // handler puts it into lists on the main thread and notifies.
        adapter = new CircleAdapter2(lists, getActivity(), uid);
        lv_circle.setAdapter(adapter);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap starts a request thread for whatever page currently holds, unless one runs.
                if (!loading) {
                    loading = true;
                    new Thread(runnable).start();
                }
            }
        });
        // The adapter reports a tapped picture by its path, which is appended to
        // DomainName.domainName to build the URL; the list is hidden, HomeActivity.isBigimg is
        // set, and Glide shows a placeholder until the image arrives.
        adapter.setBigImg(new CircleAdapter2.SetBigImg() {
            @Override
            public void setBigImg(String url) {
                iv_circle.setVisibility(View.VISIBLE);
                lv_circle.setVisibility(View.GONE);
                HomeActivity.isBigimg = true;
                Glide.with(getActivity()).load(DomainName.domainName + url)
                        .placeholder(R.drawable.placeholder).into(iv_circle);
            }
        });
        // Tapping the large image hides it and shows the list again; no request is made and the
        // rows stay as they were.
        iv_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_circle.setVisibility(View.GONE);
                lv_circle.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    /**
     * Runs on a thread started by onResume or the footer tap: it POSTs the current page as the
     * form field pages to the user_life_circle action and turns a 200 reply into at most one page
     * message; any other status is only logged.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=user_life_circle");
                List<NameValuePair> listNV = new ArrayList<>();
                // page + "" sends the number as text, so the second load posts pages=2.
                listNV.add(new BasicNameValuePair("pages", page + ""));
                httpPost.setEntity(new UrlEncodedFormEntity(listNV, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String responseMsg = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(responseMsg);
                        // Both keys are read before anything else, so a reply lacking status or
                        // data throws here and produces neither the end-of-data footer text nor a
                        // page message.
                        String status = jsonObject.getString("status");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // For an empty array the footer text is changed through the handler
                        // because this is the worker thread. If status is also "1", the block
                        // below still advances page, and the shown rows stay.
                        if (jsonArray.length() == 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_loadmore.setText("已加载全部数据！");
                                    tv_loadmore.setTextColor(Color.parseColor("#999999"));
                                }
                            });
                        }
                        // Any other status sends no page message, so the shown rows stay and only
                        // the message from the finally block ends the loading.
                        if ("1".equals(status)) {
                            // "load more" appends the next page to the shown items. If a
                            // JSONException is thrown, no page message is sent.
                            List<CircleContent> lists = new ArrayList<>();
                            // Every field is read with getString, which throws on a missing key,
                            // so one incomplete post drops the whole page and page is not
                            // advanced.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                CircleContent content = new CircleContent();
                                content.setUlc_id(jsonObject1.getString("ulc_id"));
                                content.setUser(jsonObject1.getString("user"));
                                content.setPic(jsonObject1.getString("pic"));
                                content.setId(jsonObject1.getString("id"));
                                content.setUid(jsonObject1.getString("uid"));
                                content.setTitle(jsonObject1.getString("title"));
                                content.setContent(jsonObject1.getString("content"));
                                content.setPhotolist(jsonObject1.getString("photolist"));
                                content.setContent1(jsonObject1.getString("content1"));
                                content.setPhotolist1(jsonObject1.getString("photolist1"));
                                content.setContent2(jsonObject1.getString("content2"));
                                content.setPhotolist2(jsonObject1.getString("photolist2"));
                                content.setTime(jsonObject1.getString("time"));
                                content.setIspass(jsonObject1.getString("ispass"));
                                content.setJubao(jsonObject1.getString("jubao"));
                                content.setIsdel(jsonObject1.getString("isdel"));
                                content.setHits(jsonObject1.getString("hits"));
                                //设置相应列表
                                JSONArray jsonArray2 = jsonObject1.getJSONArray("appraise");
                                List<Appraise> appraises = new ArrayList<>();
                                if (jsonArray2.length() != 0) {
                                    for (int k = 0; k < jsonArray2.length(); k++) {
                                        JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                                        Appraise appraise = new Appraise(jsonObject2.getString("id"),
                                                jsonObject2.getString("content2"), jsonObject2.getString("time"),
                                                jsonObject2.getString("is_del"),
                                                jsonObject2.getString("user"), jsonObject2.getString("pic"));
                                        appraises.add(appraise);
                                    }
                                }
                                // A post without appraisals gets null instead of an empty list, so
                                // readers of its appraisals must expect null.
                                if (appraises.size() == 0) {
                                    appraises = null;
                                }
                                content.setAppraises(appraises);
                                lists.add(content);
                            }
                            // The message carries the page before the increment: with page 3, arg1
                            // is 3 and page becomes 4, so the handler appends; only page 1 clears
                            // the rows first. The local list shadows the field, so the field list
                            // is touched only on the main thread.
                            handler.obtainMessage(0, page++, 0, lists).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // On success this follows the page message, so the handler runs twice: first with
                // the rows, then only to hide the loading bar again, show the footer and clear
                // loading.
                handler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void onResume() {
        // loading is set before the thread starts, so a footer tap during this load starts no
        // second request; after a pause page is back at 1, so returning reloads the first page and
        // the handler replaces the rows.
        loading = true;
        new Thread(runnable).start();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Resetting here means the page count holds only while the fragment stays resumed.
        page = 1;
        super.onPause();
    }
}
