/*
 * Binds up to four products parsed from a JSON reply into rows of the pharmary_product_item
 * layout, and lets each row's cart icon add that product on the server. The constructor parses the
 * reply's "data" array into content, keyed by index, and getCount, getId, getPrice and getView all
 * read from that map. Tapping the cart icon starts a background thread that posts the row's id and
 * price with a quantity of one, then shows the server's message in a Toast through a looper
 * prepared on that thread. Every tap's thread writes the same message and judge fields.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmarySunscreenAdapter extends BaseAdapter{
    Context context;
    /**
     * Row data keyed by position 0..n-1 in the order of the reply's data array; getCount never
     * reports more than four of them.
     */
    HashMap<Integer,JSONObject> content;
    /**
     * Its domainName field prefixes picture paths and, with controller, forms the cart URL.
     */
    DomainName domainName = new DomainName();
    String uid;
    String apikey;
    /**
     * Written by the cart thread of the latest tap: judge takes the reply's status, message the
     * text shown in the Toast.
     */
    String message;
    String judge = null;


    /**
     * Keeps uid and apikey for the cart request and fills content at once, so the adapter can
     * report a count as soon as it is built.
     */
    public PharmarySunscreenAdapter(Context context, String response,String uid,String apikey){
        this.context=context;
        content = new HashMap<Integer,JSONObject>();
        this.uid = uid;
        this.apikey = apikey;

        init(response);
    }

    /**
     * Copies each element of the data array into content under its index, e.g. a three-element
     * array gives keys 0, 1 and 2. If the reply is not JSON or has no data array, content stays
     * empty and the list shows no rows.
     */
    private void init(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i=0;i<jsonArray.length();i++){
                JSONObject json = (JSONObject)jsonArray.get(i);
                content.put(i,json);
            }
        } catch (JSONException e) {
            e.printStackTrace();;
        }
    }

    @Override
    public int getCount() {
        // show at most four products
        if(content.size()<=4){
            // An empty or unparsable reply gives 0 rows.
            return content.size();
        }else{
            // Example: seven products in the reply still give 4 rows, so positions 4 to 6 are
            // never bound.
            return 4;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows are reached by position through getId, getPrice and content, not through this
        // method.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, matching the keys of content.
        return i;
    }

    /**
     * Returns the product's "id" as text, or an empty string when the entry has no id key; the
     * cart request sends it as pid.
     */
    public String getId(int i){
        String prodductId="";
        try {
            JSONObject json = content.get(i);
            prodductId=json.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prodductId;
    }

    /**
     * Returns the "price" string as stored in the reply, or an empty string when it is missing; it
     * is posted unchanged with the cart request.
     */
    public String getPrice(int i){
        String price="";
        try {
            JSONObject json = content.get(i);
            price=json.getString("price");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A reused row view keeps its old content, so every field and the click listener are set
        // again below for the new position.
        if(view==null){
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.pharmary_product_item,null);
        }

        ImageView produtImage = (ImageView)view.findViewById(R.id.pharmary_product_image);
        TextView nameIntroText = (TextView)view.findViewById(R.id.pharmary_product_name_intro_text);
        TextView productPriceText = (TextView)view.findViewById(R.id.pharmacy_product_price_text);
        ImageView shopCarImage = (ImageView)view.findViewById(R.id.pharmary_product_shopcar_image);

        try {
            // If litpic, title or price is missing, the JSONException skips the rest of the
            // binding, so the later views and the cart listener keep whatever the reused view
            // held.
            JSONObject json=content.get(i);
            String imageUrl = json.getString("litpic");
            // The picture path is appended to the server address; img_null shows while loading and
            // when the load fails.
            Glide.with(context).load(domainName.domainName+imageUrl).placeholder(R.drawable.img_null).error(R.drawable.img_null).into(produtImage);

            String nameIntro = json.getString("title");
            nameIntroText.setText(nameIntro);

            String price = json.getString("price");
            productPriceText.setText(price);

            // add one piece of this product to the shopping cart
            shopCarImage.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request runs on a new thread because Android forbids network calls on
                    // the main thread; each tap starts its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpClient httpClient = new DefaultHttpClient();
                                // The cart action is chosen by the a=shopcart_add_prod part
                                // appended after domainName.controller.
                                HttpPost httpPost = new HttpPost(domainName.domainName + domainName.controller + "&a=shopcart_add_prod");
                                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                                parameters.add(new BasicNameValuePair("uid", uid));
                                // i is the position captured when the row was bound, while getId
                                // and getPrice read content at the moment of the tap.
                                parameters.add(new BasicNameValuePair("pid", getId(i)));
                                parameters.add(new BasicNameValuePair("num", "1"));
                                parameters.add(new BasicNameValuePair("price", getPrice(i)));
                                parameters.add(new BasicNameValuePair("apikey", apikey));
                                // The five pairs uid, pid, num=1, price and apikey become one
                                // form-encoded UTF-8 body.
                                httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
                                HttpResponse httpResponse = httpClient.execute(httpPost);
                                // 200  status_ok
                                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                    // response
                                    String response = EntityUtils.toString(httpResponse.getEntity());
                                    // A reply that does not parse shows this failure text, not the status or message of an earlier tap.
                                    judge = null;
                                    message = "添加购物车失败";
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d("gxy", "jsonObject:" + jsonObject.toString());
                                        // status and message are read before data, so a reply that
                                        // lacks data still shows the server's message.
                                        judge = jsonObject.getString("status");
                                        message = jsonObject.getString("message");
                                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Toast needs a Looper on the calling thread; prepare gives
                                    // this worker thread one, and loop at the end keeps the thread
                                    // running its queue until that looper quits.
                                    Looper.prepare();
                                    // Both branches show the message, so the user sees
                                    // the same text whatever the status is.
                                    if (judge != null && "1".equals(judge.trim())) {
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                    }
                                    Comment.quitLooperAfterToast();
                                    Looper.loop();

                                } else {
                                    // Any status other than 200 is only logged, and the user sees
                                    // no Toast.
                                    Log.d("gxy", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                                }
                            } catch (ClientProtocolException e) {
                                // Connection and protocol failures are printed and show no Toast
                                // either.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
