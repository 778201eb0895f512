/*
 * Shows one product's details screen: it loads the product by the "productId" intent extra, fills
 * the text fields and the image banner, and lists its reviews below. The product is fetched on a
 * plain background thread with HttpClient, and the reviews are fetched with Volley, so the two
 * loads run at the same time. The fields productId, uid, page and comlists are shared between the
 * request code and the UI callbacks. Sending a review or adding to the cart first goes through
 * Comment.GoToLogin, and a successful review reloads the review list from page 1.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.health_and_beauty.Adapter.ProductEvaluationAdapter;
import com.example.health_and_beauty.Listview.XListView;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.GlideImageLoader;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
 * 界面_商品详情界面
 */
public class ProductDetailsActivity extends Activity implements View.OnClickListener {
    private Banner banner;
    /**
     * Holds either full image URLs as String or, when the product has no photo, an Integer
     * drawable id, which is why the element type is Object.
     */
    private List<Object> images = new ArrayList<>();
    LinearLayout backLinearLayout, introViewAllLinearLayout, buyNowLinearLayout,
            joinShopcarLinearLayout;
    TextView titleTextView, nameTextView, newPriceTextView,
            introTextView, twoIntroTextView;
    private TextView tv_product_factory, tv_product_unit, tv_product_norms,
            tv_product_brand;
    private RatingBar ratingbar;
    private TextView starnum;
    /**
     * Review rows in server order; each getCommentData reply is appended here, and the adapter is
     * rebuilt over this list.
     */
    List<JSONObject> comlists = new ArrayList<>();

    /**
     * Called directly through handleMessage from the Volley listener rather than posted, so it
     * runs on whatever thread delivers the reply; the message code 1 is never inspected.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Moves to the next page only when the list holds a full ten rows per loaded page. For
            // example, on page 1 with 10 rows, page becomes 2; with 7 rows it stays 1.
            if (comlists.size() == page * 10) {
                page++;
            }
            comXlistview.stopLoadMore();
            comXlistview.stopRefresh();
            // A new adapter is built on every reply, so the list always shows all of comlists.
            adapter = new ProductEvaluationAdapter(
                    ProductDetailsActivity.this, comlists);
            comXlistview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The list sits inside a ScrollView, so it is stretched to the full height of its rows
            // after each load.
            setListViewHeightBasedOnChildren(comXlistview);
        }
    };
    private ProductEvaluationAdapter adapter;

    private TextView view_all;
    private ImageView evaluateImage;
    private EditText evaluation_edit;
    private XListView comXlistview;
    /**
     * 1-based page number sent as "pages" with each review request.
     */
    int page = 1;
    String intro, productId, productImg, price;

