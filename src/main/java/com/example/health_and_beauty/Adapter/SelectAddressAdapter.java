/*
 * Parses an address list JSON string once at construction and shows each address as a row of
 * recipient name, phone and address. Rows come from the map that init fills. getId lets callers
 * turn a clicked position into the address id, since getItem and getItemId return only null and 0.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表的适配器
 */
public class SelectAddressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keyed by array index 0..n-1, so index i is row i.
     */
    HashMap<Integer, JSONObject> content;
    LayoutInflater inflater;

    public SelectAddressAdapter(Context context, String jsonString) {
        super();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = new HashMap<Integer, JSONObject>();
        this.context = context;
        init(jsonString);
    }

    /**
     * Expects a "data" array. If the string is not JSON or has no such array, the exception is
     * printed, the map stays empty and getCount returns 0.
     */
    private void init(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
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
        return content.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    // 获取地址id
    public String getId(int i) {
        // Returns "" when the row has no "id" field, so callers must treat an empty string as no
        // id.
        String id = "";
        try {
            id = content.get(i).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.select_address_item, null);
        TextView nameTextView = (TextView) view.findViewById(R.id.select_address_name_text);
        TextView phoneTextView = (TextView) view.findViewById(R.id.select_address_phone_text);
        TextView addressTextView = (TextView) view.findViewById(R.id.select_address_text);
        // Each row needs send_name, phone and address; the first missing one stops the rest of
        // that row from being set.
        try {
            nameTextView.setText(content.get(i).getString("send_name"));
            phoneTextView.setText(content.get(i).getString("phone"));
            addressTextView.setText(content.get(i).getString("address"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
