/*
 * Builds a shop screen with a search box, shortcut buttons and three product grids, all filled
 * from the product_list endpoint. onCreateView reads apikey and userid from the "user"
 * preferences, looks up the views, attaches listeners and starts four background threads. Each
 * thread POSTs different parameters, stores the entries of the "data" array in the shared content
 * map and passes the raw response body to its own Handler. On the main thread, each Handler builds
 * an adapter from that body; handler2 to handler4 also attach their adapter to the moisturizing,
 * sunscreen and whitening grids. Grid item clicks read the product id back from the adapter bound
 * to that grid and open ProductDetailsActivity.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.health_and_beauty.Activity.ActivityAreActivity;
import com.example.health_and_beauty.Activity.BaoShiActivity;
import com.example.health_and_beauty.Activity.CategoriedActivity;
import com.example.health_and_beauty.Activity.HotProductsActivity;
import com.example.health_and_beauty.Activity.ProductDetailsActivity;
import com.example.health_and_beauty.Activity.SearchTypeActivity;
import com.example.health_and_beauty.Activity.SelectAddressActivity;
import com.example.health_and_beauty.Activity.ShoppingCar2Activity;
import com.example.health_and_beauty.Adapter.PharmaryMoisturizingAdapter;
import com.example.health_and_beauty.Adapter.PharmaryProductAdapter;
import com.example.health_and_beauty.Adapter.PharmarySunscreenAdapter;
import com.example.health_and_beauty.Adapter.PharmaryWhitentingAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.MyGridView;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindPharmacy extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Root view inflated in onCreateView; initView looks up every child view from it.
     */
    View view;

    EditText searchEditText;
    ImageView searchImageView;
    ImageView aaImageView,bbImageView,ccImageView;
    LinearLayout categoriesLinearLayout,hotProductsLinearLayout,shoppingCarLinearLayout,myMallLinearLayout;
    MyGridView promotingProductsGridView,moisturizingMyGridView,sunscreenMyGridView,whiteningFreckleMyGridView;
    LinearLayout promotingProductsLinearLayout,moisturizingLinearLayout,sunscreenLinearLayout,whiteningFreckleLinearLayout;
    PharmaryProductAdapter pharmaryProductAdapter;
    PharmaryMoisturizingAdapter moisturizingAdapter;
    PharmarySunscreenAdapter sunscreenAdapter;
    PharmaryWhitentingAdapter whitentingAdapter;

    /**
     * Clickable area that opens ActivityAreActivity.
     */
    LinearLayout ddImageView;


    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Read from preferences in onCreateView before any thread starts; sent as the apikey form
     * field and passed to every adapter.
     */
    String apikey,uid;
    /**
     * Id of the most recently tapped grid item, taken from that grid's adapter.
     */
    String productId;

    /**
     * Written by all four worker threads using keys counted from 0, so entries from one response
     * replace those from another at the same index.
     */
    HashMap<Integer,JSONObject> content = new HashMap<>();
    /**
     * Created with the no-arg constructor, so it is bound to the looper of the thread that builds
     * the fragment, and the messages sent from the worker threads run there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the whole response body; the adapter receives it unparsed along with uid
            // and apikey.
            String load = (String) msg.obj;

            pharmaryProductAdapter = new PharmaryProductAdapter(getActivity(),load,uid,apikey);
            pharmaryProductAdapter.notifyDataSetChanged();
        }
    };

    DomainName domainName = new DomainName();

    /**
     * The request URL joins the DomainName fields with "&a=product_list"; this request sends run=1
     * and the apikey.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=product_list");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("run",1+""));
            list.add(new BasicNameValuePair("apikey",apikey));
            try {
                // Form fields are URL-encoded as UTF-8 in the POST body.
                httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // Only status 200 leads to a message; for any other status the code is only
                // logged, so handler never runs and no adapter is built.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String load = EntityUtils.toString(httpResponse.getEntity());

                    try {
                        // A JSON parse failure is caught here, and the message below is still sent
                        // with the raw body, because the send comes after the catch.
                        JSONObject jsonObject = new JSONObject(load);
                        Log.d("gxy","jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            // Each entry of "data" is stored under its array index, e.g. the third
                            // item goes under key 2.
                            content.put(i,jsonObject1);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.obj = load;
                    handler.sendMessage(message);
                }else{
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };



    Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String load = (String) msg.obj;
            // Skips building the adapter when no body was attached to the message.
            if (load != null){
                moisturizingAdapter = new PharmaryMoisturizingAdapter(getActivity(),load,uid,apikey);
                moisturizingAdapter.notifyDataSetChanged();
                // Attaching the adapter here, on the looper thread, is what makes the moisturizing
                // grid show its items.
                moisturizingMyGridView.setAdapter(moisturizingAdapter);
            }

        }
    };

    //保湿
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller +"&a=product_list");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("order",4+""));
            list.add(new BasicNameValuePair("tid",35+""));
            list.add(new BasicNameValuePair("apikey",apikey));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);

                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String load = EntityUtils.toString(httpResponse.getEntity());

                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        Log.d("gxy","222222222jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Reads exactly four entries. If "data" holds fewer, get throws
                        // JSONException at the first missing index; the entries read before it
                        // stay in content, and the message is still sent.
                        for (int i = 0;i < 4;i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            content.put(i,jsonObject1);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.obj = load;
                    handler2.sendMessage(message);
                }else{
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Handler handler3 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String load = (String) msg.obj;
            // Unlike handler2 and handler4, this builds the adapter without checking for a null
            // body.
            sunscreenAdapter = new PharmarySunscreenAdapter(getActivity(),load,uid,apikey);
            sunscreenAdapter.notifyDataSetChanged();
            sunscreenMyGridView.setAdapter(sunscreenAdapter);

        }
    };
    //防晒
    Runnable runnable3 = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller +"&a=product_list");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("order",4+""));
            // Sends tid=41, the same value the sunscreen layout click passes to BaoShiActivity.
            list.add(new BasicNameValuePair("tid",41+""));
            list.add(new BasicNameValuePair("apikey",apikey));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String load = EntityUtils.toString(httpResponse.getEntity());

                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            content.put(i,jsonObject1);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.obj = load;
                    handler3.sendMessage(message);
                }else{
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    Handler handler4 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String load = (String) msg.obj;

            if (load != null){
                whitentingAdapter = new PharmaryWhitentingAdapter(getActivity(),load,uid,apikey);
                whitentingAdapter.notifyDataSetChanged();
                whiteningFreckleMyGridView.setAdapter(whitentingAdapter);

            }
        }
    };
    //美白
    Runnable runnable4 = new Runnable() {
        @Override
        public void run() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller +"&a=product_list");
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("order",4+""));
            // Sends tid=38, the same value the whitening layout click passes to BaoShiActivity.
            list.add(new BasicNameValuePair("tid",38+""));
            list.add(new BasicNameValuePair("apikey",apikey));

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String load = EntityUtils.toString(httpResponse.getEntity());

                    try {
                        JSONObject jsonObject = new JSONObject(load);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0;i < jsonArray.length();i++){
                            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                            content.put(i,jsonObject1);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    message.obj = load;
                    handler4.sendMessage(message);
                }else{
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters: the preferences are read before the threads start because the runnables read
     * apikey when they run, and the views are found before the threads start so the grids exist
     * when the handlers call setAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_find_pharmacy, null);
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = preferences.edit();

        apikey = preferences.getString("apikey", null);
        uid = preferences.getString("userid",null);


        initView();
        initEvents();

        // The four requests run at the same time, so their handlers run in the order the responses
        // finish, not the order the threads start; each new view creation starts four new threads.
        new Thread(runnable).start();
        new Thread(runnable2).start();
        new Thread(runnable3).start();
        new Thread(runnable4).start();

        return view;
    }

    private void initView() {
        searchEditText = (EditText) view.findViewById(R.id.pharmary_search_edit);
        searchImageView = (ImageView) view.findViewById(R.id.pharmary_search_image);
        categoriesLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_categories_layout);
        hotProductsLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_hot_products_layout);
        shoppingCarLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_shopping_car_layout);
        myMallLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_my_mall_layout);
        moisturizingLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_product_moisturizing_layout);
        sunscreenLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_product_sunscreen_layout);
        whiteningFreckleLinearLayout = (LinearLayout) view.findViewById(R.id.pharmary_product_whitening_freckle_layout);
        moisturizingMyGridView = (MyGridView) view.findViewById(R.id.product_moisturizing_gridview);
        sunscreenMyGridView = (MyGridView) view.findViewById(R.id.product_sunscreen_gridview);
        whiteningFreckleMyGridView = (MyGridView) view.findViewById(R.id.product_whitening_freckle_gridview);
        ddImageView = (LinearLayout) view.findViewById(R.id.pharmary_dd_image);


    }

    private void initEvents() {
        searchImageView.setOnClickListener(this);
        categoriesLinearLayout.setOnClickListener(this);
        hotProductsLinearLayout.setOnClickListener(this);
        shoppingCarLinearLayout.setOnClickListener(this);
        moisturizingMyGridView.setOnItemClickListener(this);
        sunscreenMyGridView.setOnItemClickListener(this);
        whiteningFreckleMyGridView.setOnItemClickListener(this);
        moisturizingLinearLayout.setOnClickListener(this);
        sunscreenLinearLayout.setOnClickListener(this);
        whiteningFreckleLinearLayout.setOnClickListener(this);
        ddImageView.setOnClickListener(this);
        myMallLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that open an activity with no extras.
        Intent intent;
        switch (v.getId()){
            case R.id.pharmary_search_image:
                // The extra carries the trimmed text, but the emptiness check reads the raw text,
                // so input of "  " passes the check and sends "".
                String search = searchEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(searchEditText.getText())){

                    intent = new Intent(getActivity(),SearchTypeActivity.class);
                    intent.putExtra("search",search);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), "请填写搜索内容", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pharmary_categories_layout:
                intent = new Intent(getActivity(),CategoriedActivity.class);
                startActivity(intent);
                break;
            case R.id.pharmary_hot_products_layout:
                intent = new Intent(getActivity(),HotProductsActivity.class);
                startActivity(intent);
                break;
            case R.id.pharmary_shopping_car_layout:
                intent = new Intent(getActivity(),ShoppingCar2Activity.class);
                startActivity(intent);
                break;
            case R.id.pharmary_my_mall_layout:
                intent = new Intent(getActivity(),SelectAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.pharmary_dd_image:
                intent = new Intent(getActivity(),ActivityAreActivity.class);
                startActivity(intent);
                break;
            case R.id.pharmary_product_moisturizing_layout:
                Intent intent1=new Intent(getActivity(), BaoShiActivity.class);
                // BaoShiActivity receives the category as a string under "tid", using the same
                // values the matching grid requests send.
                intent1.putExtra("tid","35");
                startActivity(intent1);
                break;
            case R.id.pharmary_product_sunscreen_layout:
                Intent intent2=new Intent(getActivity(), BaoShiActivity.class);
                intent2.putExtra("tid","41");
                startActivity(intent2);
                break;
            case R.id.pharmary_product_whitening_freckle_layout:
                Intent intent3=new Intent(getActivity(), BaoShiActivity.class);
                intent3.putExtra("tid","38");
                startActivity(intent3);
                break;




        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Dispatches on which grid was tapped. Each adapter field is set only after its handler
        // has run, so it is available only once that grid's response has arrived.
        switch (adapterView.getId()){
            case R.id.product_moisturizing_gridview:
                // The position is the index of the tapped cell in the grid; the adapter maps it to
                // the product id sent as "productId".
                productId = moisturizingAdapter.getId(position);
                Intent intent1 = new Intent(getActivity(), ProductDetailsActivity.class);
                intent1.putExtra("productId",productId);
                startActivity(intent1);
                break;
            case R.id.product_sunscreen_gridview:
                productId = sunscreenAdapter.getId(position);
                Intent intent2 = new Intent(getActivity(), ProductDetailsActivity.class);
                intent2.putExtra("productId",productId);
                startActivity(intent2);
                break;
            case R.id.product_whitening_freckle_gridview:
                productId = whitentingAdapter.getId(position);
                Intent intent3 = new Intent(getActivity(), ProductDetailsActivity.class);
                intent3.putExtra("productId",productId);
                startActivity(intent3);
                break;

        }
    }
}