    String phone;
    String apikey;
    /**
     * The "user" preferences supply "apikey" and "userid"; uid stays null until a login has stored
     * one.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Tracks whether the intro text is currently expanded, so the toggle knows which way to
     * switch.
     */
    boolean isShowedAll = false;
    // Set by buy now (the cart opens after the add), cleared by join cart.
    boolean buyNow;
    private ScrollView sc;
    DomainName domainName = new DomainName();
    String uid;
    private String danwei;
    private String guige;
    private String factory;
    private String brand;
    private String oldPrice;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details);
        preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey", null);
        // productId has to be set before the product thread and review request start, since both
        // send it as "pid".
        productId = getIntent().getStringExtra("productId");
        uid = preferences.getString("userid", null);
        // initView must come before initEvents, because the listeners are attached to the views it
        // looks up.
        initView();
        initEvents();
        new Thread(loadProductRunnable).start();
        getCommentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading uid here means a user who logs in on another screen and comes back is seen by
        // the next button click.
        productId = getIntent().getStringExtra("productId");
        uid = preferences.getString("userid", null);
    }

    /**
     * Posts the product id and current page to the review endpoint, appends every object in the
     * reply's "data" array to comlists, and then redraws the list through the handler.
     */
    private void getCommentData() {
        String httpurl = domainName.domainName + domainName.controller + "&a=intro_appraise_product";
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseaaa", "response -> " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                comlists.add((JSONObject) array.get(i));
                            }
                            // Only reached when the reply parsed, so a JSON error leaves the list
                            // and page unchanged.
                            handler.handleMessage(handler.obtainMessage(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("pid", productId);
                // Sends the page number as a string, for example "2" after one full page of ten
                // has loaded.
                params.put("pages", "" + page);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the typed text and star grade for this product; on status "1" it shows the server
     * message, clears the input, and reloads reviews.
     */
    private void sendEvaluate() {
        String httpurl = domainName.domainName + domainName.controller + "&a=comment";
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", "response -> " + response);
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            final String msg = jsonObject.getString("message");
                            if ("1".equals(status)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ProductDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                        evaluation_edit.setText("");
                                        // A new list and page 1 are needed so the reload starts
                                        // over instead of appending to the old rows.
                                        comlists = new ArrayList<>();
                                        page = 1;
                                        getCommentData();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", error.getMessage(), error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                params.put("content", evaluation_edit.getText().toString());
                // The grade is the text the rating listener wrote, for example "3.5" after the
                // user picks three and a half stars.
                params.put("grade", starnum.getText().toString());
                params.put("pid", productId);
                // Takes the key from DomainName, whereas the cart request uses the one stored in
                // preferences.
                params.put("apikey", domainName.apikey);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Looks up every view the class uses; it must run before any request reply arrives, because
     * those replies write into these fields.
     */
    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        titleTextView = (TextView) findViewById(R.id.product_title_text);
        nameTextView = (TextView) findViewById(R.id.product_name_text);
        newPriceTextView = (TextView) findViewById(R.id.product_new_price_text);
        introTextView = (TextView) findViewById(R.id.product_intro_text);
        introViewAllLinearLayout = (LinearLayout) findViewById(R.id.product_intro_view_all_layout);
        buyNowLinearLayout = (LinearLayout) findViewById(R.id.product_buy_now_layout);
        joinShopcarLinearLayout = (LinearLayout) findViewById(R.id.product_join_shoppingcar_layout);
        banner = (Banner) findViewById(R.id.banner);
        tv_product_unit = (TextView) findViewById(R.id.tv_product_unit);
        tv_product_factory = (TextView) findViewById(R.id.tv_product_factory);
        tv_product_norms = (TextView) findViewById(R.id.tv_product_norms);
        tv_product_brand = (TextView) findViewById(R.id.tv_product_brand);
        view_all = (TextView) findViewById(R.id.view_all);
        // 评价列表
        comXlistview = (XListView) findViewById(R.id.doctor_evaluation_listview);
        // 评价
        evaluateImage = (ImageView) findViewById(R.id.doctor_evaluation_send_image);
        evaluation_edit = (EditText) findViewById(R.id.doctor_evaluation_edit);
        ratingbar = (RatingBar) findViewById(R.id.doctor_grade_ratingbar);
        starnum = (TextView) findViewById(R.id.doctor_star_number_text);
        sc = (ScrollView) findViewById(R.id.sc);
        // Nudges the scroll view down by 20 pixels right after layout lookup.
        sc.smoothScrollBy(0, 20);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        introViewAllLinearLayout.setOnClickListener(this);
        buyNowLinearLayout.setOnClickListener(this);
        // 评价
        evaluateImage.setOnClickListener(this);
        joinShopcarLinearLayout.setOnClickListener(this);

        // Only loading more is allowed on the review list; pulling to refresh is off.
        comXlistview.setPullRefreshEnable(false);
        comXlistview.setPullLoadEnable(true);

        ratingbar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // Mirrors the bar into the star text, which later becomes the review's
                        // grade.
                        starnum.setText(rating + "");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Switches the intro between three lines and unlimited lines and swaps the label
            // between the view-all and collapse captions.
            case R.id.product_intro_view_all_layout:
                if (isShowedAll) {
                    introTextView.setMaxLines(3);
                    introTextView.requestLayout();
                    view_all.setText("查看全部");
                } else {
                    introTextView.setMaxLines(Integer.MAX_VALUE);
                    introTextView.requestLayout();
                    view_all.setText("收起");
                }
                isShowedAll = !isShowedAll;
                break;
            case R.id.product_buy_now_layout:
                // The cart request runs only when GoToLogin returns 1; any other value leaves the
                // click without effect here.
                if (1 == Comment.GoToLogin(uid, this)) {
                    // The cart opens when the add's reply has come (addToCartRunnable).
                    buyNow = true;
                    new Thread(addToCartRunnable).start();
                }
                break;

            case R.id.doctor_evaluation_send_image:
                // 评价发送按钮
                if (1 == Comment.GoToLogin(uid, this)) {
                    sendEvaluate();
                }
                break;
            // Same cart request as buy now but with buyNow false, so the user stays on this
            // screen.
            case R.id.product_join_shoppingcar_layout:
                if (1 == Comment.GoToLogin(uid, this)) {
                    buyNow = false;
                    new Thread(addToCartRunnable).start();
                }
        }
    }


    /**
     * 加载商品详情
     */
    Runnable loadProductRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on its own thread, which is why every view change below goes through
            // runOnUiThread.
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=particular_product");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pid", productId));
                httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse response = client.execute(httpPost);
                // On any status other than 200 the UI block is skipped, so the loading bar stays
                // visible and the content stays hidden.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String msg = EntityUtils.toString(response.getEntity());
                    Log.e("msg", msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Only the first element of "data" is read. If parsing fails, the fields
                        // keep their earlier values, which are null on first load, and the UI
                        // block still runs.
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        title = jsonObject1.getString("title");
                        intro = jsonObject1.getString("body");
                        productImg = jsonObject1.getString("photo");
                        price = jsonObject1.getString("price");
                        danwei = jsonObject1.getString("danwei");
                        guige = jsonObject1.getString("guige");
                        factory = jsonObject1.getString("changshang");
                        brand = jsonObject1.getString("brand");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Views may only be changed on the main thread, so all results are handed over
                    // here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sc.setVisibility(View.VISIBLE);
                            findViewById(R.id.loadingbar).setVisibility(View.GONE);
                            titleTextView.setText(title);
                            nameTextView.setText(title);
                            // The body is rendered as HTML; an empty or null body leaves the
                            // layout's own text in place.
                            if (!TextUtils.isEmpty(intro))
                                introTextView.setText(Html.fromHtml(intro));
                            newPriceTextView.setText(price);

                            // append keeps the label already in each TextView and adds the value
                            // after it; empty values leave only the label.
                            if (!TextUtils.isEmpty(factory)) {
                                tv_product_factory.append(factory);
                            }
                            if (!TextUtils.isEmpty(danwei)) {
                                tv_product_unit.append(danwei);
                            }
                            if (!TextUtils.isEmpty(guige)) {
                                tv_product_norms.append(guige);
                            }
                            if (!TextUtils.isEmpty(brand)) {
                                tv_product_brand.append(brand);
                            }

                            //设置图片加载器
                            banner.setImageLoader(new GlideImageLoader());
                            // Cleared first so a second load does not duplicate banner pages.
                            images.clear();
                            if (!TextUtils.isEmpty(productImg)) {
                                // Photo paths are separated by "|", escaped because split takes a
                                // regex. For example, "a.jpg|b.jpg" gives two entries, each
                                // prefixed with the domain. Entries that are empty or contain "-"
                                // or "," are skipped.
                                String[] imagePaths = productImg.split("\\|");
                                for (int i = 0; i < imagePaths.length; i++) {
                                    if (imagePaths[i] != null && !TextUtils.isEmpty(imagePaths[i])
                                            && !imagePaths[i].contains("-") && !imagePaths[i].contains(",")){
                                        images.add(domainName.domainName + imagePaths[i]);
                                    }
                                }
                            } else {
                                // With no photo string at all, the banner shows one local
                                // placeholder image instead.
                                images.add(R.drawable.img_null);
                            }
                            //设置图片集合
                            banner.setImages(images);
                            //start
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

    /**
     * Sums the measured height of every row plus the dividers between them and sets that as the
     * list's height, so a list inside a scroll view shows all rows; it returns early on a null
     * list or adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural size without a
            // width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // There are count − 1 gaps between rows. For example, 3 rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 添加商品到购物车
     */
    Runnable addToCartRunnable = new Runnable() {

        @Override
        public void run() {
            // Posts one unit of this product at the loaded price, together with the user id and
            // stored key, to the cart endpoint.
            try {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller
                        + "&a=shopcart_add_prod");
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("pid", productId));
                params.add(new BasicNameValuePair("num", "1"));
                // price is only set once the product load has parsed; a click before that sends it
                // as null.
                params.add(new BasicNameValuePair("price", price));
                params.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpResponse httpResponse = client.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String msg = EntityUtils.toString(httpResponse.getEntity());
                    // Starts empty so a reply that fails to parse falls through to the failure
                    // toast.
                    String status = "";
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        status = jsonObject.getString("status");
                        jsonObject.getString("message");
                        jsonObject.getJSONArray("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A Toast needs a Looper on the thread that shows it, and this worker thread
                    // has none until prepare.
                    Looper.prepare();
                    if ("1".equals(status)) {
                        Toast.makeText(ProductDetailsActivity.this, "添加购物车成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProductDetailsActivity.this, "添加购物车失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Opening the cart is posted to the main thread so it starts right after the
                    // add, whatever the add's status was.
                    if (buyNow) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(ProductDetailsActivity.this, ShoppingCar2Activity.class);
                                startActivity(i);
                            }
                        });
                    }
                    Comment.quitLooperAfterToast();
                    // loop blocks this worker thread until its Looper is quit, so the code after
                    // it runs only after that.
                    Looper.loop();

                } else {
                    // Non-200 replies are only logged; no toast is shown and buy now does not open
                    // the cart.
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Requests the product endpoint through Volley with the product id as a parameter and, on any
     * reply, only hides the loading bar; the reply body is not read, and errors are ignored.
     */
    private void getData() {
        RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(domainName.domainName + domainName.controller
                + "&a=particular_product",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("pid", productId);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
