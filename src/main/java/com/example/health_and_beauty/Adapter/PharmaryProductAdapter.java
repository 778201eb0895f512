/*
 * Shows every product record from a JSON reply and adds a product to the shopping cart when its
 * cart icon is tapped. The constructor parses the reply's "data" array into a map keyed by array
 * index. getView draws image, title and price and attaches a cart listener to each row. Each tap
 * starts a thread that form-POSTs the user id, product id, a quantity of one, the price and the
 * key. The thread then stores the reply's status and message in shared fields and toasts the
 * message on a looper it prepares itself.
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

public class PharmaryProductAdapter extends BaseAdapter {

    /**
     * Supplies the server prefix for image URLs and, with the controller part, the base of the
     * cart request URL.
     */
    DomainName domainName = new DomainName();
    /**
     * Hold the latest cart reply. Every tap's worker thread writes into these same fields.
     */
    String judge = null;
    Context context;
    HashMap<Integer, JSONObject> content;
    String message, uid,apikey;

    public PharmaryProductAdapter(Context context, String response,String uid,String apikey) {
        this.context = context;
        content = new HashMap<>();
        this.uid=uid;
        this.apikey=apikey;
        init(response);
    }

    /**
     * Fills the map with keys 0 to length minus 1, matching the positions getView receives. A
     * reply that fails to parse or lacks "data" leaves the map empty, so getCount returns 0.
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
        // Unlike the other product adapter, there is no cap: every parsed record gets a row.
        return content.size();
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
     * Falls back to "" when the record has no "id", and that empty value is what the cart request
     * then posts.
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
     * Falls back to "" on a missing "price", the same way getId does.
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
            // A recycled row skips inflation. The listener set below overwrites the one from
            // whatever position the row showed before.
            convertView = LayoutInflater.from(context).inflate(R.layout.pharmary_product_item, null);
        }
        ImageView productImage = (ImageView) convertView.findViewById(R.id.pharmary_product_image);
        TextView nameIntro = (TextView) convertView.findViewById(R.id.pharmary_product_name_intro_text);
        TextView price = (TextView) convertView.findViewById(R.id.pharmacy_product_price_text);
        ImageView shopCarImage = (ImageView) convertView.findViewById(R.id.pharmary_product_shopcar_image);

        try {
            String image = content.get(position).getString("litpic");
            // Loads through the parent view's context as a bitmap, with no placeholder or error
            // image, so a failed load leaves the view as it was.
            Glide.with(parent.getContext()).load(domainName.domainName + image).asBitmap().into(productImage);

            String text = content.get(position).getString("title");
            nameIntro.setText(text);

            String textPrice = content.get(position).getString("price");
            price.setText(textPrice);

            shopCarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each tap gets its own thread because the HTTP call cannot run on the
                            // main thread. The captured final position makes getId and getPrice
                            // read the record shown in this row.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HttpClient client = new DefaultHttpClient();
                                        // The URL is the server prefix, then the controller part,
                                        // then an action query that selects the cart-add
                                        // operation.
                                        HttpPost post = new HttpPost(domainName.domainName+domainName.controller+"&a=shopcart_add_prod");
                                        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                                        nvp.add(new BasicNameValuePair("uid", uid));
                                        nvp.add(new BasicNameValuePair("pid", getId(position)));
                                        // Quantity is fixed at one per tap, priced at the record's
                                        // listed price.
                                        nvp.add(new BasicNameValuePair("num","1"));
                                        nvp.add(new BasicNameValuePair("price",getPrice(position)));
                                        nvp.add(new BasicNameValuePair("apikey",apikey));

                                        post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));
                                        HttpResponse httpResponse = client.execute(post);
                                        // Only a 200 reply leads to a toast. Other codes are
                                        // logged and the user sees nothing.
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
                                                // If "data" is absent, the throw comes after status
                                                // and message are set, so the server's message still
                                                // reaches the toast.
                                                jsonObject.getJSONArray("data");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // This worker thread has no Looper until prepare, and
                                            // Toast needs one. Looper.loop blocks until the looper
                                            // quits, so quitLooperAfterToast is called before it.
                                            Looper.prepare();
                                            // Both branches show the message, whatever
                                            // the status value.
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
