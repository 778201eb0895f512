/*
 * List adapter for category names, held in a list of JSON objects shared with the caller. getView
 * shows each entry's "classname" and paints the selected row white and every other row dark gray.
 * getItem returns a string id for a position, taken from the entry's "pid" except at position 0.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter of category type
 */
public class CategoryTypeAdapter extends BaseAdapter{
    private Context context;
    private List<JSONObject> lists;
    /**
     * Starts at 0, so the first row is highlighted until another row is selected.
     */
    int mSelect = 0;
    LayoutInflater inflater;
    public CategoryTypeAdapter(Context context,List<JSONObject> lists) {
        super();
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.lists=lists;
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
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Position 0 always yields "2" whatever its entry holds; e.g. getItem(3) returns entry 3's
        // "pid", or null if that field is missing.
        String itemid=null;
        if(i==0){
            itemid="2";
        }else{
            try {
                itemid=lists.get(i).getString("pid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemid;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = inflater.inflate(R.layout.category_type_item, null);
        TextView nameTextView=(TextView)view.findViewById(R.id.type_name_text);
        try {
            String name=lists.get(i).getString("classname");
            nameTextView.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout nameLinearLayout=(LinearLayout)view.findViewById(R.id.type_name_layout);
        // Both branches are needed because rows are recycled, and a reused view would otherwise
        // keep the color of the row it showed before.
        if(mSelect==i){
            nameLinearLayout.setBackgroundResource(R.color.white);
        }else{
            nameLinearLayout.setBackgroundResource(R.color.drak_gray);
        }

        return view;
    }
}
