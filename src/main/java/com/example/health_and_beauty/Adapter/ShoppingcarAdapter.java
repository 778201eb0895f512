/*
 * Backs a shopping-cart list. Each row is inflated from shop_list_item and filled from the Shop at
 * that index of the caller's list: product image, name, quantity and price. The minus and plus
 * buttons keep their row index as a tag. A click rewrites that Shop's quantity string in the
 * shared list and calls notifyDataSetChanged so the rows redraw from it. Then, for products whose
 * style is "pj" or "pd", it starts a background thread that posts uid, apikey, pid and a step of 1
 * to the matching server action. The local count is changed before the request and is kept
 * whatever the server answers.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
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
import com.example.health_and_beauty.bean.Shop;
import com.example.health_and_beauty.common.DomainName;

import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingcarAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as passed in, not copied. Quantity clicks call setNum on its Shop objects, so the
     * caller's list carries the changed counts, and every row is redrawn from it.
     */
    private List<Shop> lists;
    private Delete delete;
    /**
     * uid and apikey are sent unchanged as form fields in every quantity request.
     */
    private  String uid;
    private  String apikey;
    private String iscar;

    /**
     * Stores the row-delete callback; it can be replaced at any time and is null until set.
     */
    public void setDelete(Delete delete) {
        this.delete = delete;
    }
    /**
     * Callback for deleting one row, given that row's holder, the clicked view and the row's index
     * in the list.
     */
    public interface Delete {
        public void deleteSing(ViewHolder vh, View v, int index);
    }

    public ShoppingcarAdapter(Context context,List<Shop> lists,String uid,String apikey,String car) {
        this.context=context;
        this.lists=lists;
        this.uid=uid;
        this.apikey=apikey;
        this.iscar=car;
    }
    @Override
    public int getCount() {
        // The row count follows the shared list, so notifyDataSetChanged after the list grows or
        // shrinks is enough to resize the view.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when entries are removed or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // rows are always inflated anew, never recycled
        if (true){
            holder=new ViewHolder();
            // Inflating with a null parent means the layout's root gets no layout params from the
            // list. A fresh holder is built on every call, so each row's views are looked up anew.
            convertView=LayoutInflater.from(context).inflate(R.layout.shop_list_item,null);
            holder.proImg=(ImageView)convertView.findViewById(R.id.shop_good_image);
            holder.nameTextView=(TextView)convertView.findViewById(R.id.shop_good_name_text);
            holder.numTextView=(TextView)convertView.findViewById(R.id.shop_num_text);
            holder.priceTextView=(TextView)convertView.findViewById(R.id.shop_price_text);
            holder.shop_less_image=(ImageView)convertView.findViewById(R.id.shop_less_image);
            holder.shop_add_image=(ImageView)convertView.findViewById(R.id.shop_add_image);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // The buttons keep the row index as their tag, and the click handlers read it back at
        // click time to find which Shop to change.
        holder.shop_less_image.setTag(position);
        holder.shop_add_image.setTag(position);

        // ppic is a relative path joined to the domain prefix; if Glide fails to load it, img_null
        // is shown instead.
        Glide.with(context).load(DomainName.domainName+lists.get(position).getPpic()).error(R.drawable.img_null).into(holder.proImg);
        holder.nameTextView.setText(lists.get(position).getPname());
        holder.numTextView.setText(lists.get(position).getNum());
        holder.priceTextView.setText(lists.get(position).getPrice());

        holder.shop_less_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is parsed from the row's displayed text, not from the Shop;
                // text that is not an integer throws NumberFormatException here.
                int po=(int)v.getTag();
                int num=Integer.parseInt(holder.numTextView.getText().toString());
                // One is the floor: at 1 a toast says the purchase count cannot go below one item,
                // and nothing is changed or sent.
                if (num==1) {
                    Toast.makeText(context, "购买产品不能少于1件", Toast.LENGTH_SHORT).show();
                }else {
                    // The model is updated first and the adapter then redraws, so getView shows
                    // the new count. For example, a displayed 3 becomes "2" in the Shop and in the
                    // row.
                    lists.get(po).setNum(""+(num-1));
                    notifyDataSetChanged();
                    // The product style picks the server action: "pj" posts to shopcart_min_proj,
                    // "pd" to shopcart_min_prod, and any other style changes only the local count.
                    if ("pj".equals(lists.get(po).getPstyle())) {
                        // The request runs on its own thread because Android does not allow
                        // network calls on the main thread; one thread is started per click, with
                        // no ordering between them.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=shopcart_min_proj");
                                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                                    nvps.add(new BasicNameValuePair("uid", uid));
                                    nvps.add(new BasicNameValuePair("apikey", apikey));
                                    // num is the step, not the new total: lowering 3 to 2 still
                                    // sends num=1.
                                    nvps.add(new BasicNameValuePair("num","1"));
                                    // lists and po are read on the worker thread when it runs, not
                                    // at the moment of the click.
                                    nvps.add(new BasicNameValuePair("pid", lists.get(po).getPid()));

                                    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                                    HttpResponse httpResponse = httpClient.execute(httpPost);
                                    // On 200 the body is read and parsed as JSON only to test that
                                    // it parses; the object is not kept, and a parse error just
                                    // prints a stack trace. Any other status code is logged under
                                    // the shopcart tag.
                                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                        String retSrc = EntityUtils.toString(httpResponse.getEntity());
                                        //生成json对象
                                        try {
                                            new JSONObject(retSrc);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Log.d("shopcart", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                                    }
                                } catch (ClientProtocolException e) {
                                    // Network or protocol failures only print a stack trace; the
                                    // count already written to the Shop stays as it is.
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }else if ("pd".equals(lists.get(po).getPstyle())) {
                        // Same request as the "pj" branch, sent to the prod action instead.
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    HttpClient httpClient = new DefaultHttpClient();
                                    HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=shopcart_min_prod");
                                    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                                    nvps.add(new BasicNameValuePair("uid", uid));
                                    nvps.add(new BasicNameValuePair("apikey", apikey));
                                    nvps.add(new BasicNameValuePair("num","1"));
                                    nvps.add(new BasicNameValuePair("pid", lists.get(po).getPid()));

                                    httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                                    HttpResponse httpResponse = httpClient.execute(httpPost);
                                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                                        String retSrc = EntityUtils.toString(httpResponse.getEntity());
                                        //生成json对象
                                        try {
                                            new JSONObject(retSrc);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Log.d("shopcart", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                                    }
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                }
            }
        });
        // The plus button has no upper limit. The displayed count plus one is stored, the rows
        // redraw, and the same style switch picks shopcart_add_proj or shopcart_add_prod.
        holder.shop_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int po=(int)v.getTag();
                int num=Integer.parseInt(holder.numTextView.getText().toString());
                lists.get(po).setNum(""+(num+1));
                notifyDataSetChanged();
                if ("pj".equals(lists.get(po).getPstyle())) {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                HttpClient httpClient = new DefaultHttpClient();
                                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=shopcart_add_proj");
                                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                                nvps.add(new BasicNameValuePair("uid", uid));
                                nvps.add(new BasicNameValuePair("apikey", apikey));
                                nvps.add(new BasicNameValuePair("num","1"));
                                nvps.add(new BasicNameValuePair("pid", lists.get(po).getPid()));

                                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                                HttpResponse httpResponse = httpClient.execute(httpPost);
                                // Here the reply body is never read; only a status other than 200
                                // is logged.
                                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                                    Log.d("shopcart", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                                }
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }else if ("pd".equals(lists.get(po).getPstyle())) {
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                HttpClient httpClient = new DefaultHttpClient();
                                HttpPost httpPost = new HttpPost(DomainName.domainName + DomainName.controller + "&a=shopcart_add_prod");
                                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                                nvps.add(new BasicNameValuePair("uid", uid));
                                nvps.add(new BasicNameValuePair("apikey", apikey));
                                nvps.add(new BasicNameValuePair("num","1"));
                                nvps.add(new BasicNameValuePair("pid", lists.get(po).getPid()));

                                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                                HttpResponse httpResponse = httpClient.execute(httpPost);
                                if (httpResponse.getStatusLine().getStatusCode() != 200) {
                                    Log.d("shopcart", "httpResponse.getStatusLine().getStatusCode():" + httpResponse.getStatusLine().getStatusCode());
                                }
                            } catch (ClientProtocolException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });
        return convertView;
    }

    /**
     * Static holder for one row's views, stored as the row's tag; a Delete callback receives this
     * holder and can reach its public text views.
     */
    public static class ViewHolder {
        public TextView nameTextView;
        public TextView priceTextView;
        public TextView numTextView;
        ImageView proImg;
        ImageView shop_less_image;
        ImageView shop_add_image;
    }
}
