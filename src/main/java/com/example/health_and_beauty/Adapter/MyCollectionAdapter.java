/*
 * Shows a collection list parsed once from a JSON string whose "data" array holds one object per
 * item. The constructor fills a map from row index to item. getView reads that entry's "litpic",
 * "title" and "price" fields into a my_collection_item row and loads the image through ImageLoader
 * from the DomainName prefix.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAdapter extends BaseAdapter{

    /**
     * Keyed by array index 0 to n-1, so getCount's size is also the last index plus one, and
     * getView can look rows up with content.get(position).
     */
    HashMap<Integer,JSONObject> content;
    /**
     * 1.布局加载器
     * 2.上下文环境
     */
    private Context context;
    LayoutInflater inflater;

    //构造方法
    public MyCollectionAdapter(Context context,String con){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        content = new HashMap<>();
        init(con);
    }

    /**
     * Invalid JSON or a missing "data" key leaves the map empty, and the list shows no rows.
     */
    private void init(String con){
        try {
            JSONObject comments = new JSONObject(con);
            JSONArray array = comments.getJSONArray("data");
            for (int i =0;i<array.length();i++){
                JSONObject object = (JSONObject) array.get(i);
                this.content.put(i,object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used here, so every call repeats the findViewById lookups whether the row
        // is new or recycled.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.my_collection_item, null);
        }

        ImageView Com_image = (ImageView) convertView.findViewById(R.id.collection_product_image);
        TextView Com_title = (TextView) convertView.findViewById(R.id.collection_product_name_text);
        TextView Com_nums = (TextView) convertView.findViewById(R.id.collection_product_num_text);
        TextView Com_price = (TextView) convertView.findViewById(R.id.collection_product_price_text);
        LinearLayout xianmgu = (LinearLayout) convertView.findViewById(R.id.collection_buy_now_layout);


        DomainName dn = new DomainName();

        try {

            // A missing field stops binding at that point, so the fields after it keep the
            // recycled row's old values.
            String imgurl = content.get(position).getString("litpic");
            ImageLoader.getInstance().displayImage(dn.domainName + imgurl,Com_image);
            String title = content.get(position).getString("title");
            Com_title.setText(title);
            String price = content.get(position).getString("price");
            Com_price.setText(price);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }


}
