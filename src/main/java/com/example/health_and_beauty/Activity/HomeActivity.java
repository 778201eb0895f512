/*
 * Hosts the four-tab home screen. onCreate reads the saved user keys from the "user" preferences,
 * binds the header views, builds one tab per MAIN_TAB value, starts a single location fix, posts a
 * profile request and logs in to the chat server. A location fix and the profile response both
 * stage values in the shared editor, and later commits write them to those preferences. A fix also
 * calls the registered LocationListener so a tab can refresh. After onResume registers the message
 * listener, incoming chat messages raise a static flag and red point. The head image opens a QR
 * scanner whose result opens a doctor or hospital detail screen.
 */
package com.example.health_and_beauty.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Fragment.CircleFragment;
import com.example.health_and_beauty.Fragment.FragmentHomePersonal;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.huanxin.MyConnListActivity;
import com.example.health_and_beauty.myenum.MAIN_TAB;
import com.example.health_and_beauty.zxing.activity.CaptureActivity;
import com.google.android.gms.maps.LocationSource;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a LocationSource, activate and deactivate only store or clear the map's callback in
 * mListener; onLocationChanged does not forward fixes to it.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    /**
     * 页面底部滑动栏//
     */
    private FragmentTabHost ftb_tabhost;
    /**
     * Reused for each tab while initTabhost builds them, so afterwards it holds the spec of the
     * last tab added.
     */
    private TabHost.TabSpec tabspec;
    /**
     * 标题栏//
     */
    private LinearLayout editLinearLayout;
    private ImageView headImg;
    private TextView headTitle;
    private TextView tvLocation;
    /**
     * Read once in onCreate and sent with the profile request; stays null if no key was saved.
     */
    private String apikey;
    String phone;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The "userid" preference, reloaded in onResume and onResumeFragments and sent as "uid" in the
     * profile request; the uid field below comes from the "uid" key and only decides whether chat
     * login runs.
     */
    String id;
    private FrameLayout frame_layout;
    private String uid;
    /**
     * Boxed Doubles, so they stay null until the first successful fix.
     */
    Double lat, lng;
    /**
     * 是否正在显示大图
     **/
    public static boolean isBigimg = false;
    /**
     * 按两次后退键退出程序//
     **/
    private boolean isExit = false;
    // 退出程序
    private static final int EXIT_APP = 0;
    /**
     * Set from the profile response's "pic" value; onResume stages it with putString, and a null
     * value there removes the "headUrl" key instead of storing text.
     */
    private String headUrl;

    /**
     * Only new and command messages trigger a UI refresh; read receipts, delivery receipts and
     * status changes are ignored.
     */
    EMMessageListener messageListener = new EMMessageListener() {


        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //收到消息
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //收到透传消息
            refreshUIWithMessage();

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            //收到已读回执
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            //收到已送达回执
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //消息状态变动
        }

    };
    private String detailAddress;
    /**
     * Set by returnLocation, called by onLocationChanged after a fix is committed, and cleared in
     * onDestroy.
     */
    private LocationListener  listener;
    //外部通过该接口来返回当前位置的经纬度
    public void returnLocation(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * 当收到新消息时，通知该页面
     */
    private void refreshUIWithMessage() {
        // runOnUiThread lets a callback from any thread touch views; both static targets are
        // null-checked because the list screen or personal tab may not exist yet.
        runOnUiThread(new Runnable() {
            public void run() {
                //当前tab页面，刷新ui
                MyApplication.hasMessage = 1;
                if(MyConnListActivity.list!= null)
                    MyConnListActivity.list.refresh();
                if (FragmentHomePersonal.iv_redpoint != null)
                    FragmentHomePersonal.iv_redpoint.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey", null);
        phone = preferences.getString("phone", null);
        id = preferences.getString("userid", null);
        uid = preferences.getString("uid", null);

        // The order is required: initViews binds headTitle, tvLocation and ftb_tabhost before
        // initTabhost uses them, and editor exists before any location or profile callback stages
        // values in it.
        initViews();
        initTabhost();
        initLocation();
        downLoadPersonInfo();
        // Chat login reads uid and phone, so it has to run after the preference reads above.
        LoginHX();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped and destroyed only when initLocation has created it.
        uid = null;
        id = null;
        phone = null;
        super.onDestroy();
        listener = null;
        if (null != mLocationClient) {
            mLocationClient.stopLocation();  //停止定位
            mLocationClient.onDestroy(); //销毁定位客户端
        }
    }

    /**
     * Runs only when a "uid" preference exists; the connection listener is added even when phone
     * is empty and no login follows.
     */
    private void LoginHX() {
        if (uid != null) {//环信账号
            //注册一个监听连接状态的listener
            EMClient.getInstance().addConnectionListener(new MyConnectionListener());
            if (phone != null && phone.length() != 0){
                loginChat(phone);
            }
        }
    }

    /** Logs the phone's account in to the chat server; LoginActivity calls it after a login too. */
    static void loginChat(String phone) {
        // 调用sdk登录方法登录聊天服务器
        EMClient.getInstance().login(phone, DomainName.apikey, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登录成功后需要调用下面的方法加载所有会话和群组。
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
            }
            @Override
            public void onProgress(int progress, String status) {

            }
            @Override
            public void onError(int code, String message) {
                // A failed login leaves the activity running without a chat session; only this log
                // line records it.
                Log.d("main", "登录聊天服务器失败！");
            }
        });
    }

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE || !NetUtils.hasNetwork(HomeActivity.this)) {
                    }

                }
            });

        }
    }

    /**
     * Created in initLocation and released in onDestroy.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener = null;
    String locationAddress;

    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        // The activity itself receives the fixes through onLocationChanged.
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // City, district, street and address come back filled only when this is true;
        // onLocationChanged reads all of them.
        mLocationOption.setNeedAddress(true);

        //单次定位
        mLocationOption.setOnceLocation(true);

        //设置是否允许模拟位置,默认为true，允许模拟位置
        mLocationOption.setMockEnable(true);

        // The interval is in milliseconds, so 2000 means two seconds.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // The result is delivered asynchronously to onLocationChanged, not returned here.
        mLocationClient.startLocation();
    }


    /**
     * Error code 0 means success; any other code is only logged, and no preference is written.
     * refreshLocation runs after the commit, so the home tab reads the new values. returnLocation
     * must have been called before the first successful fix, since listener is used without a check.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见官方定位类型表
                lat = amapLocation.getLatitude();//获取纬度
                Log.d("weiz", String.valueOf(lat));
                editor.putString("lat", String.valueOf(lat));
                lng = amapLocation.getLongitude();//获取经度
                Log.d("weiz", String.valueOf(lng));
                editor.putString("lng", String.valueOf(lng));
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                // The city goes to both the tvLocation label and the "locationAddress" preference,
                // and the full address goes to "detailAddress".
                locationAddress = amapLocation.getCity();
                Log.d("location",locationAddress);
                editor.putString("locationAddress",locationAddress);
                detailAddress = amapLocation.getAddress();
                Log.d("location",detailAddress);
                editor.putString("detailAddress",detailAddress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvLocation.setText(locationAddress);
                    }
                });
                // District, street and street number joined with no separator; for example "A" +
                // "B" + "5" gives "AB5".
                detaillocation =amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum();
                Log.d("location",detaillocation);
                editor.putString("detaillocation",detaillocation);
                Log.d("gxy","amapLocation.getCity():"+amapLocation.getCity());
                editor.commit();
                listener.refreshLocation();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                System.out.println("ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    private String detaillocation;

    /**
     * Part of LocationSource; it only keeps the map's callback.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * 按两下后退键退出//
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // EXIT_APP arrives two seconds after exit() first sets isExit, resetting it so a later
            // back press starts the two-press cycle over.
            switch (msg.what) {
                case EXIT_APP:
                    HomeActivity.this.isExit = false;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    DomainName domainName = new DomainName();

    private void downLoadPersonInfo() {

        // Joined with no separator, so controller must already carry the query string that
        // "&a=my_info" extends.
        String url = domainName.domainName + domainName.controller + "&a=my_info";
        // A new request queue is built on every call, using the application context rather than
        // the activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Volley already delivers responses on the main thread; this post only
                        // moves parsing to a later pass of the main loop.
                        HomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    Log.d("headimg", "jsonObject:" + jsonObject);
                                    // Takes the first element of "data"; an empty array throws
                                    // JSONException, which is caught and printed, leaving headUrl
                                    // unchanged.
                                    JSONObject object = (JSONObject) jsonObject.getJSONArray("data").get(0);
                                    headUrl = object.getString("pic");
                                    // Only staged in the shared editor; it reaches the preferences
                                    // at the next commit, in onResume or after a location fix.
                                    editor.putString("headUrl", headUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("response", error.getMessage(), error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", id);
                map.put("apikey", apikey);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Indexed by tab position in getView, so it needs at least as many entries as MAIN_TAB has
     * values; four are listed.
     */
    private int[] imges = new int[]{R.drawable.bottom_img1,
            R.drawable.bottom_img2, R.drawable.bottom_img3,
            R.drawable.bottom_img4};

    private void initTabhost() {

        // setup has to run before addTab; each tab's fragment is placed in frame_layout.
        ftb_tabhost.setup(this, getSupportFragmentManager(),
                R.id.frame_layout);
        ftb_tabhost.getTabWidget().setDividerDrawable(R.color.transparency);

        // Tab ids are the MAIN_TAB ids as strings, and the switch in onTabChanged expects them to
        // be "1" to "4".
        for (int i = 0; i < MAIN_TAB.values().length; i++) {
            MAIN_TAB mainTab = MAIN_TAB.values()[i];
            tabspec = ftb_tabhost.newTabSpec(String.valueOf(mainTab.getId()));
            ftb_tabhost.setTag(mainTab.getId());
            tabspec.setIndicator(getView(i, mainTab.getName()));
            // Each pass overwrites the title, so the call after the loop restores the home tab's
            // title.
            headTitle.setText(mainTab.getName());               //显示标题
            ftb_tabhost.addTab(tabspec, mainTab.getClazz(), null);
        }
        //显示标题
        headTitle.setText("首页");
        //显示定位
        tvLocation.setVisibility(View.VISIBLE);
        //切换页面标题
        ftb_tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tabId is the string given to newTabSpec, and an id outside "1" to "4" changes
                // nothing. Only the circle tab shows the edit button, and only the home tab shows
                // the location.
                switch (tabId) {
                    case "1":
                        headTitle.setText("首页");
                        editLinearLayout.setVisibility(View.GONE);
                        tvLocation.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        headTitle.setText("圈子");
                        editLinearLayout.setVisibility(View.VISIBLE);
                        tvLocation.setVisibility(View.GONE);
                        break;
                    case "3":
                        headTitle.setText("项目");
                        editLinearLayout.setVisibility(View.GONE);
                        tvLocation.setVisibility(View.GONE);
                        break;
                    case "4":
                        headTitle.setText("个人中心");
                        editLinearLayout.setVisibility(View.GONE);
                        tvLocation.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * i selects the icon from imges and has to be below its length.
     */
    private View getView(int i, String name) {
        View view = getLayoutInflater().inflate(
                R.layout.bottom_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bottom);
        imageView.setImageResource(imges[i]);
        TextView textView = (TextView) view.findViewById(R.id.tv_bottom);
        textView.setText(name);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isBigimg) {
                // The static CircleFragment views have to exist whenever isBigimg is true, because
                // they are used without a null check.
                CircleFragment.lv_circle.setVisibility(View.VISIBLE);
                CircleFragment.iv_circle.setVisibility(View.GONE);
                isBigimg = false;
            } else {
                // Sends the task to the background instead of finishing, so the activity keeps its
                // state; with false, this works only when the activity is the root of its task.
                moveTaskToBack(false);
                handled = true;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

    /**
     * Two-press exit: the first call sets isExit, shows a toast and schedules the reset, and a
     * second call within two seconds finishes the activity.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(EXIT_APP, 2000);
        } else {
            finish();
        }
    }

    @Override
    protected void onResumeFragments() {
        // Reloads phone and id so that values changed by other screens while this one was paused
        // are used before the fragments resume.
        phone = preferences.getString("phone", null);
        Log.d("gxy", "ShouyeActivity.name:" + phone);
        id = preferences.getString("userid", null);
        Log.d("gxy", "ShouyeActivity.id:" + id);
        super.onResumeFragments();
    }

    private void initViews() {
        headImg = (ImageView) findViewById(R.id.iv_head);                //头像
        headImg.setOnClickListener(this);
        editLinearLayout = (LinearLayout) findViewById(R.id.iv_edit);                    //编辑
        editLinearLayout.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.tv_title);                          //标题
        tvLocation = (TextView) findViewById(R.id.tv_location);            //定位
        frame_layout = (FrameLayout) findViewById(R.id.frame_layout);    //页面
        ftb_tabhost = (FragmentTabHost) findViewById(R.id.ftb_tabhost);    //底部标签栏

    }

    @Override
    protected void onResume() {
        // Registers messageListener so new chat messages reach refreshUIWithMessage while this
        // screen is in use.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        phone = preferences.getString("phone", null);
        Log.d("gxy", "phone:" + phone);
        id = preferences.getString("userid", null);
        // Commits headUrl, which is still null if the profile response has not arrived; the same
        // commit also writes any location or profile values already staged in editor.
        editor.putString("headUrl", headUrl);
        editor.commit();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:      //跳转到资料扫描界面
                // The scanner is started for a result, which onActivityResult handles.
                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.iv_edit:      //跳转到圈子编辑界面
                Intent cIntent = new Intent(this, HairCircleActivity.class);
                startActivity(cIntent);
                break;
        }

    }

    /**
     * 扫一扫回调函数
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's answer is checked by resultCode, not requestCode, so the scan screen must
        // finish with result code 100. The text needs at least two '=': the piece between them
        // starts with "type|", the piece after the second is the id. Example: "a=2|x=57" splits
        // into "a", "2|x", "57", giving type "2" (doctor) and id "57". Type "3" opens a hospital.
        // A text with fewer pieces is not such a code and gets the same answer as another type.
        if (resultCode == 100) {
            // Whenever resultCode is 100, data and its extras have to be non-null, because both
            // are used without a check.
            String scanResult = data.getExtras().getString("result");
            System.out.println("scanResult)" + scanResult);
            if (scanResult.contains("=")) {
                String[] parts = scanResult.split("\\=");
                System.out.println("parts=" + parts);
                if (parts.length < 3) {
                    Toast.makeText(HomeActivity.this, "请扫描医生或者医院二维码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This local id shadows the user id field; only the scanned id is passed to the
                // detail screen.
                String id = parts[2];
                System.out.println(id);
                String typePart = parts[1];
                System.out.println("typePart=" + typePart);
                // A middle piece without '|' leads to no screen and no toast at all.
                if (typePart.contains("|")) {
                    String[] typeParts = typePart.split("\\|");
                    System.out.println("typeParts=" + typeParts);
                    String type = typeParts[0];
                    System.out.println("type=" + type);
                    if ("2".equals(type)) {
                        Intent intent = new Intent(HomeActivity.this, DoctorDetailsActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else if ("3".equals(type)) {
                        Intent intent = new Intent(HomeActivity.this, HospitalDetailsActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    } else {
                        Toast.makeText(HomeActivity.this, "请扫描医生或者医院二维码", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
    /**
     * Takes no arguments, so an implementer reads the new coordinates and addresses from the
     * "user" preferences the activity has just committed.
     */
    public interface LocationListener{
        void refreshLocation();
    }

}
