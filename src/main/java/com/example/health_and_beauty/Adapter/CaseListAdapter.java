/*
 * List adapter for case or prescription rows, parsed once from a JSON string's "data" array into a
 * map keyed by index 0 to n-1. Each row shows the hospital name, the "user" of the first entry in
 * the record's "doctor" array and the "addtime" timestamp formatted as a date and time. getId
 * returns a record's id by position.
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter of case list
 */
public class CaseListAdapter extends BaseAdapter{
    Context context;
    HashMap<Integer, JSONObject> content;
    LayoutInflater inflater;
    public CaseListAdapter( Context context, String jsonString ) {
        super();
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = new HashMap<Integer, JSONObject>();
        init(jsonString);
    }
    private void init(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject object = (JSONObject)jsonArray.get(i);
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
        // The item id is simply the position.
        return i;
    }

    public String getId (int i) {
        String id="";
        try {
            // A missing id is ignored without a log and an empty string is returned.
            id=content.get(i).getString("id");
        } catch (JSONException e) {
        }
        return id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view passed in is not used.
        View rowView = inflater.inflate(R.layout.prescription_list_item, null);
        TextView hospitalTextView=(TextView)rowView.findViewById(R.id.prescription_hospital_name_text);
        TextView doctorTextView=(TextView)rowView.findViewById(R.id.prescription_doctor_text);
        TextView readTextView=(TextView)rowView.findViewById(R.id.prescription_read_text);
        TextView issueTimeTextView=(TextView)rowView.findViewById(R.id.prescription_issue_time_text);
        // Fields are set in order, so one JSONException stops the rest; for example an empty
        // "doctor" array throws at getJSONObject(0), and the doctor and time texts keep their
        // layout defaults.
        try {
            String hospital=content.get(i).getString("hos_name");
            hospitalTextView.setText(hospital);
            JSONArray jsonArray=content.get(i).getJSONArray("doctor");
            JSONObject object = jsonArray.getJSONObject(0);
            String doctor=object.getString("user");
            doctorTextView.setText(doctor);
            String issue=content.get(i).getString("addtime");

            // Formats in the device's default locale and time zone, 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); //24小时制

            // addtime is read as seconds and multiplied by 1000 into milliseconds, e.g.
            // "1500000000" becomes 1500000000000; a non-numeric value throws
            // NumberFormatException, which is not caught here.
            long lcc_time = Long.valueOf(issue) ;
            String smallTime = sdf.format(new Date(lcc_time * 1000L));
            issueTimeTextView.setText(smallTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rowView;
    }
}
