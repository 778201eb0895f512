/*
 * Shows at most four product records from a JSON reply and adds a product to the shopping cart
 * when its cart icon is tapped. The constructor parses the reply's "data" array into a map keyed
 * by index. getView fills each row with image, title and price and sets a listener that starts a
 * worker thread. That thread POSTs the user id, product id, quantity one, price and key as a form.
 * It parses the reply's status and message into shared fields and shows the message as a toast on
 * a looper it prepares for itself.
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

public class PharmaryMoisturizingAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Read for the server prefix used in image URLs and for the prefix and controller part of the
     * cart request URL.
     */
    DomainName domainName = new DomainName();
    /**
     * Status and message of the latest cart reply. The thread of every tap writes these same
     * fields.
     */
    String judge = null;
    Context context;
    HashMap<Integer, JSONObject> content;
    String message, uid,apikey;

    public PharmaryMoisturizingAdapter(Context context, String response,String uid,String apikey) {
        this.context = context;
        content = new HashMap<>();
        this.uid=uid;
        this.apikey=apikey;
        init(response);
    }

    /**
     * Keys are the array indices 0 to length minus 1, which getView, getId and getPrice rely on.
     * If the reply does not parse or has no "data" array, the map stays empty and no rows appear.
     */
    private void init(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                content.put(i, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Caps the row count at four: a reply with 7 products shows 4, and one with 3 shows 3.
        return (content.size() <= 4) ? content.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns "" when the record lacks "id", so the cart request then sends an empty product id.
     */
    public String getId(int position) {
        String id = "";
        try {
            id = content.get(position).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }
    /**
     * Same fallback as getId: a missing "price" sends "" as the cart price.
     */
    public String getPrice(int position) {
        String price = "";
        try {
            price = content.get(position).getString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Only a row that is not recycled is inflated. The listener set below replaces the one
            // left from the row's earlier position.
            convertView = LayoutInflater.from(context).inflate(R.layout.pharmary_product_item, null);
        }
        ImageView productImage = (ImageView) convertView.findViewById(R.id.pharmary_product_image);
        TextView nameIntro = (TextView) convertView.findViewById(R.id.pharmary_product_name_intro_text);
        TextView price = (TextView) convertView.findViewById(R.id.pharmacy_product_price_text);
        ImageView shopCarImage = (ImageView) convertView.findViewById(R.id.pharmary_product_shopcar_image);


        try {
            String image = content.get(position).getString("litpic");
            // The img_null drawable shows while loading and stays if the load fails.
            Glide.with(context).load(domainName.domainName + image).placeholder(R.drawable.img_null).error(R.drawable.img_null).into(productImage);

            String text = content.get(position).getString("title");
            nameIntro.setText(text);

            String textPrice = content.get(position).getString("price");
            price.setText(textPrice);
            shopCarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs off the main thread, with one new thread per tap. The final
                    // position makes each thread post the product drawn at that row.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpClient client = new DefaultHttpClient();
                                // The URL joins the server prefix, the controller part and an
                                // action query naming the cart-add operation.
                                HttpPost post = new HttpPost(domainName.domainName+domainName.controller+"&a=shopcart_add_prod");
                                List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                                nvp.add(new BasicNameValuePair("uid", uid));
                                nvp.add(new BasicNameValuePair("pid", getId(position)));
                                // Each tap adds one unit at the record's listed price.
                                nvp.add(new BasicNameValuePair("num","1"));
                                nvp.add(new BasicNameValuePair("price",getPrice(position)));
                                nvp.add(new BasicNameValuePair("apikey",apikey));

                                post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
                                HttpResponse httpResponse = client.execute(post);
                                // Any status other than 200 is only logged, and the user sees no
                                // toast.
                                if (httpResponse.getStatusLine().getStatusCode()==200){
                                    String response= EntityUtils.toString(httpResponse.getEntity());
                                    // A reply that does not parse shows this failure text, not the status or message of an earlier tap.
                                    judge = null;
                                    message = "添加购物车失败";
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        Log.d("gxy","jsonObject:"+jsonObject);
                                        judge=jsonObject.getString("status");
                                        message= jsonObject.getString("message");
                                        // If "data" is missing, the exception comes after status
                                        // and message are stored, so the server's message is still
                                        // shown.
                                        jsonObject.getJSONArray("data");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Toast needs a Looper on the calling thread, and this worker
                                    // has none until prepare. Looper.loop blocks the thread, so
                                    // quitLooperAfterToast is called first. Nothing after loop
                                    // runs until the looper quits.
                                    Looper.prepare();
                                    // The message is shown whether or not status is "1".
                                    if(judge != null && "1".equals(judge.trim())){
                                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                    }else{
                                        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
                                    }
                                    Comment.quitLooperAfterToast();
                                    Looper.loop();
                                }else{
                                    Log.d("gxy","httpResponse.getStatusLine().getStatusCode():"+httpResponse.getStatusLine().getStatusCode());
                                }
                            } catch (ClientProtocolException e) {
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
        return convertView;
    }
}
