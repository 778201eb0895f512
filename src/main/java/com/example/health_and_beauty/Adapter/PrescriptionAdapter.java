/*
 * Binds a list of prescription JSON objects to rows showing the doctor's name and the issue time,
 * formatted from a timestamp in seconds. The constructor keeps the caller's list reference, so
 * getCount and getView see changes the caller makes to it, and getId lets a caller look up a row's
 * prescription id.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionAdapter extends BaseAdapter{
Context context;
    private List<JSONObject> lists;
    LayoutInflater inflater;
    public PrescriptionAdapter(Context context,List<JSONObject> lists){
        // The inflater is taken from the context once and reused for every row.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lists = lists;

    }
    @Override
    public int getCount() {

        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Returns the row's "id" string, or an empty string when the key is missing.
     */
    public String getId(int i){
        String prescriptionId="";
        try {

            prescriptionId=lists.get(i).getString("id");
        } catch (JSONException e) {
        }
        return prescriptionId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps its old texts until both are set again below.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.prescription_list_item2,null);
        }
        TextView doctornameTxt = (TextView)convertView.findViewById(R.id.prescription_doctor_text);
        TextView issueTimeText = (TextView)convertView.findViewById(R.id.prescription_issue_time_text);
        try {
            String doctorname = lists.get(position).getString("doctorname");
            doctornameTxt.setText("医生姓名："+doctorname);

            // addtime is a Unix timestamp in seconds
            String addTime = lists.get(position).getString("addtime");
            // The pattern prints a 24-hour time in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime must hold a whole number; multiplying by 1000 turns seconds into the
            // milliseconds Date expects, e.g. 1500000000 becomes 1500000000000.
            long lcc_time = Long.valueOf(addTime);
            String smallTime = sdf.format(new Date(lcc_time * 1000L));

            issueTimeText.setText(smallTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

}
