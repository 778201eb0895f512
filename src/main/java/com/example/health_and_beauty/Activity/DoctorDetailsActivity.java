/*
 * Shows one doctor's profile, evaluations, promotion projects, cases and activity posts, and
 * handles follow, chat, call, booking and evaluation actions. onCreate reads the user id and API
 * key from the "user" preferences and the doctor id from the intent. It then starts three worker
 * threads at once: runnable loads the profile, runnable3 loads the first page of evaluations, and
 * runnable5 loads the two authenticity-query entries. Results reach the screen through
 * runOnUiThread, handler (the project, case and activity pagers) and handler3 (evaluationList,
 * which evaluationAdapter displays). Posting an evaluation through runnable2 restarts runnable3
 * from page 1, with the shared page counter guarded by runnable3's monitor.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Adapter.AnliAdapter;
import com.example.health_and_beauty.Adapter.DoctorCircleAdapter;
import com.example.health_and_beauty.Adapter.DoctorEvaluationAdapter;
import com.example.health_and_beauty.Adapter.DongtaiAdapter;
import com.example.health_and_beauty.Adapter.LoveTheWallAdapter;
import com.example.health_and_beauty.Adapter.TuiguangAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Anli;
import com.example.health_and_beauty.bean.Dongtai;
import com.example.health_and_beauty.bean.Tuiguang;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.Chat2Activity;
import com.example.health_and_beauty.huanxin.VoiceCallActivity;
import com.example.health_and_beauty.myview.HorizontalListView;
import com.example.health_and_beauty.myview.LinearLayoutForListView;
import com.example.health_and_beauty.myview.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/*
* 医生详情
*
* */
public class DoctorDetailsActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Private "user" preferences. userid and apikey are read from them in onCreate and again in
     * onResume; either is null when the key is absent.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    /**
     * 数据
     */
    // 医师详情
    String name;
    String pic;
    String position;
    String hospitalName;
    String hospitalAddress;
    String onlineQuestion;
    String telephoneConsultation;
    String beautyConsultant;
    String appointmentRegistration;
    String pointKnife;
    String intro;
    String serviceTime;
    private String phone;
    HashMap<Integer, JSONObject> content = new HashMap<>();
    // 认证查询
    String oneContent;
    /**
     * Filled by runnable5 from the first two entries of its reply. onClick compares oneContent
     * with two fixed labels to decide which query value to open.
     */
    String oneAuthenticityQuery;
    String twoContent;
    String twoAuthenticityQuery;

    /**
     * Status and message of the latest evaluation submission or follow request. They are written
     * from runnable2's worker thread and from the follow callback, and read to pick and show the
     * toast.
     */
    String judge;
    String message;
    /**
     * The text "1" selects the certified badge in runnable's UI update; any other value shows the
     * not-certified badge.
     */
    private String isShow;// 认证状态
    /**
     * 设置控件
     */
    LinearLayout backLinearLayout;
    CircleImageView headImageView;
    ImageView certificationImageView;
    TextView stateTextView;
    TextView afternoonTimeTextView;
    TextView nameTextView;
    TextView positionTextView;
    TextView hospitalNameTextView;
    TextView hospitalAddressTextView;
    LinearLayout attentionLinearLayout;
    TextView appointmentRegistrationTextView;
    TextView introTextView;
    DoctorCircleAdapter circleAdapter;
    LoveTheWallAdapter loveTheWallAdapter;
    LinearLayoutForListView loveTheWallLinearLayoutForListView;
    DoctorEvaluationAdapter evaluationAdapter;
    MyListView evaluationListView;
    EditText evaluationEditText;
    ImageView evaluationSendImageView;
    TextView starNumTextView;
    LinearLayout allEvaluationLinearLayout;
    RatingBar ratingBar;
    TextView authenticityQueryTextView;
    TextView placeNameTextView;
    TextView placeAddressTextView;
    LinearLayout beautyConsultantLinearLayout;
    LinearLayout appointmentRegistrationLinearLayout;
    private RelativeLayout show_more;
    private RelativeLayout show_more2;
    private ImageView mImageShrinkUp2;
    private ImageView mImageSpread2;
    /**
     * Each screen keeps its own state, shared by both show_more toggles. Toggling one changes
     * what the next tap on the other does.
     */
    private int mState = 1;
    private static final int SHRINK_UP_STATE = 1;
    private static final int SPREAD_STATE = 2;
    /**
     * Number of intro lines kept when show_more collapses the text; expanding lifts the limit to
     * Integer.MAX_VALUE.
     */
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    private ImageView mImageShrinkUp;
    private ImageView mImageSpread;
    private TextView tv_attention;
    private LinearLayout ll_chat_online;
    private LinearLayout ll_call;
    private TuiguangAdapter docpushadapter;
    private DongtaiAdapter activeAdapter;
    private HorizontalListView hlv_docproject;
    private HorizontalListView hlv_pullpro;
    /**
     * apikey and userid come from preferences and may be null; doctorId is the "id" intent extra.
     * Every request in this activity sends these values as they stand when it runs.
     */
    String apikey;
    String userid;
    String doctorId;
    private String hospitalId;
    private LinearLayout ll_zhiye_address;
    /**
     * Chat account of the doctor from the profile reply. The chat and call buttons treat the text
     * "null" as no account; org.json's getString returns that text for a JSON null.
     */
    private String hx_login;
    private ViewPager hsv_doctor_push, mssv_proshow;
    ViewPager circleViewPager;
    private ScrollView scrollView;
    private ContentLoadingProgressBar cpb;
    private TextView loadingText;
    /**
     * Written by runnable on its worker thread before it sends the message, and read by handler on
     * the UI thread.
     */
    private JSONArray docpusharray;
    private JSONArray casearr;
    private JSONArray activityarr;
    private JSONArray lovewallarray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_details);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        // initView must run before initEvents, which attaches listeners to the views it finds.
        // initEvents also creates evaluationAdapter, which handler3 uses later.
        initView();
        initEvents();
        // Read before the threads start, because all three runnables put these values into their
        // requests.
        doctorId = getIntent().getStringExtra("id");
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);
        // The three loads run in parallel with no order between them. Evaluations can appear
        // before the profile, and the authenticity entries may still be null when the user taps
        // the query link.
        new Thread(runnable).start();
        new Thread(runnable3).start();
        new Thread(runnable5).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reread, so a login made from this screen reaches its next tap.
        userid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);
        // Runs on every resume, including the first one right after onCreate.
        lists.clear();
        activeList.clear();
    }

    /**
     * Finds every view and adds a load-more footer to the evaluation list. It also creates the
     * empty lists that handler later appends to, so it must run before any profile reply is
     * handled.
     */
    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        headImageView = (CircleImageView) findViewById(R.id.doctor_head_image);
        certificationImageView = (ImageView) findViewById(R.id.doctor_certification_image);
        stateTextView = (TextView) findViewById(R.id.doctor_state_text);
        afternoonTimeTextView = (TextView) findViewById(R.id.doctor_afternoon_time_text);
        nameTextView = (TextView) findViewById(R.id.doctor_name_text);
        positionTextView = (TextView) findViewById(R.id.doctor_position_text);
        hospitalNameTextView = (TextView) findViewById(R.id.doctor_hospital_name_text);
        hospitalAddressTextView = (TextView) findViewById(R.id.doctor_hospital_address_text);
        attentionLinearLayout = (LinearLayout) findViewById(R.id.doctor_attention_layout);
        appointmentRegistrationTextView = (TextView) findViewById(R.id.doctor_appointment_registration_text);
        introTextView = (TextView) findViewById(R.id.doctor_intro_text);
        circleViewPager = (ViewPager) findViewById(R.id.doctor_circle_listview);
        loveTheWallLinearLayoutForListView = (LinearLayoutForListView) findViewById(R.id.doctor_love_the_wall_listview);
        evaluationEditText = (EditText) findViewById(R.id.doctor_evaluation_edit);
        evaluationSendImageView = (ImageView) findViewById(R.id.doctor_evaluation_send_image);
        starNumTextView = (TextView) findViewById(R.id.doctor_star_number_text);
        allEvaluationLinearLayout = (LinearLayout) findViewById(R.id.doctor_all_evaluation_layout);
        evaluationListView = (MyListView) findViewById(R.id.doctor_evaluation_listview);
        //-------------加载更多
        View v = LayoutInflater.from(this).inflate(R.layout.lv_foot, null);
        evaluationListView.addFooterView(v);
        tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap starts a new thread. runnable3's run is synchronized, so overlapping
                // taps load one page after another, each reading the page left by the load before
                // it.
                new Thread(runnable3).start();
            }
        });
        ratingBar = (RatingBar) findViewById(R.id.doctor_grade_ratingbar);
        // 获取评估的等级
        float currentRating = ratingBar.getRating();
        // 修改默认，展示效果
        ratingBar.setRating(currentRating);
        ratingBar.setFocusable(false);
        ratingBar.setOnRatingBarChangeListener(this);
        authenticityQueryTextView = (TextView) findViewById(R.id.doctor_authenticity_query_text);
        placeNameTextView = (TextView) findViewById(R.id.place_hospital_name_text);
        placeAddressTextView = (TextView) findViewById(R.id.place_hospital_address_text);
        beautyConsultantLinearLayout = (LinearLayout) findViewById(R.id.doctor_beauty_consultant_layout);
        appointmentRegistrationLinearLayout = (LinearLayout) findViewById(R.id.doctor_appointment_registration_layout);
        show_more = (RelativeLayout) findViewById(R.id.show_more);
        show_more2 = (RelativeLayout) findViewById(R.id.show_more2);
        mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
        mImageShrinkUp2 = (ImageView) findViewById(R.id.shrink_up2);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageSpread2 = (ImageView) findViewById(R.id.spread2);

        tv_attention = (TextView) findViewById(R.id.tv_attention);

        ll_call = (LinearLayout) findViewById(R.id.ll_call);

        ll_zhiye_address = (LinearLayout) findViewById(R.id.ll_zhiye_address);

        // These two headers share a layout with other screens, so their titles are set in code
        // here.
        TextView doctor_new = (TextView) findViewById(R.id.tv_doctor_new);
        TextView doctor_project = (TextView) findViewById(R.id.tv_doctor_project);

        ll_zhiye_address.setOnClickListener(this);

        doctor_new.setText("医生动态");
        doctor_project.setText("医生推广项目");

        cpb = (ContentLoadingProgressBar) findViewById(R.id.prg);
        loadingText = (TextView) findViewById(R.id.tv_text);

        ll_chat_online = (LinearLayout) findViewById(R.id.ll_chat_online);

        hsv_doctor_push = (ViewPager) findViewById(R.id.hsv_doctor_push);
        scrollView = (ScrollView) findViewById(R.id.scll);
        mssv_proshow = (ViewPager) findViewById(R.id.mssv_proshow);

        // Handler appends to these lists once the profile arrives, so they must exist before
        // runnable can send its message.
        tuiguangList = new ArrayList<>();
        anliList = new ArrayList<>();
        dongtaiList = new ArrayList<>();
    }

    /**
     * Registers this activity as click listener for the buttons it handles in onClick. It also
     * binds evaluationAdapter to evaluationList.
     */
    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        evaluationSendImageView.setOnClickListener(this);
        attentionLinearLayout.setOnClickListener(this);
        beautyConsultantLinearLayout.setOnClickListener(this);
        appointmentRegistrationLinearLayout.setOnClickListener(this);
        authenticityQueryTextView.setOnClickListener(this);
        show_more.setOnClickListener(this);
        show_more2.setOnClickListener(this);

        ll_call.setOnClickListener(this);
        ll_chat_online.setOnClickListener(this);

        // The adapter keeps a reference to evaluationList, which handler3 fills later.
        evaluationAdapter = new DoctorEvaluationAdapter(DoctorDetailsActivity.this, evaluationList);
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        // Follow, chat, call, booking and sending an evaluation go ahead only when
        // Comment.GoToLogin returns 1 for the current userid.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.show_more:
                // Example: mState starts at 1 (SHRINK_UP_STATE). The first tap lifts the line
                // limit, shows the shrink icon and sets mState to 2. The next tap limits the intro
                // to 3 lines again and sets it back to 1.
                if (mState == SPREAD_STATE) {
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
            case R.id.doctor_attention_layout:
                if (1 == Comment.GoToLogin(userid, this)) {
                    getDoctorAttention();
                }
                break;
            case R.id.ll_chat_online:
                if (1 == Comment.GoToLogin(userid, this)) {
                    // A doctor without a chat account gets a toast. Otherwise the chat screen
                    // receives the account, the doctor's display name and the doctor id.
                    if ("null".equals(hx_login)) {
                        Toast.makeText(this, "该医生不支持即时聊天，请咨询客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent it = new Intent(this, Chat2Activity.class);
                    it.putExtra("userId", hx_login);
                    it.putExtra("docNickName", name);
                    it.putExtra("docId", doctorId);
                    startActivity(it);

                }
                break;
            case R.id.ll_call:
                if (1 == Comment.GoToLogin(userid, this)) {
                    // The call uses the same chat account check as the chat button, and the call
                    // is marked as outgoing.
                    if ("null".equals(hx_login)) {
                        Toast.makeText(this, "该医生不支持即时聊天，请咨询客服", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(this, VoiceCallActivity.class);
                    intent.putExtra("username", hx_login);
                    intent.putExtra("isComingCall", false);
                    startActivity(intent);

                }
                break;
            case R.id.doctor_beauty_consultant_layout:
                Toast.makeText(DoctorDetailsActivity.this, "暂未开放！", Toast.LENGTH_SHORT).show();
                break;
            case R.id.doctor_appointment_registration_layout:
                if (1 == Comment.GoToLogin(userid, this)) {
                    Intent intent1 = new Intent(this, ReservationDetailsActivity.class);
                    // The price passed is whatever the booking text view shows at the time of the
                    // tap. Once the profile loads, that is the "price4" value.
                    intent1.putExtra("price", appointmentRegistrationTextView.getText().toString());
                    intent1.putExtra("doc_id", doctorId);
                    startActivity(intent1);
                }
                break;
            case R.id.doctor_authenticity_query_text:
                Intent intent2 = new Intent(DoctorDetailsActivity.this, AuthenticityQueryActivity.class);
                // With the hospital-query label first, the second entry's value is passed. With
                // the doctor-query label first, the first entry's value is passed. If oneContent
                // matches neither, for example because runnable5 has not finished, the screen
                // opens without the extra.
                if ("卫计委医院查询".equals(oneContent)) {
                    intent2.putExtra("authenticityQuery", twoAuthenticityQuery);
                } else if ("卫计委医生查询".equals(oneContent)) {
                    intent2.putExtra("authenticityQuery", oneAuthenticityQuery);
                }
                startActivity(intent2);
                break;
            case R.id.ll_zhiye_address:
                // hospitalId comes from the first hospital entry of the profile reply. It stays
                // null until that reply is parsed.
                startActivity(new Intent(this, HospitalDetailsActivity.class).putExtra("id", hospitalId));
                break;
            case R.id.show_more2:
                // This toggle only swaps its two icons and leaves the intro lines alone. It flips
                // the same mState as show_more.
                if (mState == SPREAD_STATE) {
                    mImageShrinkUp2.setVisibility(View.GONE);
                    mImageSpread2.setVisibility(View.VISIBLE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    mImageShrinkUp2.setVisibility(View.VISIBLE);
                    mImageSpread2.setVisibility(View.GONE);
                    mState = SPREAD_STATE;
                }
                break;
            case R.id.doctor_evaluation_send_image:
                if (1 == Comment.GoToLogin(userid, this)) {
                    // Resets paging before the submission. runnable2 sets page to 1 again once the
                    // reply arrives and then reloads the first page.
                    page = 1;
                    new Thread(runnable2).start();
                }

            default:
                break;

        }
    }

    /**
     * 星级评论的监听事件
     *
     * @param ratingBar
     * @param rating
     * @param fromUser
     */

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The rating float is shown as it is; for example, 3.5 stars shows "3.5".
        starNumTextView.setText("" + rating);
    }


    /**
     * 请求网络
     */
    DomainName domainName = new DomainName();
    /**
     * Loads the profile for doctorId. On a 200 reply it parses data[0] into the fields, posts the
     * text and image updates to the UI thread, stores the three list arrays and signals handler.
     * On a different status or a parse failure nothing is shown, and the loading views stay as
     * they are.
     */
    Runnable runnable = new Runnable() {
        private String hospitaldes;
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=particular_doctors";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("did", doctorId));
                params.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                // Only status 200 is read. Any other status is dropped without a message.
                if (response.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("gxy", "jsonObject:" + jsonObject);

                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty data array makes get(0) throw a JSONException. It is caught
                        // below, so no field after that point is set and handler is never
                        // signalled.
                        JSONObject object = (JSONObject) array.get(0);
                        name = object.getString("user");
                        Log.d("gxy", "name:" + name);
                        pic = object.getString("pic");
                        System.out.println("22222222222222222" + pic);


                        position = object.getString("position");
                        hospitalAddress = object.getString("address");
                        onlineQuestion = object.getString("price1");
                        telephoneConsultation = object.getString("price2");
                        beautyConsultant = object.getString("price3");
                        appointmentRegistration = object.getString("price4");
                        pointKnife = object.getString("price5");
                        intro = object.getString("description");
                        serviceTime = object.getString("service_time");
                        phone = object.getString("phone");
                        isShow = object.getString("isshow");
                        hx_login = object.getString("hx_login");

                        // Only the first hospital entry is used for the hospital id, the name and
                        // the place section.
                        JSONArray hospitalArray = (JSONArray) object.get("hospital");
                        JSONObject hospitalObject = (JSONObject) hospitalArray.get(0);
                        hospitalId = hospitalObject.getString("id");
                        hospitalName = hospitalObject.getString("user");
                        hospitaldes = hospitalObject.getString("discription");
                        lovewallarray = (JSONArray) object.get("red_packets");
                        // The UI update reads fields that were assigned above on this worker
                        // thread before the post.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(DoctorDetailsActivity.this).load(DomainName.domainName+pic).into(headImageView);
                                nameTextView.setText(name);
                                Log.d("gxy", "name:" + name);
                                // Expects position to be "1" to "3". It maps onto pos through
                                // index position - 1, so "3" gives pos[2], 主任医师.
                                positionTextView.setText(pos[Integer.parseInt(position) - 1]);
                                hospitalNameTextView.setText(hospitalName);
                                hospitalAddressTextView.setText(hospitalAddress);
                                appointmentRegistrationTextView.setText(appointmentRegistration);
                                introTextView.setText(intro);
                                placeNameTextView.setText(hospitalName);
                                placeAddressTextView.setText(hospitalAddress);
                                if ("1".equals(isShow)) {
                                    certificationImageView.setBackgroundResource(R.drawable.certification);
                                } else {
                                    certificationImageView.setBackgroundResource(R.drawable.not_certification);
                                }

                            }
                        });

                        // The arrays are assigned before the message is sent because handler reads
                        // them as soon as it runs. The message's what value is not examined.
                        docpusharray = object.getJSONArray("doctor_push_project");
                        casearr = object.getJSONArray("established_case");
                        activityarr = object.getJSONArray("atc");
                        // 推广项目列表
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 提交评价
     */

    List<JSONObject> lists = new ArrayList<>();
    /**
     * Posts the user's evaluation with the current star text and comment. On a 200 reply it clears
     * the input, parses status and message, reloads the evaluations from page 1 when the reply has
     * a data array, and shows the message as a toast.
     */
    Runnable runnable2 = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=doctor_apappraise_sub";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("uid", userid));
                params.add(new BasicNameValuePair("did", doctorId));
                // The grade is the text of starNumTextView, as set by the rating listener.
                params.add(new BasicNameValuePair("grade", starNumTextView.getText().toString()));
                params.add(new BasicNameValuePair("content", evaluationEditText.getText().toString()));
                // No picture is ever attached; the parameter is always sent empty.
                params.add(new BasicNameValuePair("picture", ""));
                params.add(new BasicNameValuePair("apikey", apikey));

                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(response.getEntity());
                    // Reset first, so a reply that does not parse shows as a failure, not as the
                    // outcome of an earlier request.
                    judge = null;
                    message = "评价失败";
                    try {
                        // The input is cleared as soon as a 200 reply arrives, before the reply is
                        // parsed, so the text is cleared on failures too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                evaluationEditText.setText("");
                            }
                        });
                        JSONObject jsonObject = new JSONObject(json);
                        judge = jsonObject.getString("status");
                        message = jsonObject.getString("message");
                        Log.d("gxy", "jsonObject:" + jsonObject);

                        // A missing data array throws here, so the list is reloaded only when the
                        // reply carries one. The status and message read above still reach the
                        // toast.
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Reloads the evaluations from the first page, so the list is rebuilt. Set
                        // under runnable3's lock, so a load-more still running cannot advance it first.
                        synchronized (runnable3) { page = 1; }
                        new Thread(runnable3).start();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A Toast shown from a worker thread needs a Looper on that thread.
                    // Looper.loop() keeps running until the looper quits, 4 s later.
                    Looper.prepare();
                    if (judge != null && "1".equals(judge.trim())) {
                        Toast.makeText(DoctorDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DoctorDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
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

    /*
    * 填充推广项目、案例和动态列表
    *
    * */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Once the profile has arrived, the loading spinner and its text are replaced by the
            // content.
            cpb.hide();
            loadingText.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // tuiguangList, anliList and dongtaiList are only appended to. This handler runs at
            // most once per onCreate, so each list holds the items of one response.
            for (int i = 0; i < docpusharray.length(); i++) {
                Tuiguang tuiguang = new Tuiguang();
                try {
                    JSONObject jsonObj = (JSONObject) docpusharray.get(i);
                    String imgurl = jsonObj.getString("projectmap");
                    // A non-empty projectmap is stored without its first eight characters. An
                    // empty one leaves the image path unset.
                    if (imgurl.length() > 0) {
                        tuiguang.setImgpath(imgurl.substring(8));
                    }
                    tuiguang.setName(jsonObj.getString("name"));
                    tuiguang.setPrice(jsonObj.getString("currentprice"));
                    tuiguang.setProId(jsonObj.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                tuiguangList.add(tuiguang);
            }
            TuiguangAdapter mtuiAdapter = new TuiguangAdapter(tuiguangList, DoctorDetailsActivity.this);
            hsv_doctor_push.setAdapter(mtuiAdapter);
            // The offscreen limit equals the item count, so every page stays created.
            hsv_doctor_push.setOffscreenPageLimit(docpusharray.length());

            for (int i = 0; i < casearr.length(); i++) {
                Anli anli = new Anli();
                try {
                    JSONObject jsonObj = (JSONObject) casearr.get(i);
                    anli.setTitle(jsonObj.getString("title"));
                    anli.setInfomation(jsonObj.getString("information"));
                    anli.setTime(jsonObj.getString("time"));
                    String pic = jsonObj.getString("pic");
                    if (pic != null) {
                        // Each pipe is escaped, so the separator is the literal text |,||-|. For
                        // example, "a.jpg|,||-|b.jpg" gives ["a.jpg", "b.jpg"], and a value
                        // without the separator gives a single element.
                        String[] picPaths = pic.split("\\|,\\|\\|-\\|");
                        System.out.println("+++++++++++++++++++++++"+pic);
                        System.out.println("+++++++++++++++++++++++"+picPaths.length);
                        List<String> pics = new ArrayList<String>();
                        for (int j = 0; j < picPaths.length; j++) {
                            pics.add(picPaths[j]);
                        }
                        anli.setPics(pics);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                anliList.add(anli);
            }

            AnliAdapter mAnliAdapter = new AnliAdapter(DoctorDetailsActivity.this, anliList);
            mssv_proshow.setAdapter(mAnliAdapter);
            mssv_proshow.setOffscreenPageLimit(casearr.length());

            for (int i = 0; i < activityarr.length(); i++) {
                Dongtai dongtai = new Dongtai();
                try {
                    JSONObject jsonObj = (JSONObject) activityarr.get(i);
                    dongtai.setTitle(jsonObj.getString("title"));
                    dongtai.setBody(jsonObj.getString("body"));
                    dongtai.setTime(jsonObj.getString("addtime"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dongtaiList.add(dongtai);
            }
            // Same pattern as the two pagers above: the items are built from activityarr, and
            // every page is kept offscreen.
            DongtaiAdapter dAdapter = new DongtaiAdapter(DoctorDetailsActivity.this,dongtaiList);
                circleViewPager.setAdapter(dAdapter);
                circleViewPager.setOffscreenPageLimit(activityarr.length());

        }
    };
    private TextView tv_loadmore;


    /**
     * Runs on the UI thread and is the only code here that changes evaluationList. arg1 = 1
     * replaces the list: after two pages of 10, a reload leaves only the new first page. arg1 = 0
     * appends.
     */
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) evaluationList.clear();
            evaluationList.addAll((List<JSONObject>) msg.obj);
            //为listview获取adapter
            evaluationListView.setAdapter(evaluationAdapter);
            evaluationAdapter.notifyDataSetChanged();
            tv_loadmore.setVisibility(View.VISIBLE);
        }

    };

    /**
     * The next page to request. It starts at 1, runnable3 raises it after each parsed reply, and
     * submitting an evaluation resets it to 1.
     */
    int page = 1;

    /**
     * Loads one page of evaluations and hands it to handler3, which puts it into evaluationList.
     */
    Runnable runnable3 = new Runnable() {
        // Synchronized, so one page load runs at a time: a load-more that overlaps the first load or
        // a reload reads the page counter only after the earlier load advanced it.
        @Override
        public synchronized void run() {
            // 刷新的时候清空以前的数据
            // Only a load of page 1 discards earlier entries (in handler3). Later pages are appended.
            int clear = page == 1 ? 1 : 0;
            // Each load collects its rows in a fresh list handed over in the message, so the
            // worker thread never touches evaluationList.
            List<JSONObject> rows = new ArrayList<>();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=doctor_comment";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("did", doctorId));
                params.add(new BasicNameValuePair("apikey", apikey));
                params.add(new BasicNameValuePair("pages", page + ""));
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        JSONArray array = jsonObject1.getJSONArray("data");
                        // 禁止加载更多
                        if (array == null || array.length() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_loadmore.setText("已加载全部数据！");
                                    tv_loadmore.setTextColor(Color.parseColor("#999999"));
                                }
                            });
                        }
                        // The page advances even when the reply was empty. Example: page 2 parses,
                        // so the next tap asks for page 3.
                        page++;

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) array.get(i);
                            rows.add(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent for every 200 reply, even when parsing failed and rows is empty. A
                    // failed page-1 load therefore still clears the shown list.
                    handler3.obtainMessage(1, clear, 0, rows).sendToTarget();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Owned by the UI thread, where only handler3 changes it. evaluationAdapter holds this same
     * list.
     */
    List<JSONObject> evaluationList = new ArrayList<>();

    /**
     * 其他详情线程
     */
    List<JSONObject> activeList = new ArrayList<>();
    List<JSONObject> caseList = new ArrayList<>();
    /**
     * Position titles indexed by the profile's "position" value minus one.
     */
    String[] pos = {"主治医生", "副主任医师", "主任医师"};
    private List<Tuiguang> tuiguangList;
    private List<Anli> anliList;
    private List<Dongtai> dongtaiList;
    /**
     * Fetches the authenticity-query settings without parameters and keeps the label and value of
     * data[0] and data[1]. If the array has only one entry, get(1) throws after the first pair is
     * stored, so the second pair stays null.
     */
    Runnable runnable5 = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=zhenshichaxun";
                HttpPost httpPost = new HttpPost(url);
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(response.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray array = jsonObject.getJSONArray("data");
                        JSONObject object1 = (JSONObject) array.get(0);
                        oneContent = object1.getString("content");
                        oneAuthenticityQuery = object1.getString("value_info");

                        JSONObject object2 = (JSONObject) array.get(1);
                        twoContent = object2.getString("content");
                        twoAuthenticityQuery = object2.getString("value_info");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 关注医生
     */

    public String getDoctorAttention() {
        String url = domainName.domainName + domainName.controller + "&a=my_doctor_rec_add";
        AsyncHttpClient mClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The client waits up to 8000 ms for a response before reporting a failure.
        mClient.setResponseTimeout(8000);
        params.put("uid", userid);
        params.put("doc_id", doctorId);
        params.put("apikey", apikey);
        mClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Cleared first, so a reply without a status is not taken for an earlier outcome.
                judge = null;
                try {
                    Log.d("response", String.valueOf(response));
                    // The first UI update below runs only when the reply parses through its data
                    // array, whatever the status is. The second one runs whenever the status is
                    // "1".
                    judge = response.getString("status");
                    Log.d("gxy", "judge:" + judge);
                    message = response.getString("message");
                    JSONArray jsonArray = response.getJSONArray("data");
                    Log.d("gxy", "aa:" + jsonArray);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DoctorDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            tv_attention.setText("已关注");
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (judge != null && "1".equals(judge.trim())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DoctorDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                            tv_attention.setText("已关注");
                        }
                    });
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Shows whatever message an earlier parsed reply left in the shared field.
                Toast.makeText(DoctorDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
        return null;
    }

}
