/*
 * Confirms a shopping-cart order: it lists and totals the items passed in the starting Intent,
 * fetches the user's default delivery address from the server, and places the order in two network
 * steps when the order button is pressed. Each network call runs on its own Thread with Apache
 * HttpClient and posts the uid and apikey read from the "user" preferences. Placing an order first
 * posts the item ids, quantities and prices to shopcart_num_sub. Only when that returns status "1"
 * does the Handler start the shopcart_order request, which sends the chosen address id. The
 * address fields, addId and the comma lists built by append() are shared between the UI thread and
 * these workers, and a successful order opens PaymentOrderActivity and closes this screen.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.ShoppingcarAdapter;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Shop;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.comment.Comment;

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
 * 确认订单
 */
public class InsureIndentActivity extends Activity implements View.OnClickListener {

    /**
     * Read from the starting Intent and only forwarded to PaymentOrderActivity after a successful
     * order.
     */
    private String isOnlyPro;
    //商品列表
    private List<Shop> lists;
    SharedPreferences.Editor editor;
    String uid;
    String apikey;
    HashMap<Integer, JSONObject> content = new HashMap<Integer, JSONObject>();
    LinearLayout backLinearLayout;
    TextView userNameTextView;
    TextView phoneTextView;
    TextView addressTextView;
    LinearLayout selectAddressLinearLayout;
    ListView indentListView;
    TextView totalMerchandiseTextView;
    TextView actuallyPaidTextView;
    Button orderButton;
    //收货地址布局
    LinearLayout indent_infor_layout;
    ShoppingcarAdapter insureIndentAdapter;
    DomainName domainName = new DomainName();
    SharedPreferences preferences;
    //收货人,收货地址，收货人电话，总价
    String name, address, phone;
    /**
     * Sum of price times num over all items, computed once in initEvents and rounded to cents; it
     * is shown both as the total and as the amount paid.
     */
    double price;
    /**
     * Comma-terminated lists for items whose pstyle is "pd", rebuilt by append(); entry i of each
     * of the three builders belongs to the same item.
     */
    private StringBuilder proIds;
    //商品数量
    private StringBuilder proNums;
    private StringBuilder proPrices;
    //pj 类商品的集合
    private StringBuilder proIds2;
    private StringBuilder proNums2;
    private StringBuilder proPrices2;
    //下单进度框
    private ProgressDialog dialog;

