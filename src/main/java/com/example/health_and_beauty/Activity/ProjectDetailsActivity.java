/*
 * Shows a project's details. On create, two worker threads fetch the project record and its
 * comment list by HTTP POST. The project reply then starts a third fetch, for the hospital's other
 * projects, using the hospital id it carried. Workers store results in fields and hand them to the
 * main thread through runOnUiThread blocks or handler3, since views may only be touched there.
 * Taps go through onClick: they toggle the intro between three lines and full length, open the
 * hospital, post a rated comment, add the project to the cart through Volley, or dial the
 * hospital. The star rating reaches the posted comment only through starNumTextView's text.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.EvaluationAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.GlideImageLoader;
import com.example.health_and_beauty.myview.LinearLayoutForListView;
import com.youth.banner.Banner;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//项目详情页面
public class ProjectDetailsActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * projectId comes from the launching intent's "projectId" extra, while userid and apikey come
     * from the "user" preferences and stay null until something stores them there. All three are
     * read again in onResume.
     */
    String projectId,userid,apikey;
    LinearLayout backLinearLayout,allEvaluationLinearLayout,bookNowLinearLayout,onlineCustomeServiceLinearLayout;
    LinearLayoutForListView evaluationLinearLayoutForListView;
    TextView titleTextView,nameTextView,newPriceTextView,oldSmallPriceTextView,typeTextView,introTextView,twoIntroTextView,inforNameTextView,effectiveTimeTextView,priceTextView,starNumTextView,smallTimeTextView,bigTimeTextView,addressTextView,useRulesTextView;
    ImageView projectImageView,headImageView,evaluationSendImageView;
    EvaluationAdapter evaluationAdapter;
    EditText evaluationEditText;
        RatingBar ratingBar;
    /**
     * Written by the worker threads from server replies and read afterwards inside runOnUiThread
     * blocks. A field that a failed parse leaves unset keeps its earlier value, which is null on
     * the first load.
     */
    String originalprice,currentprice,servicetime,useRules,starttime,endtime,hospitalName,hospitalAddress,content,privilegecontent,product,projectName,message,judge,phone,evaluationNum;
    private String more_price,more_project;
    /**
     * Comments keyed by their position in the reply's data array, 0 to length-1. A later load
     * overwrites the same keys.
     */
    HashMap<Integer,JSONObject> comment=new HashMap<>();
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Full image URLs for the banner, rebuilt from the "photos" string on each project load.
     */
    private List<String> images=new ArrayList<>();
    /**
     * 没有开始状态
     */
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    /**
     * 收缩状态
     */
    private static final int SHRINK_UP_STATE = 1;
    /**
     * 展开状态
     */
    private static final int SPREAD_STATE = 2;
    /**
     * 正文默认展示最大行数
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /**
     * 展开与收缩
     */
    private int mState = SHRINK_UP_STATE;
    /**
     * After each toggle, onClick keeps exactly one of these visible: mImageSpread while the intro
     * is collapsed, mImageShrinkUp while it is expanded.
     */
    private ImageView mImageShrinkUp, mImageSpread;
    private RelativeLayout show_more;
    private Banner banner;
    /**
     * URLs are built as domainName.domainName + domainName.controller + "&a=<action>", so each
     * request picks its server action through the a parameter. Photo paths get
     * domainName.domainName alone as their prefix.
     */
    DomainName domainName=new DomainName();
    private Context context;
    private LinearLayout ll_hosptail;
    /**
     * Hospital id from the project reply's "hospital" field. It stays null until that reply is
     * parsed, and both the hospital screen and the more-projects request send it.
     */
    private String hid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_details);
        context=this;
        preferences=getSharedPreferences("user",MODE_PRIVATE);
        editor=preferences.edit();
        // getString returns null for a missing key, so a user who never logged in has a null
        // userid and apikey.
        apikey = preferences.getString("apikey",null);
        userid = preferences.getString("userid",null);
        projectId=getIntent().getStringExtra("projectId");
        // Views must be found before initEvents attaches listeners and before any worker posts
        // results to them.
        initView();
        initEvents();
        // 初始加载数据
        new Thread(runnable).start();
        // The project and comment fetches run in parallel, and neither is guaranteed to finish
        // first. The more-projects fetch is not started here because it needs hid, which only the
        // project reply supplies.
        new Thread(runnable3).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        apikey = preferences.getString("apikey",null);
        userid = preferences.getString("userid",null);
        // Reading these again on resume lets a login saved to the same preferences by another
        // screen take effect here without recreating the activity.
        projectId=getIntent().getStringExtra("projectId");
    }

    private void initView() {
        backLinearLayout= (LinearLayout) findViewById(R.id.back_layout);
        titleTextView= (TextView) findViewById(R.id.project_title_text);
        nameTextView= (TextView) findViewById(R.id.project_name_text);
        headImageView= (ImageView) findViewById(R.id.project_hospital_head_image);
        newPriceTextView= (TextView) findViewById(R.id.project_new_price_text);
        oldSmallPriceTextView= (TextView) findViewById(R.id.project_old_small_price_text);
        typeTextView= (TextView) findViewById(R.id.project_type_text);
        introTextView= (TextView) findViewById(R.id.text_content);
        hospitalNameTextView= (TextView) findViewById(R.id.project_hospital_name_text);
        addressTextView= (TextView) findViewById(R.id.project_hospital_address_text);
        inforNameTextView= (TextView) findViewById(R.id.project_infor_name_text);
        effectiveTimeTextView= (TextView) findViewById(R.id.project_effective_time_text);
        priceTextView= (TextView) findViewById(R.id.project_infor_price_text);
        evaluationEditText= (EditText) findViewById(R.id.project_evaluation_edit);
        evaluationSendImageView= (ImageView) findViewById(R.id.project_evaluation_send_image);
        ratingBar= (RatingBar) findViewById(R.id.project_grade_ratingbar);
        starNumTextView= (TextView) findViewById(R.id.project_star_number_text);
        smallTimeTextView= (TextView) findViewById(R.id.project_small_time_text);
        bigTimeTextView= (TextView) findViewById(R.id.project_big_time_text);
        allEvaluationLinearLayout= (LinearLayout) findViewById(R.id.project_all_evaluation_layout);
        evaluationLinearLayoutForListView= (LinearLayoutForListView) findViewById(R.id.project_evaluation_listview);
        bookNowLinearLayout= (LinearLayout) findViewById(R.id.project_book_now_layout);
        onlineCustomeServiceLinearLayout= (LinearLayout) findViewById(R.id.project_online_custome_service_layout);
        useRulesTextView= (TextView) findViewById(R.id.product_use_rules_text);
        float currentRating = ratingBar.getRating();// 小数评分
        ratingBar.setRating(currentRating);          // 设置显示，可有可无
        ratingBar.setFocusable(false);   // 设置失去焦点，可有可无
        ratingBar.setOnRatingBarChangeListener(this); // 监听变化，重要
        banner=(Banner) this.findViewById(R.id.banner);
        show_more=(RelativeLayout)findViewById(R.id.show_more);
        show_more.setOnClickListener(this);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        ll_hosptail=(LinearLayout)findViewById(R.id.ll_hosptail);

    }

    /**
     * show_more and the rating bar get their listeners in initView instead.
     */
    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        onlineCustomeServiceLinearLayout.setOnClickListener(this);
        evaluationSendImageView.setOnClickListener(this);
        bookNowLinearLayout.setOnClickListener(this);
        ll_hosptail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every listened view routes here by id; an id without a case is ignored.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.show_more:
                // Example: the intro starts collapsed (mState is SHRINK_UP_STATE), so the first
                // tap lifts the limit to Integer.MAX_VALUE lines and a second tap brings it back
                // to 3.
                if (mState == SPREAD_STATE) {
                    // 如果当前是展开状态，则进行收缩操作，并且把状态置为收缩状态
                    introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    introTextView.requestLayout();
                    mImageShrinkUp.setVisibility(View.GONE);
                    mImageSpread.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    introTextView.setMaxLines(Integer.MAX_VALUE);
                    introTextView.requestLayout();
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    mImageSpread.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
            case R.id.ll_hosptail:
                Intent intent1=new Intent(this,HospitalDetailsActivity.class);
                // hid is null if the project reply has not arrived yet or did not parse.
                intent1.putExtra("id",hid);
                startActivity(intent1);
                break;
            case R.id.project_evaluation_send_image:
                // The comment is posted only when Comment.GoToLogin(userid, context) returns 1;
                // any other result skips the request. Each tap starts a new thread, so runnable2's
                // Looper.prepare runs once per thread, as Looper requires.
                if(1==Comment.GoToLogin(userid,context)){
                    new Thread(runnable2).start();
                }
                break;
            case R.id.project_book_now_layout:
                // Adding to the cart likewise goes ahead only when GoToLogin returns 1.
                if(1==Comment.GoToLogin(userid,context)){
                    addProToshoppingCar();
                }
                break;
            case R.id.project_online_custome_service_layout:
                if(1==Comment.GoToLogin(userid,context)){
                    Intent intent2 = new Intent(Intent.ACTION_DIAL);
                    // phone comes from the project reply. ACTION_DIAL only opens the dialer with
                    // the number filled in. resolveActivity returns null when no app handles the
                    // intent, and starting it anyway would throw ActivityNotFoundException.
                    intent2.setData(Uri.parse("tel:" + phone));
                    if (intent2.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent2);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * The screen's one Volley queue, made on the first booking tap and reused by later ones.
     */
    private RequestQueue mQueue;
/*购物车*/
private void addProToshoppingCar() {
    String httpurl = domainName.domainName + domainName.controller + "&a=shopcart_add_proj";//服务器数据的加载
    // The application context is used, so the queue's context reference is not this activity.
    if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
    StringRequest request = new StringRequest(Request.Method.POST, httpurl,
            new Response.Listener<String>() {//回调结果
                @Override
                public void onResponse(String response) {
                    try {
                        // Volley delivers onResponse on the main thread, so runOnUiThread runs the
                        // block at once. A reply lacking "message" or "status" throws
                        // JSONException and shows nothing.
                        JSONObject object=new JSONObject(response);
                        final String msg=object.getString("message");
                        final String statu=object.getString("status");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ProjectDetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                                // Only status "1" opens the cart screen; any other status just
                                // shows the server's message.
                                if("1".equals(statu)){
                                    Intent intent=new Intent(ProjectDetailsActivity.this,ShoppingCar2Activity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {//回调异常
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }
    ) {
        @Override
        protected Map<String, String> getParams(){
            Map<String, String> map = new HashMap<String, String>();
            map.put("pid",projectId);
            // Each tap adds a quantity of one.
            map.put("num","1");
            // This sends the static DomainName.apikey, not the apikey from preferences that the
            // other requests send.
            map.put("apikey",DomainName.apikey);
            map.put("uid",userid);
            return map;
        }
    };
    mQueue.add(request);
}
    /*滑动星星数量改变*/
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Example: dragging to three and a half stars shows "3.5". runnable2 later posts this text
        // as the grade, so the grade is whatever this view shows when send is tapped.
        starNumTextView.setText(rating+"");
    }
    /*
    * 初始请求服务器数据
    * */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=particular_project");
//                路由接口
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("pid",projectId));
                parameters.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Any status other than 200 skips both parsing and the UI update, which leaves the
                // project views unfilled and runnable4 never started.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String data = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array = object.getJSONArray("data");
                        // Only the first element of data is read. An empty array throws
                        // JSONException, which is caught, and the fields keep their earlier
                        // values.
                        JSONObject object2 = (JSONObject) array.get(0);
                        product=object2.getString("photos");
                        projectName=object2.getString("name");
                        currentprice=object2.getString("currentprice");
                        originalprice=object2.getString("originalprice");
                        privilegecontent=object2.getString("privilegecontent");
                        content=object2.getString("content");
                        hospitalName=object2.getString("user");
                        hospitalAddress=object2.getString("address");
                        servicetime=object2.getString("servicetime");
                        useRules=object2.getString("serviceregulations");
                        starttime=object2.getString("starttime");
                        endtime=object2.getString("endtime");
                        phone=object2.getString("phone");
                        hid=object2.getString("hospital");
                        // comment[0].count is read after the project fields, so a missing comment
                        // array costs only evaluationNum.
                        JSONArray array2=object.getJSONArray("comment");
                        JSONObject object4=(JSONObject)array2.get(0);
                        evaluationNum=object4.getString("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Started here, after the worker has assigned hid, so the
                            // more-projects request carries this project's hospital id.
                            new Thread(runnable4).start();
                             nameTextView.setText(projectName);
                             newPriceTextView.setText(currentprice);
                             oldSmallPriceTextView.setText(originalprice);
                             oldSmallPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                             introTextView.setText(content);
                             hospitalNameTextView.setText(hospitalName);
                             addressTextView.setText(hospitalAddress);
                             effectiveTimeTextView.setText(servicetime);
                             useRulesTextView.setText(useRules);
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            if(starttime!=null) {
                                 // starttime is read as seconds since the epoch and multiplied by
                                 // 1000 to get the milliseconds Date takes; for example, 90
                                 // becomes 90000 ms. When starttime is null, smallTime keeps its
                                 // previous value.
                                 smallTime = sdf.format(new Date(Long.valueOf(starttime)*1000L));
                            }
                             smallTimeTextView.setText(smallTime);
                            if(endtime!=null) {
                                // Same seconds-to-milliseconds conversion for the end time.
                                // bigTime is left unchanged when endtime is null.
                                bigTime = sdf.format(new Date(Long.valueOf(endtime)*1000L));
                            }
                             bigTimeTextView.setText(bigTime);

                            banner.setImageLoader(new GlideImageLoader());
                            // "photos" is split on '|', escaped because split takes a regex. For
                            // "a.jpg|b-1.jpg||c.jpg", only a.jpg and c.jpg are kept: empty parts
                            // and parts containing '-' or ',' are dropped. Each kept part is
                            // prefixed with domainName. A reply that did not parse leaves no photos.
                            String []photoPaths=product!=null ? product.split("\\|") : new String[0];

                            // Cleared first, so a repeated load does not append a second copy of
                            // the URLs.
                            images.clear();
                            for (int i=0;i<photoPaths.length;i++){
                                if(photoPaths[i]!=null && !TextUtils.isEmpty(photoPaths[i])){
                                    if(!photoPaths[i].contains("-")&&!photoPaths[i].contains(",")){
                                        images.add(domainName.domainName+photoPaths[i]);
                                    }
                                }
                            }

                            // The banner shows the rebuilt list only after setImages is followed
                            // by start.
                            banner.setImages(images);
                            banner.start();
                        }
                    });
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /*发表评论*/
    Runnable runnable2=new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=hospital_project_appraise_sub");
//                路由接口
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("uid",userid));
                parameters.add(new BasicNameValuePair("pid",projectId));
                // Grade and content are read from the views when the thread runs, so the posted
                // values are whatever the rating text and edit box hold at that moment.
                parameters.add(new BasicNameValuePair("grade",starNumTextView.getText().toString()));
                parameters.add(new BasicNameValuePair("content",evaluationEditText.getText().toString()));
                // The picture field is always sent empty.
                parameters.add(new BasicNameValuePair("picture",""));
                parameters.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // On any status other than 200, no toast is shown and the thread simply ends.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String data = EntityUtils.toString(httpResponse.getEntity());
                    // Reset first, so a reply that does not parse shows as a failure, not as the
                    // outcome of an earlier comment.
                    judge=null;
                    message="评论失败";
                    try {
                        JSONObject object = new JSONObject(data);
                        judge=object.getString("status");
                        message=object.getString("message");
                        JSONArray array=object.getJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Toast needs a Looper on the calling thread, hence prepare. loop keeps this
                    // worker thread processing its queue after the toast is queued, until the quit
                    // posted below.
                    Looper.prepare();
                    if(judge!=null && "1".equals(judge.trim())){
                        Toast.makeText(ProjectDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ProjectDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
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
    };
    /*获取全部评论*/
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String response = (String) msg.obj;
//           获取全部评论中的数据
            evaluationAdapter=new EvaluationAdapter(ProjectDetailsActivity.this,response);
            evaluationAdapter.notifyDataSetChanged();
            evaluationLinearLayoutForListView.setAdapter(evaluationAdapter);
        }
    };
  /*全部评论*/
    Runnable runnable3=new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=hospital_project_appraise");
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("pid",projectId));
                parameters.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String data = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array=object.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            // Each element is cast to JSONObject and stored under its array index.
                            comment.put(i,(JSONObject)array.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw reply is passed on even when the parse above failed, so the adapter
                    // still receives the string.
                    Message msg = new Message();
                    msg.obj = data;
                    handler3.sendMessage(msg);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Formatted start and end times, which the project reply's UI block fills. Each keeps its
     * previous value when the matching timestamp is null.
     */
    String smallTime,bigTime;

    /**
     * Assigned in initView together with the other views.
     */
    TextView hospitalNameTextView;
    /**更多项目***/
    Runnable runnable4=new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=hospital_project");
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                // hid is the value runnable set before starting this thread. This request sends
                // hid and run=1 but no apikey.
                parameters.add(new BasicNameValuePair("hid",hid));
                Log.e("hid",""+hid);
                parameters.add(new BasicNameValuePair("run","1"));
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String data = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array=object.getJSONArray("data");
                        // Only the first project in the reply is used, as a single name and price.
                        JSONObject object1=(JSONObject)array.get(0);
                        more_project=object1.getString("name");
                        more_price=object1.getString("currentprice");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If parsing failed, these views show whatever more_project and
                            // more_price last held.
                            inforNameTextView.setText(more_project);
                            priceTextView.setText(more_price);
                        }
                    });
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
}
