/*
 * List adapter for bank cards, built from a JSON string whose "data" array is parsed once in the
 * constructor into a map keyed by index 0 to n-1. Each row shows a card's "bankid" as its number
 * and its "bankname". getId, getBankName and getBankId read a single field by position for callers
 * and return an empty string when that field is missing. A selected position is kept in mSelect
 * and changing it triggers a refresh.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter of bank card list
 */
public class BankCardAdapter extends BaseAdapter{
    private Context context;
    /**
     * -1 stands for no selection; changeSelected refreshes only when the position actually
     * changes, while clearSelection always refreshes.
     */
    int mSelect = -1;
    /**
     * Keys run 0 to n-1 in array order, so getCount equals the number of cards and position i
     * reads the i-th card.
     */
    HashMap<Integer, JSONObject> content;
    LayoutInflater inflater;
    public BankCardAdapter( Context context, String jsonString) {
        super();
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = new HashMap<Integer, JSONObject>();
        this.context=context;
        init(jsonString);
    }

    private void init(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i< jsonArray.length(); i++){
                JSONObject object = (JSONObject)jsonArray.get(i);
                content.put(i, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void changeSelected(int positon) {
        if(positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    public void clearSelection(int position) {
        mSelect = position;
        notifyDataSetChanged();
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

    public String getId(int i) {
        String id="";
        try {
            // A position outside 0 to count-1 finds no entry, and getString on that null throws a
            // NullPointerException, which this catch does not handle.
            id=content.get(i).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }


    public String getBankName(int i) {
        String name="";
        try {
            name=content.get(i).getString("bankname");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getBankId(int i) {
        String bankId="";
        try {
            bankId=content.get(i).getString("bankid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bankId;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused; bankid is set before bankname, so if bankname is missing the
        // row keeps the name text it showed before.
        if (view == null)
            view = inflater.inflate(R.layout.bank_card_list_item, null);
        ImageView headImageView=(ImageView)view.findViewById(R.id.bank_card_head_image);
        TextView nameTextView=(TextView)view.findViewById(R.id.bank_card_name_text);
        TextView useTextView=(TextView)view.findViewById(R.id.bank_card_use_text);
        TextView numTextView=(TextView)view.findViewById(R.id.bank_card_num_text);
        try {
            String num=content.get(i).getString("bankid");
            numTextView.setText(num);
            String name=content.get(i).getString("bankname");
            nameTextView.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
