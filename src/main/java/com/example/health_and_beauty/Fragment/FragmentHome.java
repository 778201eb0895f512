/*
 * Builds the app's home screen: category shortcuts, three cards of nearby famous doctors, and a
 * project list that grows one page at a time. Doctor cards come from a blocking HttpClient POST on
 * a plain thread, which uses the stored location, writes the card fields and then sends handler
 * message 0 to copy them into the views. Project rows come from one Volley POST per page. Its
 * main-thread listener appends rows to the lists instance the adapter also holds, then handles
 * message 1 to refresh the list. onCreateView must run first, since it looks up the views and
 * preferences that onResume, the handler and the click listeners use.
 */
package com.example.health_and_beauty.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.DoctorDetailsActivity;
import com.example.health_and_beauty.Activity.HomeActivity;
import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.MuseumOfFamousDoctorsActivity;
import com.example.health_and_beauty.Activity.ProjectDetailsActivity;
import com.example.health_and_beauty.Activity.ProjectPullActivity;
import com.example.health_and_beauty.Adapter.HospitalProjectAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.MyListView;
import com.example.health_and_beauty.myview.SlideShowView;
import com.shitou.circleImageView.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by HomeActivity, because onResume casts its activity to that type. The layouts
 * fragment_home and lv_foot must contain every view id looked up in initView, or the later
 * listener calls throw on a null view.
 */
public class FragmentHome extends Fragment implements View.OnClickListener {


    private FragmentManager fm;
    private SlideShowView slideShowView;
    private ScrollView sv;
    private MyListView lv_pop;
    private LinearLayout ll_pop;

    private TextView tv_loadmore;
    /**
     * Holds project rows in the order received, across all pages. The adapter reads this same
     * list, so a list view position maps straight to an index here, and the footer row sits one
     * past the end.
     */
    ArrayList<JSONObject> lists=new ArrayList<JSONObject>();
    private HospitalProjectAdapter adapter;
    /** Created on the first request and reused by every later one. */
    private RequestQueue requestQueue;
    /**
     * Doctor ids for the three head pictures. The background runnable writes them and onClick
     * reads them. They stay null until a doctor reply has been fully parsed, and until then the
     * detail screen receives a null id extra.
     */
    private String onedoc_id;
    private String twodoc_id;
    private String thrdoc_id;
    /**
     * Next page number, sent as pages by addProject. It starts at 1 and grows by one after each
     * response whose body parses with a data array: the first request sends 1, the next sends 2,
     * and so on.
     */
    int page =1;
    /**
     * Created in the constructor. Its domainName prefix builds both request urls, and it also
     * turns the relative picture paths in the doctor reply into full urls for Glide.
     */
    DomainName domainName;
    /**
     * Copied from the static DomainName.apikey in onCreateView. Only the doctor request sends it;
     * the project request does not.
     */
    String apikey;


    public FragmentHome() {
        domainName=new DomainName();
    }

