/*
 * Shows the detail screen for one hospital, chosen by the id in the starting intent: header data,
 * news and case pagers, the doctor team, projects, authenticity query links and a paged comment
 * list, plus posting a comment, following the hospital and dialing it. onCreate binds the views
 * and then starts five background threads. Each one POSTs to the server address built from
 * DomainName and parses a JSON reply whose payload sits under "data". Results reach the UI either
 * through runOnUiThread or through Handlers that are created with the activity. The initial
 * comment load, load-more and the reload after posting all share one page counter, and runnable3's
 * lock orders their reads and updates of it.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Adapter.AnliAdapter;
import com.example.health_and_beauty.Adapter.CircleAdapter;
import com.example.health_and_beauty.Adapter.DongtaiAdapter;
import com.example.health_and_beauty.Adapter.HosTeamAdapter;
import com.example.health_and_beauty.Adapter.HospitalDoctorAdapter;
import com.example.health_and_beauty.Adapter.HospitalEvaluationAdapter;
import com.example.health_and_beauty.Adapter.HospitalProjectAdapter;
import com.example.health_and_beauty.Adapter.LaywerTeamAdapter;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Anli;
import com.example.health_and_beauty.bean.Dongtai;
import com.example.health_and_beauty.bean.HosTeam;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.LinearLayoutForListView;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

/**
 * Receives its own clicks and rating changes: initView and initEvents register this instance as
 * the listener for the back, send, follow, authenticity query, dial and show-more controls and for
 * the rating bar.
 */
public class HospitalDetailsActivity extends Activity implements View.OnClickListener,RatingBar.OnRatingBarChangeListener{
       /**
        * Header values written by the hospital fetch thread and read in its runOnUiThread block.
        * phone is also the number that the dial button calls.
        */
       String name,phone,address,intro,picture;
       CircleImageView headImageView;
       TextView   nameTextView,phoneTextView,addressTextView,introTextView,starNumTextView,evaluationNumTextView,authenticityQueryTextView,twoIntroTextView;
       EditText   evaluationEditText;
       LinearLayout   backLinearLayout,attentionLinearLayout,projectLinearLayout,
       circleViewAllLinearLayout,evaluationSendLinearLayout,allEvaluationLinearLayout;
       LinearLayoutForListView hospitalProjectLinearLayoutForListView;
       XListView evaluationListView;
       ViewPager doctorTeamViewPager;
       private ScrollView scrollview;
       TextView  onlineCustomeServiceTextView,oneTouchDialingTextView; 
       HashMap<Integer, JSONObject> comment = new HashMap<Integer, JSONObject>();
       HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
       HashMap<Integer, JSONObject> content2 = new HashMap<Integer, JSONObject>();
       /**
        * hid comes from the intent extra "id" and identifies the hospital in every request except
        * the authenticity query. judge and message hold the status and text of the latest comment
        * or follow reply, and both of those threads write them.
        */
       String hid,userid,evaluationNum,judge,message,apikey;
       HospitalProjectAdapter hospitalProjectAdapter;
       HospitalEvaluationAdapter evaluationAdapter;
       HospitalDoctorAdapter hospitalDoctorAdapter;
       List<JSONObject>  listprojects = new ArrayList<JSONObject>();
       SharedPreferences preferences;
       SharedPreferences.Editor editor;
       List<JSONObject> CaseList = new ArrayList<JSONObject>();
       List<JSONObject> caseObjList = new ArrayList<JSONObject>();
       CircleAdapter circleAdapter;
       DomainName domainName = new DomainName();
       RatingBar ratingBar;
       /**
        * Filled by runnable7 from the first two entries of its reply. The authenticity query click
        * compares the contents with fixed labels to decide which value_info to pass on.
        */
       String oneAuthenticityQuery,oneContent,twoAuthenticityQuery,twoContent;
       //关注
       private TextView tv_attention;
       LaywerTeamAdapter doctorTeamAdapter;
       private List<View> dotViewsList;
       /**
        * 点击显示机构内容
        */
 		private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;// 展示内容的最大行数
 		private static final int NONE = 0;
 		private static final int STATE_SHRINK_UP = 1;// 收起的状态
 		private static final int STATE_SPREAD = 2;// 展开的状态
 		/**
 		 * Each screen keeps its own expanded or collapsed state.
 		 */
 		private int mState = STATE_SHRINK_UP;// 初始状态是收起的
 		/**
 		 * Arrow icons swapped by the show-more toggle: shrink-up is visible while the intro is
 		 * expanded, and spread is visible while it is collapsed.
 		 */
 		private ImageView mImageShrinkUp;
 		private ImageView mImageSpread;
 		
