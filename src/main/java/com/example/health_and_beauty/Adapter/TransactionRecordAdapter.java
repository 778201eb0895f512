/*
 * Lists transaction records parsed from a JSON string. The constructor parses it once and stores
 * each object of the top-level "data" array in a map under its array index, from 0 upward, so
 * getCount and getItem treat the map like a list. getView reuses a passed-in row when there is
 * one, looks its text views up again, and fills the time, amount and description from the record's
 * addtime, money and msg fields.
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

public class TransactionRecordAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Keys are the array indexes, filled in order from 0, so position doubles as the key; nothing
     * is added after construction.
     */
    HashMap<Integer,JSONObject> content;

    public TransactionRecordAdapter(Context context,String json) {
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content=new HashMap<>();
        init(json);
    }

    private void init(String json){
        try {
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i <jsonArray.length() ; i++) {
                JSONObject object1 = (JSONObject) jsonArray.get(i);
                content.put(i,object1);
            }
        } catch (JSONException e) {
            // If the string is not JSON or has no "data" array, the stack trace is printed and the
            // map keeps only what was added so far, possibly nothing, which gives zero rows.
            e.printStackTrace();
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null==convertView){
            convertView=inflater.inflate(R.layout.transaction_record_item,null);
        }

        TextView timeText=(TextView)convertView.findViewById(R.id.transaction_record_time_text);
        TextView minusText=(TextView)convertView.findViewById(R.id.transaction_record_minus_text);
        TextView amountConsumptionText=(TextView)convertView.findViewById(R.id.transaction_record_amount_consumption_text);
        TextView consumptionText=(TextView)convertView.findViewById(R.id.transaction_record_consumption_text);
        TextView serviceText=(TextView)convertView.findViewById(R.id.transaction_record_service_text);
        TextView nameText=(TextView)convertView.findViewById(R.id.transaction_record_name_text);


        try {
            String time=content.get(position).getString("addtime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime holds seconds since the epoch as text. Multiplying by 1000 gives the
            // milliseconds Date expects, and the result is formatted in the device's default time
            // zone.
            long lcc_time = Long.valueOf(time);
            String smallTime = sdf.format(new Date(lcc_time * 1000l));
            timeText.setText(smallTime);


            String amountConsumption=content.get(position).getString("money");
            // The amount is shown as received, followed by the yuan sign 元.
            amountConsumptionText.setText(amountConsumption+"元");
            String name=content.get(position).getString("msg");
            nameText.setText(name);
        } catch (JSONException e) {
            // A missing key ends filling at that field, so the fields after it are not set for
            // this row.
            e.printStackTrace();
        }

        return convertView;
    }
}