    /**
     * Order matters here. initView must run before initEvents, which attaches listeners and the
     * adapter to views that initView looks up. The location fields are read before the doctor
     * thread starts, so its request carries the stored coordinates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
        // The "user" file holds the user id, phone and last known location.
        preferences = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        editor = preferences.edit();
        // Both values are null when nothing has been saved under these keys. onResume reads them
        // again, and they are used only in log lines.
        id =preferences.getString("userid",null);
        Log.d("gxy", "Fragment.one.id:" + id);
        phone =preferences.getString("phone",null);
        apikey = DomainName.apikey;

        Log.d("gxy", "Fragment.one.phone:" + phone);
        initView();
        initEvents();
        locationAddress = preferences.getString("locationAddress",null);
        lat=preferences.getString("lat",null);
        lng=preferences.getString("lng",null);

        // The doctor request blocks on its HTTP call, so it runs on its own thread. Its result
        // reaches the views only through handler message 0.
        new Thread(runnable).start();
        return view;
    }


    //增加项目信息
    private void addProject() {
        // Fetches the current page of projects through Volley and appends its rows to lists. The
        // listener runs on the main thread, so it touches the adapter and views directly. Called
        // from onResume and from taps on the load-more footer. Volley reads page inside getParams,
        // and page changes only when a reply is handled.
        String httpurl=domainName.domainName+ domainName.controller+"&a=project_center";
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("susresponse", "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray =jsonObject.getJSONArray("data");
                            // An empty data array marks the end. The footer text turns into a grey
                            // all-loaded notice, the loop below adds nothing, and page still
                            // advances by one.
                            if (jsonArray == null || jsonArray.length() == 0) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_loadmore.setText("已加载全部数据！");
                                        tv_loadmore.setTextColor(Color.parseColor("#999999"));
                                    }
                                });
                            }

                            page ++;
                            // Rows are appended and never replaced, so earlier pages stay in place
                            // and positions keep matching the list view.
                            for(int i =0;i<jsonArray.length();i++){
                                JSONObject object=(JSONObject) jsonArray.get(i);
                                lists.add(object);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Handled even when parsing failed, so the adapter refresh and the visible
                        // footer happen after every response that arrives. Handled at once, on this
                        // main-thread callback, so no layout pass sees the new rows unannounced.
                        handler.handleMessage(handler.obtainMessage(1));
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing else changes: page keeps its value, no rows
                // are added and message 1 is not handled. The next call therefore asks for the
                // same page again.
                Log.e("errorresponse", error.getMessage(), error);
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Form fields sent as the POST body. run and generalize are fixed, and pages
                // carries the current page, so the first call after creation asks for page 1.
                Map<String, String> map = new HashMap<String, String>();
                map.put("run", "2");
                map.put("generalize", "1");
                map.put("pages", String.valueOf(page));

                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Looks up every view the other methods use and wires the project list. The footer from
     * lv_foot is added here, before initEvents sets the adapter. Its text view, tv_loadmore, is
     * what addProject and message 1 update later.
     */
    private void initView() {
        askDoctorLayout = (LinearLayout) view.findViewById(R.id.ask_doctor_layout);
        findDoctorLayout = (LinearLayout) view.findViewById(R.id.find_doctor_layout);
        findHospitalLayout = (LinearLayout) view.findViewById(R.id.find_hospital_layout);
        findPharmacyLayout = (LinearLayout) view.findViewById(R.id.find_pharmacy_layout);
        findLaywerLayout = (LinearLayout) view.findViewById(R.id.find_laywer_layout);
        museumOfFamousDoctorsLayout = (LinearLayout) view.findViewById(R.id.home_museum_of_famous_doctors_layout);
        ll_pop = (LinearLayout) view.findViewById(R.id.ll_pop);
        ll_pop.setOnClickListener(this);

        sv = (ScrollView) view.findViewById(R.id.sv);

        oneDistanceTextView = (TextView) view.findViewById(R.id.home_one_distance_text);
        oneNameTextView = (TextView) view.findViewById(R.id.home_one_name_text);
        oneHeadCircleImageView = (CircleImageView) view.findViewById(R.id.home_one_head_image);
        oneHeadCircleImageView.setOnClickListener(this);
        oneHospitalNameTextView = (TextView) view.findViewById(R.id.home_one_hospital_name_text);

        twoDistanceTextView = (TextView) view.findViewById(R.id.home_two_distance_text);
        twoNameTextView = (TextView) view.findViewById(R.id.home_two_name_text);
        twoHeadCircleImageView = (CircleImageView) view.findViewById(R.id.home_two_head_image);
        twoHeadCircleImageView.setOnClickListener(this);
        twoHospitalNameTextView = (TextView) view.findViewById(R.id.home_two_hospital_name_text);

        threeDistanceTextView = (TextView) view.findViewById(R.id.home_three_distance_text);
        threeHeadCircleImageView = (CircleImageView) view.findViewById(R.id.home_three_head_image);
        threeHeadCircleImageView.setOnClickListener(this);
        threeHospitalNameTextView = (TextView) view.findViewById(R.id.home_three_hospital_name_text);
        threeNameTextView = (TextView) view.findViewById(R.id.home_three_name_text);

        slideShowView = (SlideShowView) view.findViewById(R.id.ssv_scrolmg);

        lv_pop = (MyListView) view.findViewById(R.id.lv_pop);
        // The footer is inflated with no parent, and addFooterView gives it its list layout
        // parameters.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.lv_foot, null);
        lv_pop.addFooterView(v);
        tv_loadmore = (TextView) v.findViewById(R.id.tv_loadmore);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits after the last project and opens nothing.
                if (position >= lists.size()) return;
                Intent intent = null;
                try {
                    intent = new Intent(getActivity(), ProjectDetailsActivity.class);
                    // projectId takes the row's id field. A row without one throws JSONException,
                    // which is only printed, and no screen opens.
                    intent.putExtra("projectId",lists.get(position).getString("id"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvents() {
        askDoctorLayout.setOnClickListener(this);
        findDoctorLayout.setOnClickListener(this);
        findHospitalLayout.setOnClickListener(this);
        findPharmacyLayout.setOnClickListener(this);
        findLaywerLayout.setOnClickListener(this);
        museumOfFamousDoctorsLayout.setOnClickListener(this);

        // The adapter is given this same lists instance. Rows appended to lists show after
        // notifyDataSetChanged in handler message 1.
        adapter=new HospitalProjectAdapter(getActivity(), lists,isShowHospitalName);
        lv_pop.setAdapter(adapter);
        // Each tap on the footer fetches one more page. The footer stays clickable after the
        // all-loaded text appears, and a further tap sends the next page number.
        tv_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addProject();
            }
        });
    }

    @Override
    public void onResume() {
        // Re-read on every resume so that the values logged in onClick follow the latest saved
        // preferences. The call to addProject below runs on every resume, so coming back to this
        // fragment appends another page rather than reloading page one.
        id =preferences.getString("userid",null);
        phone =preferences.getString("phone",null);
        super.onResume();
        addProject();
        ((HomeActivity)getActivity()).returnLocation(new HomeActivity.LocationListener() {
            @Override
            public void refreshLocation() {
                locationAddress = preferences.getString("locationAddress", null);
                lat = preferences.getString("lat", null);
                lng = preferences.getString("lng", null);
                new Thread(runnable).start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The five category layouts all open HomeDoctor2Activity and differ
        // only in the fixed home_type label passed as an extra. The three head pictures open
        // doctor details with their matching stored id. The museum layout and the ll_pop row each
        // open their own activity with no extras.
        Intent intent;
        switch (v.getId()) {
            case R.id.ask_doctor_layout:
                Log.d("gxy", "Fragment.three.id:" + id);
                Log.d("gxy", "Fragment.three.phone:" + phone);

                intent = new Intent(getActivity(), HomeDoctor2Activity.class);
                intent.putExtra("home_type", "问医生");
                startActivity(intent);
                break;
            case R.id.find_doctor_layout:
                intent = new Intent(getActivity(), HomeDoctor2Activity.class);
                intent.putExtra("home_type", "找医生");
                startActivity(intent);
                break;
            case R.id.find_hospital_layout:
                intent = new Intent(getActivity(), HomeDoctor2Activity.class);
                intent.putExtra("home_type", "找医院");
                startActivity(intent);
                break;
            case R.id.find_pharmacy_layout:
                intent = new Intent(getActivity(), HomeDoctor2Activity.class);
                intent.putExtra("home_type", "找药店");
                startActivity(intent);
                break;
            case R.id.find_laywer_layout:
                intent = new Intent(getActivity(), HomeDoctor2Activity.class);
                intent.putExtra("home_type", "找律师");
                startActivity(intent);
                break;
            case R.id.home_one_head_image:
                intent = new Intent(getActivity(), DoctorDetailsActivity.class);
                intent.putExtra("id",onedoc_id);
                startActivity(intent);
                break;
            case R.id.home_two_head_image:
               Intent intent1 = new Intent(getActivity(), DoctorDetailsActivity.class);
                intent1.putExtra("id",twodoc_id);
                startActivity(intent1);
                break;
            case R.id.home_three_head_image:
                Intent intent2 = new Intent(getActivity(), DoctorDetailsActivity.class);
                intent2.putExtra("id",thrdoc_id);
                startActivity(intent2);
                break;
            case R.id.home_museum_of_famous_doctors_layout:
                intent = new Intent(getActivity(), MuseumOfFamousDoctorsActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_pop:
                intent = new Intent(getActivity(), ProjectPullActivity.class);
                startActivity(intent);
                break;
        }
    }
    View view;

    LinearLayout askDoctorLayout, findDoctorLayout, findHospitalLayout, findPharmacyLayout, findLaywerLayout;

    LinearLayout museumOfFamousDoctorsLayout;
    TextView oneDistanceTextView, oneNameTextView, oneHospitalNameTextView;
    CircleImageView oneHeadCircleImageView;

    TextView twoDistanceTextView, twoNameTextView, twoHospitalNameTextView;
    CircleImageView twoHeadCircleImageView;

    TextView threeDistanceTextView, threeNameTextView, threeHospitalNameTextView;
    CircleImageView threeHeadCircleImageView;

    TextView locationAddressTextView;

    String oneHospitalName, oneName, oneDistance, oneHead;
    String twoHospitalName, twoName, twoDistance, twoHead;
    String threeHospitalName, threeName, threeDistance, threeHead;
    String lat,lng;
    private String locationAddress;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs the
     * fragment. Updates from the doctor thread therefore run there. Message 0 fills the three
     * doctor cards, and message 1 refreshes the project list.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A reply that comes after the fragment has left its activity loads no picture.
                    if (getActivity() == null) break;
                    oneDistanceTextView.setText(oneDistance);
                    oneNameTextView.setText(oneName);
                    oneHospitalNameTextView.setText(oneHospitalName);
                    // Picture paths from the reply are appended to the domain prefix. For example,
                    // a pic value of /a.jpg loads the prefix followed by /a.jpg.
                    Glide.with(getActivity()).load(domainName.domainName + oneHead).into(oneHeadCircleImageView);

                    twoDistanceTextView.setText(twoDistance);
                    twoNameTextView.setText(twoName);
                    twoHospitalNameTextView.setText(twoHospitalName);
                    Glide.with(getActivity()).load(domainName.domainName +twoHead).into(twoHeadCircleImageView);

                    threeDistanceTextView.setText(threeDistance);
                    threeNameTextView.setText(threeName);
                    threeHospitalNameTextView.setText(threeHospitalName);
                    Glide.with(getActivity()).load(domainName.domainName +threeHead).into(threeHeadCircleImageView);

                    break;
                case 1:
                    // Runs after addProject has appended rows to lists, so the adapter sees the
                    // new count. The footer is made visible after every handled response,
                    // including the one that reported no more data.
                    adapter.notifyDataSetChanged();
                    tv_loadmore.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String id,phone;
    /**
     * Passed to HospitalProjectAdapter when initEvents builds it.
     */
    boolean isShowHospitalName=true;

    // Loads the three nearest famous doctors for the current location
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A new DefaultHttpClient is made on every run, and execute blocks the calling thread.
            // That is why this runnable is started only on new threads, in onCreateView and in the
            // location callback.
            HttpClient httpClient = new DefaultHttpClient();
            String url = domainName.domainName+ domainName.controller+"&a=distance_famous_doctors";
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();

            // Missing coordinates fall back to fixed default values, and an empty or missing city
            // falls back to a fixed city name. The request therefore always carries lat, lng and
            // city.
            if(lat==null){
                parameters.add(new BasicNameValuePair("lat","30.253233"));
            }else{
                parameters.add(new BasicNameValuePair("lat",lat));
            }

            if(lng==null){
                parameters.add(new BasicNameValuePair("lng","120.217633"));
            }else{
                parameters.add(new BasicNameValuePair("lng",lng));
            }

            if(TextUtils.isEmpty(locationAddress)){
                parameters.add(new BasicNameValuePair("city","杭州"));
            }else{
                parameters.add(new BasicNameValuePair("city",locationAddress));
            }
            parameters.add(new BasicNameValuePair("apikey", apikey));
            // Only the first page of nearby doctors is requested, and its first three entries fill
            // the cards.
            parameters.add(new BasicNameValuePair("page", "1"));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Any status other than 200 is only logged, and the cards keep whatever they
                // showed before.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Exactly three entries are read by index. If the array has fewer, or an
                        // entry lacks one of these keys, the JSONException path runs. Fields
                        // already assigned from earlier entries stay changed, but message 0 is not
                        // sent and a prompt to relocate is shown instead.
                        JSONObject object1 = (JSONObject) jsonArray.get(0);
                        oneDistance = object1.getString("distance");
                        oneName = object1.getString("doc_name");
                        oneHospitalName = object1.getString("hos_name");
                        oneHead = object1.getString("pic");
                        System.out.println("-----------------diyige 头像" + oneHead);
                        onedoc_id = object1.getString("doc_id");

                        JSONObject object2 = (JSONObject) jsonArray.get(1);
                        twoDistance = object2.getString("distance");
                        twoName = object2.getString("doc_name");
                        twoHospitalName = object2.getString("hos_name");
                        twoHead = object2.getString("pic");
                        System.out.println("-----------------第二个 头像" + twoHead);
                        twodoc_id = object2.getString("doc_id");

                        JSONObject object3 = (JSONObject) jsonArray.get(2);
                        threeDistance = object3.getString("distance");
                        threeName = object3.getString("doc_name");
                        threeHospitalName = object3.getString("hos_name");
                        threeHead = object3.getString("pic");
                        System.out.println("-----------------第二个 头像" + threeHead);
                        thrdoc_id = object3.getString("doc_id");

                        // Sent only after all three entries have parsed, so the views are
                        // refreshed only from a reply that filled every card field.
                        handler.sendEmptyMessage(0);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Null once the fragment has left its activity: then no toast shows.
                        final Activity activity = getActivity();
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,"请重新定位",Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                } else {
                    Log.d("httpasdadasdf", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    LinearLayout personalCenterLayout;


}
