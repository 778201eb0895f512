/*
 * Shows two hard-coded doctor rows from three parallel arrays; position i reads names[i],
 * hospitals[i] and intros[i].
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;

/**
 * 我的点刀: fixed rows (no backend action), each a doctor with hospital and intro.
 */
public class MyPointKnifeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The three arrays must stay the same length, since getCount counts only names but getView
     * indexes all three by the same position.
     */
    private String[] names = {"王医生", "李医生"};
    private String[] hospitals = {"美丽整形医院", "健康医院"};
    private String[] intros = {"擅长双眼皮、隆鼻", "擅长皮肤美容"};

    public MyPointKnifeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the doctor's name string as the item.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its three texts are always overwritten, so no old values
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_point_knife_item, null, false);
        }
        ((TextView) convertView.findViewById(R.id.pk_name_text)).setText(names[position]);
        ((TextView) convertView.findViewById(R.id.pk_hospital_text)).setText(hospitals[position]);
        ((TextView) convertView.findViewById(R.id.pk_intro_text)).setText(intros[position]);
        return convertView;
    }
}
