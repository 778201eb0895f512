/*
 * Shows a fixed list of group message titles, one row per entry of titles, with getCount and
 * getItem both read from that array.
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
 * 患者群消息: fixed rows (no backend action), one title per row.
 */
public class PatmentPatientGroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adding or removing an entry here changes the row count directly.
     */
    private String[] titles = {"欢迎加入患者群", "术后护理注意事项"};

    public PatmentPatientGroupAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the title string itself.
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its title text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_patient_group_item, null, false);
        }
        ((TextView) convertView.findViewById(R.id.message_title_text)).setText(titles[position]);
        return convertView;
    }
}
