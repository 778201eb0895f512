/*
 * Shows the user's shopping cart, lets them clear it, and moves on to the order screen. onCreate
 * reads uid and apikey from the "user" preferences, and initEvent binds an adapter to the shared
 * lists, then starts a worker thread running runnable. That thread posts to shopcartlist, turns
 * the first data entry's service (projarr) and product (prodarr) arrays into Shop rows, and passes
 * them to handler on the main thread. handler swaps the rows into lists and then either reveals
 * the list (what 0) or opens the order screen (what 1). The delete icon runs runnable2, which
 * clears the cart on the server and then empties lists on the UI thread. The obj field carries the
 * last parsed cart object from the worker to the main thread, where it decides the isOnlyPro flag.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.health_and_beauty.Adapter.ShoppingcarAdapter;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.Shop;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
import java.io.Serializable;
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

public class ShoppingCar2Activity extends Activity implements View.OnClickListener{
    private ListView shop_listview;
    private Button shopping_buy_now_btn; //立即购买按钮
    /**
     * This one instance is shared with the adapter. It is changed only on the main thread, either
     * in handler or through runOnUiThread.
     */
    private List<Shop> lists;
    private ShoppingcarAdapter shoppingcarAdapter;
    private ImageView shop_delete_image; //删除

    private StringBuilder proIds,proNums,proPrices;

    private RelativeLayout shop_bug_now_layout;
    private DomainName domainName;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String uid,apikey;
    /**
     * Written by the worker thread and read on the main thread. It stays null until the first load
     * parses, and while it is null no isOnlyPro extra is set.
     */
    private JSONObject obj;

    private LinearLayout back_layout_shopingcar;

    private StringBuilder proIds2,proNums2,proPrices2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_car);

        preferences = getSharedPreferences("user", MODE_PRIVATE);
        editor = preferences.edit();
        apikey = preferences.getString("apikey",null);
        uid = preferences.getString("userid",null);

        initView();
        initEvent();
    }

    private void initView() {
        back_layout_shopingcar = (LinearLayout) findViewById(R.id.back_layout_shopingcar);
        shop_listview = (ListView) findViewById(R.id.shop_listview);
        shopping_buy_now_btn = (Button) findViewById(R.id.shopping_buy_now_btn);
        shop_delete_image = (ImageView) findViewById(R.id.shop_delete_image); //清空按钮
        shop_bug_now_layout = (RelativeLayout) findViewById(R.id.shop_bug_now_layout);

        lists = new ArrayList<>();
        domainName = new DomainName();

        proIds = new StringBuilder();
        proNums = new StringBuilder();
        proPrices = new StringBuilder();

        proIds2 = new StringBuilder();
        proNums2 = new StringBuilder();
        proPrices2 = new StringBuilder();
    }

    private void initEvent() {
        back_layout_shopingcar.setOnClickListener(this);
        shopping_buy_now_btn.setOnClickListener(this);
        shop_delete_image.setOnClickListener(this);
        // The adapter gets the same list instance, so later clear and addAll calls show up after
        // notifyDataSetChanged.
        shoppingcarAdapter = new ShoppingcarAdapter(ShoppingCar2Activity.this, lists,uid,apikey,"car");
        shop_listview.setAdapter(shoppingcarAdapter);
        // HttpClient.execute blocks, so the load runs off the main thread.
        new Thread(runnable).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shopping_buy_now_btn: //立即购买
                // Marks that a later run of runnable should send what 1, which opens the order
                // screen, instead of what 0.
                isFirst = 1;
                Intent intent_buy = new Intent(ShoppingCar2Activity.this, InsureIndentActivity.class);
                try {
                    if (null != obj){
                        JSONArray projarr = obj.getJSONArray("projarr");
                        // For example, a projarr with two entries gives "yes" and an empty one
                        // gives "no". The value goes both into the Intent and into the static
                        // MyApplication.isOnlyPro.
                        if (projarr.length() != 0) {
                            intent_buy.putExtra("isOnlyPro","yes");

                            MyApplication.isOnlyPro = "yes";
                        }else {
                            intent_buy.putExtra("isOnlyPro","no");

                            MyApplication.isOnlyPro = "no";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The cart rows are passed directly in the Intent, as the ArrayList created in
                // initView.
                intent_buy.putExtra("shop",(Serializable)lists);
                startActivity(intent_buy);
                break;
            case R.id.shop_delete_image: //清空
                new Thread(runnable2).start();
                break;

            case R.id.back_layout_shopingcar:
                finish();
                break;

        }
    }

//    加载数据
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=shopcartlist");

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                // A non-200 reply is only logged and no message is sent, so the loading bar stays
                // up.
                if (httpResponse.getStatusLine().getStatusCode()==200){
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    List<Shop> rows = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray data = jsonObject.getJSONArray("data");
                        // Only the first element of data is used. If data is empty, getJSONObject
                        // throws; the exception is caught, and an empty rows is still delivered
                        // below.
                        JSONObject obj = data.getJSONObject(0);
                        // This is stored before the arrays are read, so obj is set even if reading
                        // projarr or prodarr fails afterwards.
                        ShoppingCar2Activity.this.obj = obj;
                        JSONArray projarr = obj.getJSONArray("projarr"); //服务
                        JSONArray prodarr = obj.getJSONArray("prodarr"); //产品

                        // Services are added before products, so the list shows every projarr row
                        // first, then every prodarr row.
                        if (projarr.length() != 0){
                            for (int i=0;i<projarr.length();i++){
                                // The Shop arguments are pid, num, price, pname, pstyle and ppic,
                                // in that order.
                                rows.add(new Shop(projarr.getJSONObject(i).getString("pid"), projarr.getJSONObject(i).getString("num"), projarr.getJSONObject(i).getString("price"),projarr.getJSONObject(i).getString("pname"),projarr.getJSONObject(i).getString("pstyle"),projarr.getJSONObject(i).getString("ppic")));
                            }
                        }
                        if (prodarr.length() != 0){
                            for (int i=0;i<prodarr.length();i++){
                                rows.add(new Shop(prodarr.getJSONObject(i).getString("pid"), prodarr.getJSONObject(i).getString("num"), prodarr.getJSONObject(i).getString("price"),prodarr.getJSONObject(i).getString("pname"),prodarr.getJSONObject(i).getString("pstyle"),prodarr.getJSONObject(i).getString("ppic")));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // isFirst is read here on the worker thread and chooses which message code
                    // handler receives.
                    if (isFirst == 0){
                        // The handler was created on the main thread, so both branches run
                        // handleMessage there.
                        handler.obtainMessage(0, rows).sendToTarget();
                    }else if (isFirst == 1){
                        Message msg = new Message();
                        msg.obj = rows;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                }else {
                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    //清空
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=shopcart_clear");

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("uid", uid));
                params.add(new BasicNameValuePair("apikey", apikey));
                httpPost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                if (httpResponse.getStatusLine().getStatusCode()==200) {
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    // Starts empty so that a parse failure fails the "1" check below and nothing
                    // is cleared.
                    String judge  = "";
                    try {
                        JSONObject object = new JSONObject(result);
                        judge = object.getString("status");//判断提交是否成功

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Any other status, or a non-200 reply, leaves the list and the screen as they
                    // were.
                    if ("1".equals(judge.trim())){
                        // The Toast and the adapter update must run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ShoppingCar2Activity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                lists.clear();
                                shoppingcarAdapter.notifyDataSetChanged();
                            }
                        });

                    }

                } else {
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
     * Starts at 0, which means a plain display after loading; the buy button sets it to 1.
     */
    private int isFirst = 0;


    /**
     * Created without a Looper argument while the activity is being built, so it is bound to the
     * main thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // The contents are replaced rather than the list, which keeps the adapter's reference
            // valid.
            lists.clear();
            lists.addAll((List<Shop>) msg.obj);
            switch (msg.what){
                case 0: //加载完成
                    findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    shop_listview.setVisibility(View.VISIBLE);
                    shop_bug_now_layout.setVisibility(View.VISIBLE);
                    shoppingcarAdapter.notifyDataSetChanged();
                    break;
                case 1: //跳到 订单界面

                    shoppingcarAdapter.notifyDataSetChanged();
                    Intent intent_buy = new Intent(ShoppingCar2Activity.this, InsureIndentActivity.class);
                    // Reads the cart object that the worker stored just before it sent this
                    // message.
                    JSONObject obj = ShoppingCar2Activity.this.obj;
                    try {
                        if (null != obj){
                            JSONArray projarr = obj.getJSONArray("projarr");
                            if (projarr.length() != 0) {
                                intent_buy.putExtra("isOnlyPro","yes");
                                MyApplication.isOnlyPro = "yes";
                            }else {
                                intent_buy.putExtra("isOnlyPro","no");
                                MyApplication.isOnlyPro = "no";
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the buy-button path, this Intent carries no "shop" extra.
                    startActivity(intent_buy);

                    break;
            }
            super.handleMessage(msg);

        }
    };



    @Override
    protected void onPause() {
        // Empties proIds, proNums and proPrices each time the screen leaves the foreground.
        proIds.delete(0, proIds.length());
        proIds2.delete(0, proIds.length());

        proNums.delete(0, proNums.length());
        proNums2.delete(0, proNums.length());

        proPrices.delete(0, proPrices.length());
        proPrices2.delete(0, proPrices.length());
        super.onPause();
    }
}