    /**
     * Id of the default address from the last successful lookup, sent as send_id when the order is
     * placed; a lookup that returns no address leaves it unchanged, so it is null until one is
     * found.
     */
    String addId;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insure_indent);

        // uid and apikey are null when the user has not stored them, and
        // they are sent as is with every request.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        uid = preferences.getString("userid", null);
        apikey = preferences.getString("apikey", null);

        //获取 isOnlyPro 参数
        isOnlyPro = getIntent().getStringExtra("isOnlyPro");
        // The builders are emptied and filled by append() each time the order button is pressed.
        proIds = new StringBuilder();
        proNums = new StringBuilder();
        proPrices = new StringBuilder();

        proIds2 = new StringBuilder();
        proNums2 = new StringBuilder();
        proPrices2 = new StringBuilder();
        //获取商品信息
        lists = (List<Shop>) getIntent().getSerializableExtra("shop");

        // initView must run first because initEvents attaches listeners to the views and adapter
        // it creates; initEvents also calls lists.size(), so the "shop" extra must be present.
        initView();
        initEvents();
    }

    /**
     * 获取控件ID
     */
    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        userNameTextView = (TextView) findViewById(R.id.indent_user_name_text);
        phoneTextView = (TextView) findViewById(R.id.indent_mobile_phone_text);
        addressTextView = (TextView) findViewById(R.id.indent_address_text);
        selectAddressLinearLayout = (LinearLayout) findViewById(R.id.indent_select_address_layout);
        indentListView = (ListView) findViewById(R.id.insure_indent_listview);
        totalMerchandiseTextView = (TextView) findViewById(R.id.indent_total_merchandise_text);
        actuallyPaidTextView = (TextView) findViewById(R.id.indent_actually_paid_text);
        orderButton = (Button) findViewById(R.id.shop_order_btn);
        indent_infor_layout = (LinearLayout) findViewById(R.id.indent_infor_layout);

        insureIndentAdapter = new ShoppingcarAdapter(this, lists, uid, apikey, "order");
        indentListView.setAdapter(insureIndentAdapter);

    }

    /**
     * 事件监听
     */
    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        selectAddressLinearLayout.setOnClickListener(this);
        indent_infor_layout.setOnClickListener(this);

        // Each price is a decimal string and each num an integer string; a value that does not
        // parse throws NumberFormatException while the screen is being created. Example: items
        // 19.9 x 3 and 5 x 2 give 69.7.
        for (int i = 0; i < lists.size(); i++) {
            //得到商品的总价
            price += Double.parseDouble(lists.get(i).getPrice()) * Integer.parseInt(lists.get(i).getNum());
        }
        // Rounded to cents, so 19.9 * 3 shows as 59.7 and not with the binary noise 59.699999999999996.
        price = Math.round(price * 100) / 100.0;
        totalMerchandiseTextView.setText("" + price);
        actuallyPaidTextView.setText("" + price);

        insureIndentAdapter.setDelete(new ShoppingcarAdapter.Delete() {

            @Override
            public void deleteSing(ShoppingcarAdapter.ViewHolder holder, View view,
                                   int position) {

            }
        });
    }

    /**
     * 各按钮事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.indent_infor_layout:
                // Opens the address picker tagged with type "购物车"; when this screen comes back,
                // the lookup started in onStart reads the default address again.
                Intent intent = new Intent(InsureIndentActivity.this, SelectAddressActivity.class);
                intent.putExtra("type", "购物车");
                startActivity(intent);
                break;
            case R.id.shop_order_btn:
                // Ordering is blocked when the default-address lookup returned an empty list, which
                // sets all three fields to empty strings, or has not come back (or failed): still null.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(address) && TextUtils.isEmpty(phone)) {
                    Toast.makeText(InsureIndentActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
                } else {

                    // The spinner cannot be dismissed by touching outside it. It stays up until a
                    // request thread dismisses it on a non-1 status, a non-200 reply, an I/O error
                    // or the end of the order request.
                    dialog = new ProgressDialog(this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("正在下单，请稍等...");
                    dialog.show();


                    // append() must fill the lists before the thread starts, because
                    // subtractRunnable reads them as soon as it runs.
                    append();
                    // Only the stock step starts here; handler starts the order request after
                    // stock subtraction reports success.
                    new Thread(subtractRunnable).start();


                }
                break;
            default:
                break;
        }
    }

    /**
     * 按商品类型拼接ID、数量、价格参数
     */
    private void append() {
        // Emptied first, so an order pressed again after a failed attempt sends each item once.
        proIds.setLength(0);
        proNums.setLength(0);
        proPrices.setLength(0);
        proIds2.setLength(0);
        proNums2.setLength(0);
        proPrices2.setLength(0);
        // Items whose pstyle is neither "pd" nor "pj" are left out of both groups, and for one
        // item the single-item branch builds the same output as the loop.
        if (lists.size() == 1) {

            // Example: one "pd" item with pid 12, num 2 and price 9.9 leaves proIds "12,", proNums
            // "2," and proPrices "9.9,", with the pj builders empty.
            if ("pd".equals(lists.get(0).getPstyle())) {
                //获取当前商品的ID集合
                proIds.append(lists.get(0).getPid() + ",");
                //获取当前商品的数量集合
                proNums.append(lists.get(0).getNum() + ",");
                //获取当前商品的价格集合
                proPrices.append(lists.get(0).getPrice() + ",");
            } else if ("pj".equals(lists.get(0).getPstyle())) {

                //pj 类商品的ID集合
                proIds2.append(lists.get(0).getPid() + ",");
                //pj 类商品的数量集合
                proNums2.append(lists.get(0).getNum() + ",");
                //pj 类商品的价格集合
                proPrices2.append(lists.get(0).getPrice() + ",");
            }

        } else {
            // Each item's id, num and price go to the same group, so the three lists of a group
            // keep the same order and length.
            for (int i = 0; i < lists.size(); i++) {
                if ("pd".equals(lists.get(i).getPstyle())) {

                    proIds.append(lists.get(i).getPid() + ",");
                    proNums.append(lists.get(i).getNum() + ",");
                    proPrices.append(lists.get(i).getPrice() + ",");
                } else if ("pj".equals(lists.get(i).getPstyle())) {

                    proIds2.append(lists.get(i).getPid() + ",");
                    proNums2.append(lists.get(i).getNum() + ",");
                    proPrices2.append(lists.get(i).getPrice() + ",");
                }
            }

        }

        proIds.toString();
        proNums.toString();
        proPrices.toString();
    }

    /**
     * 对已选择的首选收货地址的自动选择
     */
    @Override
    protected void onStart() {
        // Runs on every start, so returning from the address picker re-reads the default address
        // and refreshes the three fields.
        new Thread(runnable).start();
        super.onStart();
    }

    /**
     * Fetches the default delivery address. An empty data array sets the three fields to empty
     * strings, which blocks ordering; otherwise the first entry supplies name, address, phone and
     * addId. On a non-200 reply or an I/O error nothing changes and the views keep their text.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();

                String url = domainName.domainName
                        + domainName.controller
                        + "&a=my_shouhuo_address_getdefault&uid=";
                HttpPost httpPost = new HttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("uid", uid));

                nameValuePairs.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(httpResponse.getEntity());


                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Log.d("gxy", "jsonObject:" + jsonObject);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");


                        if (jsonArray.length() == 0) {
                            name = "";
                            address = "";
                            phone = "";
                        } else {
                            JSONObject o = (JSONObject) jsonArray.get(0);

                            // getString throws JSONException when a key is missing; fields set
                            // before the missing key keep their new values, the rest keep their
                            // old ones, and the views are still refreshed below.
                            name = o.getString("send_name");
                            address = o.getString("address");
                            phone = o.getString("phone");
                            addId = o.getString("id");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Views may only be touched on the UI thread, so the values read on this
                    // worker are posted there.
                    InsureIndentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userNameTextView.setText(name);
                            addressTextView.setText(address);
                            phoneTextView.setText(phone);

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
     * Results of the last order request, kept as fields so orderRunnable can read them after the
     * JSON block; a failed parse leaves the values of the previous attempt, which start as empty
     * strings.
     */
    String message = "";
    String judge = "";
    String orderback = "";


    String olist = "";

    /**
     * 提交订单
     */
    Runnable orderRunnable = new Runnable() {

        // Places the order for the address addId after stock has been reduced; the item lists
        // themselves are not sent in this request.
        public void run() {
            try {
                HttpClient client = new DefaultHttpClient();
                String url = domainName.domainName + domainName.controller + "&a=shopcart_order";

                HttpPost post = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("send_id", addId));
                params.add(new BasicNameValuePair("apikey", apikey));
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                // 发送请求，得到响应
                HttpResponse httpResponse = client.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        judge = jsonObject.getString("status");// 下单是否成功
                        message = jsonObject.getString("message");
                        // olist and orderback come from the first element of data; a missing or
                        // empty data array throws JSONException and leaves both unchanged.
                        JSONObject jsonObjectTwo = jsonObject.getJSONArray("data").getJSONObject(0);

                        olist = jsonObjectTwo.getString("olist");

                        orderback = jsonObjectTwo.getString("orderback");
                        Log.e("orderback", orderback);


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // Toast needs a Looper on the calling thread, so this worker prepares one;
                    // Looper.loop() at the end then runs its queue and keeps the thread inside
                    // loop until that looper is quit.
                    Looper.prepare();
                    dialog.dismiss();
                    // Only status "1" counts as success. Any other value, including the empty
                    // string left by a failed first parse, shows the server message and keeps the
                    // screen open so the user can press order again.
                    if ("1".equals(judge.trim())) {

                        Toast.makeText(InsureIndentActivity.this, message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(InsureIndentActivity.this, PaymentOrderActivity.class);
                        intent.putExtra("olist", olist);
                        // The total passed on is the rounded text shown on screen, taken from the
                        // same value as the price field.
                        intent.putExtra("totalfee", totalMerchandiseTextView.getText().toString());
                        intent.putExtra("paytype", "购物车");
                        intent.putExtra("isOnlyPro", isOnlyPro);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(InsureIndentActivity.this, message, Toast.LENGTH_SHORT).show();

                    }
                    Comment.quitLooperAfterToast();
                    Looper.loop();

                } else {
                    dialog.dismiss();
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                dialog.dismiss();
                e.printStackTrace();
            } catch (IOException e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    };

    /**
     * 提交减库存数量
     */
    Runnable subtractRunnable = new Runnable() {

        // Posts the stock reduction for the items in the lists that append() built just before
        // this thread started.
        public void run() {
            try {
                HttpClient client = new DefaultHttpClient();

                String url = domainName.domainName + domainName.controller + "&a=shopcart_num_sub";

                HttpPost post = new HttpPost(url);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("uid", uid));

                // subSequence drops the trailing comma, so proIds "12,7," becomes pid "12,7". A
                // group with no items sends none of its three parameters, so an order of only pj
                // items sends just pid2, num2 and price2.
                if (proIds.length() > 0) {
                    String pid = (String) proIds.toString().subSequence(0, proIds.length() - 1);
                    params.add(new BasicNameValuePair("pid", pid));
                    String num = (String) proNums.toString().subSequence(0, proNums.length() - 1);
                    params.add(new BasicNameValuePair("num", num));
                    String price = (String) proPrices.toString().subSequence(0, proPrices.length() - 1);
                    params.add(new BasicNameValuePair("price", price));
                }
                if (proIds2.length() > 0) {
                    String pid2 = (String) proIds2.toString().subSequence(0, proIds2.length() - 1);
                    params.add(new BasicNameValuePair("pid2", pid2));
                    String num2 = (String) proNums2.toString().subSequence(0, proNums2.length() - 1);
                    params.add(new BasicNameValuePair("num2", num2));
                    String price2 = (String) proPrices2.toString().subSequence(0, proPrices2.length() - 1);
                    params.add(new BasicNameValuePair("price2", price2));
                }
                params.add(new BasicNameValuePair("apikey", apikey));
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

                // 发送请求，得到响应
                HttpResponse httpResponse = client.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    String json = EntityUtils.toString(httpResponse.getEntity());
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Only status "1" moves on to the order request. Any other status, a parse
                        // failure, a non-200 reply or an I/O error dismisses the spinner without a
                        // message and without placing the order.
                        boolean judge = "1".equals(jsonObject.getString("status").trim());

                        if (judge) {
                            handler.sendEmptyMessage(0);
                        } else {
                            dialog.dismiss();
                        }


                    } catch (JSONException e1) {
                        dialog.dismiss();
                        e1.printStackTrace();
                    }

                } else {
                    dialog.dismiss();
                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                dialog.dismiss();
                e.printStackTrace();
            } catch (IOException e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    };
    /**
     * Created on the UI thread when the activity is built, so handleMessage runs there. It ignores
     * the message contents and starts the order request on a new thread, which keeps the network
     * call off the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            new Thread(orderRunnable).start();

        }
    };

}
