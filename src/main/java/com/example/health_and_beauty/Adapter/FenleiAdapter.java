/*
 * Shows products from a position-keyed map of JSON objects, each with a picture, title, price and
 * hits count, and opens a product detail screen when a row is tapped. getView builds a ViewHolder
 * for the row, fills it from the entry at that position and attaches a click listener that carries
 * the entry's id.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.ProductDetailsActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FenleiAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; keys must run from 0 to size minus one, since getCount uses the size and
     * getView looks entries up by position.
     */
    private HashMap<Integer, JSONObject> content;

    public FenleiAdapter(HashMap<Integer, JSONObject> content, Context context) {
        this.content = content;
        this.context = context;
    }

    @Override
    public int getCount() {
        return content.size();
    }

    @Override
    public Object getItem(int position) {
        return content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four views of a fenleiitem row so they are found by id once per inflation.
     */
    private static class ViewHolder {
        ImageView img;
        TextView name;
        TextView price;
        TextView num;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fenleiitem, null);

            holder.img = (ImageView) convertView
                    .findViewById(R.id.img_ii);
            holder.name = (TextView) convertView
                    .findViewById(R.id.name_ii);
            holder.price = (TextView) convertView
                    .findViewById(R.id.price_ii);
            holder.num = (TextView) convertView
                    .findViewById(R.id.num_ii);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (content.get(position).getString("litpic") != null) {
                // litpic is a path joined onto DomainName.domainName, and img_null shows until the
                // image loads.
                Glide.with(context)
                        .load(DomainName.domainName + content.get(position).getString("litpic"))
                        .placeholder(R.drawable.img_null).into(holder.img);
            }
            holder.name.setText(content.get(position).getString("title"));
            // The price gets a ￥ prefix, e.g. "25" shows as ￥25, and the hits value is shown after
            // the 库存 label.
            holder.price.setText("￥" + content.get(position).getString("price"));
            holder.num.setText("库存： " + content.get(position).getString("hits"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set on every bind and captures the final position, so a tap opens
        // ProductDetailsActivity with that entry's id as the productId extra.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(context, ProductDetailsActivity.class)
                            .putExtra("productId", content.get(position).getString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

}