 		//关于机构的
 		private ImageView shrink_up,spread;
 		private RelativeLayout show_more;
 		
       @Override
       protected void onCreate(Bundle savedInstanceState) {
              // Must run before setContentView, because window features cannot be requested once
              // content has been added.
              requestWindowFeature(Window.FEATURE_NO_TITLE);
              super.onCreate(savedInstanceState);
              setContentView(R.layout.hospital_details);
              // Login data lives in the private "user" preferences. Both values stay null until a
              // login stores them, and onResume reads them again.
              preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
              editor = preferences.edit();
              apikey = preferences.getString("apikey", null);
              Intent intent = getIntent();
              hid = intent.getStringExtra("id");
              Log.e("hid", "" + hid);
              userid = preferences.getString("userid", null);
              // Views must be found and listeners set before the fetch threads start, because the
              // threads' UI callbacks write straight into these views.
              initView();
              initEvents();
              // The five fetches run in parallel and can finish in any order. Each fills its own
              // part of the screen, and the fields set by runnable7 stay null until its reply
              // arrives.
              new Thread(runnable).start();
              new Thread(runnable3).start();
              new Thread(runnable4).start();
              new Thread(runnable5).start();
              new Thread(runnable7).start();
              
       }

       @Override
       protected void onResume() {
              super.onResume();
              // Reread, so a login made from this screen reaches its next tap.
              apikey = preferences.getString("apikey", null);
              userid = preferences.getString("userid", null);
       }
    // Empty until the hospital reply fills it, so a reply without it shows no news.
    private JSONArray jsonArraydynamic = new JSONArray();
       /**
        * Loads the doctor team: each data entry becomes a HosTeam built from its user, position,
        * description, begoodat, pic and id fields. The whole loop sits in one try block, so a
        * missing field ends the loop and only the doctors read before it are kept.
        */
       Runnable runnable5 = new Runnable() {

              @Override
              public void run() {
                     try { // 掉用接口
                           HttpClient httpClient = new DefaultHttpClient();
                           HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=hospital_doctors");
                           List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                           nvps.add(new BasicNameValuePair("hid", hid));
                           nvps.add(new BasicNameValuePair("apikey", apikey));
                           httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           // Only a status of 200 is parsed. Any other status is just logged,
                           // handler5 is never messaged, and the doctor pager gets no adapter.
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                           String response = EntityUtils.toString(httpResponse.getEntity());
                           // 需要的参数
                           JSONObject jsonObject;
                           try {
                                  jsonObject = new JSONObject(response);
                                  JSONArray array = jsonObject.getJSONArray("data");

                                  for (int i = 0; i < array.length(); i++) {
                                      JSONObject jsonObject1 = array.getJSONObject(i);
                                      HosTeam hosTeam = new HosTeam(jsonObject1.getString("user"), 
                                      		jsonObject1.getString("position"), jsonObject1.getString("description"),
                                      		jsonObject1.getString("begoodat"),jsonObject1.getString("pic"),
                                      		jsonObject1.getString("id"));
                                      hosTeams.add(hosTeam);
                                  }
                           } catch (JSONException e) {
                                  e.printStackTrace();
                           }
                           // Sent after every status 200 reply, even one that failed to parse, so
                           // the pager then shows whatever doctors were read.
                           Message message = new Message();
                           message.obj = response;
                           handler5.sendMessage(message);
                           
                    } else {
                           Log.d("gxy",
                                         "httpResponse.getStatusLine().getStatusCode():"
                                                       + httpResponse.getStatusLine().getStatusCode());
                    }
              } catch (ClientProtocolException e) {
                           e.printStackTrace();
                    } catch (IOException e) {
                           e.printStackTrace();
                    }
              }
       };
       /**
        * Created while the activity is being built on the UI thread, so handleMessage runs there.
        * It wraps the whole hosTeams list in a new pager adapter and sets the offscreen limit to
        * the list size, so every doctor page stays built.
        */
       Handler handler5 = new Handler() {
           public void handleMessage(android.os.Message msg) {
        	   HosTeamAdapter hosTeamAdapter = new HosTeamAdapter(hosTeams,HospitalDetailsActivity.this);
        	   doctorTeamViewPager.setAdapter(hosTeamAdapter);
		       doctorTeamViewPager.setOffscreenPageLimit(hosTeams.size());
           };
       };
       /**
        * runnable5's thread fills this list, and handler5 reads it only after that thread has
        * posted its message.
        */
       private List<HosTeam> hosTeams = new ArrayList<HosTeam>();
       
	// Empty until the hospital reply fills it, so a reply without it shows no cases.
	private JSONArray hosAnli = new JSONArray();
	private List<Anli> anliList;
       /**
        * Fetches the authenticity query entries and sends no form parameters. Only indexes 0 and 1
        * of data are read. A shorter array or a missing field throws a caught JSONException:
        * fields set before the throw keep their values and the rest stay null. Nothing is posted
        * to the UI, because the click handler reads these fields when it is tapped.
        */
       Runnable runnable7 = new Runnable() {

              @Override
              public void run() {
                     try { // 掉用接口
                           HttpClient httpClient = new DefaultHttpClient();
                           HttpPost httpPost = new HttpPost(domainName.domainName
                                         + domainName.controller + "&a=zhenshichaxun");
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                  String response = EntityUtils.toString(httpResponse
                                                .getEntity());
                                  // 需要的参数
                                  JSONObject jsonObject;
                                  try { // 转格式
                                         jsonObject = new JSONObject(response); // 请求返回内容
                                         Log.d("gxy", "jsonObject:" + jsonObject);
                                         JSONArray jsonArray = jsonObject
                                                       .getJSONArray("data");
                                         JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                                         oneContent = jsonObject1.getString("content");
                                         oneAuthenticityQuery = jsonObject1
                                                .getString("value_info");
                                         JSONObject jsonObject2 = (JSONObject) jsonArray.get(1);
                                         twoContent = jsonObject2.getString("content");
                                         twoAuthenticityQuery = jsonObject2
                                                .getString("value_info");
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
        * Loads the hospital itself. Only the first data entry is read, giving picture, name,
        * phone, address, the description text and the dynamic and established_case arrays. The UI
        * block runs after any status 200 reply, so a parse failure still hides the loading bar and
        * shows whatever fields were set before the failure.
        */
       Runnable runnable = new Runnable() {

              @Override
              public void run() {
                     try { // 掉用接口
                           HttpClient httpClient = new DefaultHttpClient();
                           HttpPost httpPost = new HttpPost(domainName.domainName
                                         + domainName.controller + "&a=hospital");
                           List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                           nvps.add(new BasicNameValuePair("hid", hid));
                           httpPost.setEntity(new UrlEncodedFormEntity(nvps,
                                         HTTP.UTF_8));
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                  String response = EntityUtils.toString(httpResponse
                                                .getEntity());

                                  // 需要的参数
                                  JSONObject jsonObject;
                                  try { // 转格式
                                	 Log.d("hospital1", response);  
                                         jsonObject = new JSONObject(response); // 请求返回内容
                                         Log.e("hos", "jsonObject:" + jsonObject);
                                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         JSONObject jsonObject2   =    (JSONObject) jsonArray.get(0);
                                         // Appended to domainName.domainName below to form the URL
                                         // that Glide loads into the head image.
                                         picture = jsonObject2.getString("picture");
                                         
                                         name = jsonObject2.getString("user");
                                         phone = jsonObject2.getString("phone");
                                         address = jsonObject2.getString("address");
                                         intro = jsonObject2.getString("discription");
                                         jsonArraydynamic = jsonObject2.getJSONArray("dynamic");
                                         hosAnli =  jsonObject2.getJSONArray("established_case");
                                    
                                  } catch (JSONException e) {
                                         e.printStackTrace();
                                  }
                                  runOnUiThread(new Runnable() {

                                         @Override
                                         public void run() {
                                                // The loading bar is removed and the scroll view
                                                // made visible only here, so this first fetch
                                                // decides when the page content appears.
                                                findViewById(R.id.loadingbar).setVisibility(View.GONE);
                                                scrollview.setVisibility(View.VISIBLE);
                                                Glide
                                                .with(HospitalDetailsActivity.this)
                                                .load(domainName.domainName +picture)

                                                .into(headImageView);
                                         nameTextView.setText(name);

                                         introTextView.setText(intro);  
                                         
                                         addressTextView.setText(address);
                                         phoneTextView.setText(phone);
                                         /*************动态***************/
                                      for (int i = 0; i < jsonArraydynamic.length(); i++) {
         								// Each entry has its own try block, so a bad entry is
         								// still added with whatever of title, body and addtime was
         								// read, and the loop moves on to the next entry.
         								Dongtai dongtai = new Dongtai();
         								JSONObject object;
         								try {
         									object = (JSONObject) jsonArraydynamic
         											.get(i);
         								
         										dongtai.setTitle(object.getString("title"));
         										dongtai.setBody(object.getString("body"));
         										dongtai.setTime(object.getString("addtime"));
         									

         									
         								} catch (JSONException e) {
         									e.printStackTrace();
         								}
         								dongtaiList.add(dongtai);
         							}
                                      // The adapter is given dongtaiList, which the loop above has
                                      // just appended to. The offscreen limit equals the entry
                                      // count, so every news page stays built.
                                      DongtaiAdapter dongtaiAdapter = new DongtaiAdapter(HospitalDetailsActivity.this, dongtaiList);
                                      rvp_dynamic.setAdapter(dongtaiAdapter);
                                      rvp_dynamic.setOffscreenPageLimit(jsonArraydynamic.length());
                                      /*********案例***************/
                                      for (int i = 0; i < hosAnli.length(); i++) {
          								Anli anl = new Anli();
          								JSONObject object;
          								try {
          									object = (JSONObject) hosAnli
          											.get(i);
          								
          									anl.setTitle(object
          											.getString("title"));
          									anl.setInfomation(object
          											.getString("information"));
          									anl.setTime(object
          											.getString("time"));
          									// pic holds several image paths joined by a fixed
          									// separator. For example, two paths joined by that
          									// separator become a two-item list for setPics.
          									String pic = object.getString("pic");
   								 if (pic != null) {
   										// The pipe characters are escaped because split takes a
   										// regular expression, where an unescaped pipe would mean
   										// alternation.
   										String[] ps = pic.split("\\|,\\|\\|-\\|");
   										List<String> pics = new ArrayList<String>();
   										for (int j = 0; j < ps.length; j++) {
   											pics.add(ps[j]);
   										}
   										anl.setPics(pics);
   								 }
          								} catch (JSONException e) {
          									e.printStackTrace();
          								}
          								anliList.add(anl);
          							}
          							AnliAdapter anliAdapter = new AnliAdapter(HospitalDetailsActivity.this, anliList);
          							rvp_case.setAdapter(anliAdapter);
          							// Like the news pager, the case pager keeps every page built.
          							rvp_case.setOffscreenPageLimit(hosAnli.length());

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
      

       @Override
       public void onClick(View v) {
              switch (v.getId()) {
              case R.id.back_layout:
                     finish();
                     break;
                     
              case R.id.show_more:
        			// 展开/收起
     				if (mState == STATE_SPREAD) {
     					introTextView.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
     					introTextView.requestLayout();
     					mImageShrinkUp.setVisibility(View.GONE);
     					mImageSpread.setVisibility(View.VISIBLE);
     					mState = STATE_SHRINK_UP;
     				} else if (mState == STATE_SHRINK_UP) {
     					introTextView.setMaxLines(Integer.MAX_VALUE);//一个常量，表示int型所能表示最大数值。最小数值是MIN_VALUE
     					introTextView.requestLayout();
     					mImageShrinkUp.setVisibility(View.VISIBLE);
     					mImageSpread.setVisibility(View.GONE);
     					mState = STATE_SPREAD;
     				}
     				break;
              
              case R.id.hospital_attention_layout:
                     // Comment.GoToLogin receives the stored user id, and the follow request
                     // starts only when it returns 1.
                     if (1 == Comment.GoToLogin(userid, HospitalDetailsActivity.this)) {
                     new Thread(runnable6).start();
                     }
                     break;
              case R.id.hospital_authenticity_query_text:
                     Intent intent = new Intent(HospitalDetailsActivity.this,AuthenticityQueryActivity.class);
                     // If the first entry's content matches the hospital query label, its value is
                     // passed on; otherwise the second entry is checked against the doctor query
                     // label. When neither matches, or runnable7 has not answered yet so both
                     // contents are null, the activity starts with no authenticityQuery extra.
                     if("卫计委医院查询".equals(oneContent)){
                            intent.putExtra("authenticityQuery", oneAuthenticityQuery);
                     }else if("卫计委医生查询".equals(twoContent)){
                            intent.putExtra("authenticityQuery", twoAuthenticityQuery);
                     }
                     startActivity(intent);
                     break;
              case R.id.hospital_evaluation_send_image:
                     if (1 == Comment.GoToLogin(userid, HospitalDetailsActivity.this)) {
                     // An empty edit box is refused with a toast. Otherwise page is reset to 1
                     // before runnable2 starts, so the post carries page 1.
                     if ("".equals(evaluationEditText.getText().toString())) {
                           Toast.makeText(HospitalDetailsActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT)
                                         .show();
                    } else {
                           page = 1;
                           new Thread(runnable2).start();
                    }
                    }
                    break;
              case R.id.hospital_one_touch_dialing_layout:
             
             Uri uri=Uri.parse("tel:"+phone);
             Intent intent1=new Intent();
             // ACTION_CALL places the call directly instead of opening the dialer, and the
             // platform requires the CALL_PHONE permission for it. The number is whatever the
             // hospital fetch stored in phone.
             intent1.setAction(Intent.ACTION_CALL); //call拨打电话
             intent1.setData(uri);
             startActivity(intent1);
             break;
              default:
                     break;
              }
       }
       /**
        * Next comment page to request. runnable3 sends this value and advances it after each
        * parsed reply, while the send click and runnable2 set it back to 1 to reload from the
        * start.
        */
       int page = 1;

       /**
       * 该方法用来初始化界面元素
       */
       private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);//关闭
        headImageView = (CircleImageView) findViewById(R.id.hospital_head_image); //左上角的头像
        nameTextView = (TextView) findViewById(R.id.hospital_name_text); //名称
        phoneTextView  = (TextView)findViewById(R.id.hospital_phone_text); //电话
        addressTextView  = (TextView)findViewById(R.id.hospital_address_text);//地址
        attentionLinearLayout = (LinearLayout)findViewById(R.id.hospital_attention_layout); //关注
        tv_attention = (TextView)findViewById(R.id.tv_attention); //关注
        introTextView = (TextView)findViewById(R.id.hospital_intro_text);//介绍
        doctorTeamViewPager = (ViewPager)findViewById(R.id.hospital_doctor_team_listview);//医生团队
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        circleViewAllLinearLayout = (LinearLayout)findViewById(R.id.hospital_circle_view_all_layout);
        evaluationEditText = (EditText)findViewById(R.id.hospital_evaluation_edit);//评论
        evaluationSendLinearLayout = (LinearLayout)findViewById(R.id.hospital_evaluation_send_image);//发送
        starNumTextView = (TextView)findViewById(R.id.hospital_star_number_text);//星级分数
        allEvaluationLinearLayout = (LinearLayout)findViewById(R.id.hospital_all_evaluation_layout);//所有评论
        evaluationListView = (XListView)findViewById(R.id.hospital_evaluation_listview);//评论列表
        evaluationListView.setAdapter(evaluationAdapter);
        oneTouchDialingTextView = (TextView) findViewById(R.id.hospital_one_touch_dialing_layout);
        oneTouchDialingTextView.setOnClickListener(this);
        authenticityQueryTextView = (TextView)findViewById(R.id.hospital_authenticity_query_text);//真实查询
        ratingBar = (RatingBar)findViewById(R.id.hospital_grade_ratingbar); //获取评论星星布局文件
        
        // Applies the bar's own rating again and turns off focus. onRatingChanged then copies
        // every change into starNumTextView, and runnable2 sends that text as the grade.
        float currentRating=ratingBar.getRating();//获取当前星级
        ratingBar.setRating(currentRating);// 以当前星级显示
        ratingBar.setFocusable(false);  
		ratingBar.setOnRatingBarChangeListener(this);  
        projectLinearLayout = (LinearLayout)findViewById(R.id.hospital_project_layout);//找项目
        hospitalProjectLinearLayoutForListView = (LinearLayoutForListView)findViewById(R.id.hospital_project_listview);//项目列表
        //关于机构的
        mImageSpread = (ImageView) findViewById(R.id.spread);
		mImageShrinkUp = (ImageView) findViewById(R.id.shrink_up);
		 //显示更多
        show_more = (RelativeLayout) findViewById(R.id.show_more);
        show_more.setOnClickListener(this);
        // The case and news pagers that runnable's UI block fills.
        rvp_case = (ViewPager) findViewById(R.id.rvp_case);
        rvp_dynamic = (ViewPager) findViewById(R.id.rvp_dynamic);
        // anliList and dongtaiList are created here, and initView runs before the fetch threads
        // start in onCreate, so the UI callback in runnable can always add to them.
        anliList = new ArrayList<Anli>();
        dongtaiList = new ArrayList<Dongtai>();
       }
        
		private List<Dongtai> dongtaiList;
		private ViewPager rvp_case, rvp_dynamic;
		
		List<String> casepic = new ArrayList<String>();
       /**
       * 评论
       */
       Runnable runnable2 = new Runnable() {

              @Override
              public void run() {
                     try {
                           // Posts a comment with the user id, hospital id, the grade text, the
                           // text from the edit box, an empty picture field, the current page and
                           // the API key.
                           HttpClient httpClient = new DefaultHttpClient();
                           HttpPost httpPost = new HttpPost(domainName.domainName
                                         + domainName.controller + "&a=hospital_apappraise_sub");
                           List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                           nvps.add(new BasicNameValuePair("uid", userid));
                           nvps.add(new BasicNameValuePair("hid", hid));
                           nvps.add(new BasicNameValuePair("grade", starNumTextView
                                         .getText().toString()));
                           nvps.add(new BasicNameValuePair("content", evaluationEditText
                                         .getText().toString()));
                           nvps.add(new BasicNameValuePair("picture", ""));
                           nvps.add(new BasicNameValuePair("pages", "" + page));
                           nvps.add(new BasicNameValuePair("apikey", apikey));
                           httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                  String response = EntityUtils.toString(httpResponse
                                                .getEntity());
                                  // 需要的参数
                                  JSONObject jsonObject;
                                  // Reset first, so a reply that does not parse shows as a failure,
                                  // not as the outcome of an earlier request.
                                  judge = null;
                                  message = "评论失败";
                                  try { // 转格式
                                         jsonObject = new JSONObject(response); // 请求返回内容
                                         judge = jsonObject.getString("status"); // 网络请求返回状态
                                         message = jsonObject.getString("message");
                                         Log.d("gxy", "jsonObject:" + jsonObject);
                                         // After the post, the comment list is reloaded from page
                                         // 1 so the new comment appears.
                                         // Set under runnable3's lock, so a load-more still running
                                         // cannot advance it before the reload reads it.
                                         synchronized (runnable3) { page = 1; }
                                         // Reached only if the reply parsed, because any
                                         // JSONException skips this line, so a failed post does
                                         // not reload the comments.
                                         new Thread(runnable3).start();
                                  } catch (JSONException e) {
                                         e.printStackTrace();
                                  }
                                  // Toast.makeText needs a Looper on the calling thread, so this
                                  // worker thread prepares one. Looper.loop then runs the thread's
                                  // queue so the toast can be shown, and it blocks the thread
                                  // until that loop is quit.
                                  Looper.prepare();
                                  // Only a status of "1", after trimming, counts as success, and
                                  // then the edit box is cleared on the UI thread. In both
                                  // branches the toast shows the server's message, or the default
                                  // failure text if the reply did not parse.
                                  if (judge != null && "1".equals(judge.trim())) {
                                         
                                         
                                         Toast.makeText(HospitalDetailsActivity.this, message,
                                                       Toast.LENGTH_SHORT).show();
                                         runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                       evaluationEditText.setText("");
                                                }
                                         });
                                  } else {
                                         Toast.makeText(HospitalDetailsActivity.this, message,
                                                       Toast.LENGTH_SHORT).show();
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
      
       /**
        * Receives one page of comments from runnable3. arg1 is 1 for a fresh load, which empties
        * comlists first, so a reload replaces the list instead of appending to it. A new adapter
        * is set each time, the list is then resized to the total height of its rows, and the
        * load-more footer is stopped.
        */
       Handler handler3 = new Handler() {
              public void handleMessage(android.os.Message msg) {
                     if (msg.arg1 == 1) comlists.clear();
                     comlists.addAll((List<JSONObject>) msg.obj);
                     evaluationAdapter = new HospitalEvaluationAdapter(
                                   HospitalDetailsActivity.this, comlists);
                     evaluationListView.setAdapter(evaluationAdapter);
                     evaluationAdapter.notifyDataSetChanged();
                     setListViewHeightBasedOnChildren(evaluationListView);
                     evaluationListView.stopLoadMore();
              }; 
       };
       /**
        * All comments shown so far. In this class only handler3 changes it, and it does so on the
        * UI thread.
        */
       List<JSONObject> comlists = new ArrayList<JSONObject>(); 
       Runnable runnable3 = new Runnable() {

              // Synchronized, so one page load runs at a time: a load-more that overlaps the first
              // load or a reload reads the page counter only after the earlier load advanced it.
              @Override
              public synchronized void run() {
                     try {
                    	 // Page 1 means a fresh load, so handler3 empties the shared list first and a
                    	 // reload replaces the comments instead of appending to them.
                    	 int clear = page == 1 ? 1 : 0;
                    	 List<JSONObject> rows = new ArrayList<JSONObject>();
                           HttpClient httpClient = new DefaultHttpClient();
                           String urlValue = domainName.domainName + domainName.controller
                                         + "&a=appraise_hospital";
                           HttpPost httpPost = new HttpPost(urlValue);
                          
                           List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                          
                           nvps.add(new BasicNameValuePair("hid", hid));
                           nvps.add(new BasicNameValuePair("apikey", apikey));
                           // Read inside the lock, so a reset to 1 made under the same lock is
                           // seen before this request is built.
                           nvps.add(new BasicNameValuePair("pages", "" + page));
                           httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                  String response = EntityUtils.toString(httpResponse
                                                .getEntity());
                                  // 需要的参数
                        		  
                                  JSONObject jsonObject;
                                  try { // 转格式
                                         jsonObject = new JSONObject(response); // 请求返回内容
                                         Log.e("gxy1", "jsonObject:" + jsonObject);
                                         // Comment objects for this page. A missing data key
                                         // throws here, which skips page++, so the same page is
                                         // requested again next time.
                                         final JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         
                                         runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// An empty page means there are no more comments, so
												// the load-more footer is stopped right away. The
												// page counter is still advanced below.
												if(jsonArray.length() == 0){
												evaluationListView.stopLoadMore();
												
												}
											}
										});
                                         // Advanced only after the reply has parsed. For example,
                                         // the first load sends page 1 with clear 1 and leaves
                                         // page at 2; a load-more then sends page 2 with clear 0,
                                         // and handler3 appends its rows.
                                         page++;
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                              JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                              rows.add(jsonObject1);
                                             
                                         }
                                  } catch (JSONException e) {
                                         e.printStackTrace();
                                  }
                                  // Posted after every status 200 reply, so a failed parse still
                                  // delivers an empty list. On page 1 that empty list still clears
                                  // the comments on screen.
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
        * Projects appended by runnable4 on its thread and shown by handler4. The item click reads
        * the id of the row at the clicked position.
        */
       List<JSONObject> lists = new ArrayList<JSONObject>();
       /**
        * Passed to HospitalProjectAdapter as false on this screen.
        */
       boolean isShowHospitalName = false;
       Handler handler4 = new Handler() {
              public void handleMessage(android.os.Message msg) {
              	
                     // Built after runnable4 has finished appending, then resized so that every
                     // project row shows at full height.
                     hospitalProjectAdapter = new HospitalProjectAdapter(
                    		 HospitalDetailsActivity.this, lists,isShowHospitalName);
                     hospitalProjectLinearLayoutForListView
                                  .setAdapter(hospitalProjectAdapter);
                     hospitalProjectAdapter.notifyDataSetChanged();
                     setListViewHeightBasedOnChildren(hospitalProjectLinearLayoutForListView);
                     // 项目点击
                     hospitalProjectLinearLayoutForListView
                                  .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                         /**
                                     * view 为每个item Viwe
                                     */
                                         @Override
                                         public void onItemClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                                                try {
                                                       Intent intent = new Intent(
                                                                     HospitalDetailsActivity.this,
                                                                     ProjectDetailsActivity.class);
                                                       // position indexes lists directly, because the
                                                       // adapter was built over the same list.
                                                       intent.putExtra("projectId", lists.get(position)
                                                                     .getString("id"));
                                                       startActivity(intent);
                                                } catch (JSONException e) {
                                                       e.printStackTrace();
                                                }
                                         }
                                  });
              };
       };
       /**
        * Fetches the hospital's projects, sending run=1 with the hospital id. The data entries are
        * appended to lists, and handler4 is messaged after any status 200 reply. Other statuses
        * are only logged.
        */
       Runnable runnable4 = new Runnable() {

              @Override
              public void run() {
                     try { // 掉用接口
                           HttpClient httpClient = new DefaultHttpClient();
                           HttpPost httpPost = new HttpPost(domainName.domainName
                                         + domainName.controller + "&a=hospital_project");
                           List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                           nvps.add(new BasicNameValuePair("run", "1"));
                           nvps.add(new BasicNameValuePair("hid", hid));
                           httpPost.setEntity(new UrlEncodedFormEntity(nvps,
                                         HTTP.UTF_8));
                           HttpResponse httpResponse = httpClient.execute(httpPost);
                           if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                  String response = EntityUtils.toString(httpResponse
                                                .getEntity());
                                  // 需要的参数
                                  JSONObject jsonObject;
                                  try { // 转格式
                                         jsonObject = new JSONObject(response); // 请求返回内容

                                         Log.d("content2", "jsonObject:" + jsonObject);
                                         JSONArray jsonArray = jsonObject.getJSONArray("data");
                                         for (int i = 0; i < jsonArray.length(); i++) {
                                              JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                              lists.add(jsonObject1);  
                                         }
                                         
                                  } catch (JSONException e) {
                                         e.printStackTrace();
                                  }
                                  handler4.sendEmptyMessage(1);
                                  
                           } else {
                                  Log.d("gxy",
                                                "httpResponse.getStatusLine().getStatusCode():"
                                                              + httpResponse.getStatusLine()
                                                                            .getStatusCode());
                           }
                    } catch (ClientProtocolException e) {
                           e.printStackTrace();
                    } catch (IOException e) {
                           e.printStackTrace();
                    }
              }
       };

       /**
       * 该方法用来动态调整listview的高度
       */
       private void setListViewHeightBasedOnChildren(ListView listView) {
              // 获取ListView对应的Adapter
              ListAdapter listAdapter = listView.getAdapter();
              // With no adapter there is nothing to measure, so the current height is kept.
              if (listAdapter == null) {
                     return;
              }
              int totalHeight = 0;
              for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                     // Each row is inflated fresh and measured with specs of 0, which means
                     // MeasureSpec.UNSPECIFIED, so it reports its natural height instead of one
                     // limited by the parent.
                     View listItem = listAdapter.getView(i, null, listView);
                     listItem.measure(0, 0); // 计算子项View 的宽高
                     totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
              }

              ViewGroup.LayoutParams params = listView.getLayoutParams();
              // Row heights plus the dividers between rows. For example, three rows of 100 px with
              // 2 px dividers give 300 + 2 × 2 = 304 px.
              params.height = totalHeight
                            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
              
              // The fixed height makes the list tall enough to show every row without scrolling
              // inside itself.
              listView.setLayoutParams(params);
       }

       /**
       * 该方法用来初始化监听事件
       */
       private void initEvents() {
        //关闭
        backLinearLayout.setOnClickListener(this);
        //发送
        evaluationSendLinearLayout.setOnClickListener(this);
        //关注
        attentionLinearLayout.setOnClickListener(this);
        // Only these controls get listeners here, because the dial and show-more views were wired
        // in initView.
        authenticityQueryTextView.setOnClickListener(this);
        //评论有停止加载更多
        evaluationListView.setPullRefreshEnable(false); 
        // Pull-to-refresh is off and load-more is on, so only the footer gesture asks for more
        // pages.
        evaluationListView.setPullLoadEnable(true);
        evaluationListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                   // Each load-more starts runnable3 with the current page. Its lock makes
                   // overlapping requests run one after another, and each reads the page the
                   // earlier one left behind.
                   new Thread(runnable3).start();
            }
     });
       }

       /**
        * Adds the hospital to the user's followed list, sending uid, hos_id and apikey.
        */
       Runnable runnable6 = new Runnable() {
              @Override
              public void run() {
           try { // 掉用接口
               HttpClient httpClient = new DefaultHttpClient();
               HttpPost httpPost = new HttpPost(domainName.domainName
                       + domainName.controller + "&a=my_hospital_add");
               List<NameValuePair> nvps = new ArrayList<NameValuePair>();
               nvps.add(new BasicNameValuePair("uid", userid));
               nvps.add(new BasicNameValuePair("hos_id", hid));
               nvps.add(new BasicNameValuePair("apikey", apikey));

               httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
               HttpResponse httpResponse = httpClient.execute(httpPost);
               if (httpResponse.getStatusLine().getStatusCode() == 200) {
                   String response = EntityUtils.toString(httpResponse
                           .getEntity());
                   Log.d("response", response);
                   // 需要的参数
                   JSONObject jsonObject;
                   JSONArray jsonArray;
                   // Reset first, so a reply that does not parse shows as a failure, not as the
                   // outcome of an earlier request.
                   judge = null;
                   message = "关注失败";
                   try { // 转格式
                       jsonObject = new JSONObject(response); // 请求返回内容
                       judge = jsonObject.getString("status"); // 网络请求返回状态
                       message = jsonObject.getString("message");
                       // Reached once the reply parses as JSON. It switches the label to the
                       // followed text and makes the follow layout stop taking clicks.
                       runOnUiThread(new Runnable() {
						@Override
						public void run() {
							 tv_attention.setText("已关注");
							 attentionLinearLayout.setClickable(false);
						}
					});  
                       Log.d("gxy", "jsonObject:" + jsonObject);
                       // If data is absent, the JSONException comes after judge and message were
                       // set, so the toast below still reflects the reply's status.
                       jsonArray = jsonObject.getJSONArray("data");
                   } catch (JSONException e) {
                       e.printStackTrace();
                   }
                   // Same Looper setup as in runnable2, so the toast can be created on this worker
                   // thread.
                   Looper.prepare();
                   // 网络请求返回提示信息
                   if (judge != null && "1".equals(judge.trim())) {
                       Toast.makeText(HospitalDetailsActivity.this, "关注成功",
                               Toast.LENGTH_SHORT).show();
                   } else {
                       Toast.makeText(HospitalDetailsActivity.this, message,
                               Toast.LENGTH_SHORT).show();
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
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
          // The rating is stored as text, so four stars become "4.0", and runnable2 sends that
          // text as the grade.
          starNumTextView.setText(""+rating);
        }
        
}
