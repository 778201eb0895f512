/*
 * Renders appointment records, given as a map from row index to JSON object, as list rows. getView
 * reuses a recycled row when one is passed in and looks up its views each time. It loads the
 * doctor head image through Universal Image Loader, then fills in the user name, the appointment
 * and creation times, a message line, a status label, the hospital name and the specialty.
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
import com.example.health_and_beauty.common.DomainName;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReservationAdapter extends BaseAdapter {

    private Context context;
    LayoutInflater inflater;
    /**
     * Keys must run from 0 to size minus 1, because getCount returns the map size and getView
     * looks each position up directly. A missing key yields null and a NullPointerException on the
     * first read.
     */
    HashMap<Integer, JSONObject> content;

    public MyReservationAdapter(Context context, HashMap<Integer, JSONObject> content) {
        // Fetched once here and reused for every row that has to be inflated.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.content = content;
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
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            // A recycled row still holds the previous record's text. Every field is set again
            // below, but fields after a JSONException keep the old values.
            view = inflater.inflate(R.layout.my_reservation_item, null);
        }
        ImageView headImageView = (ImageView) view.findViewById(R.id.doctor_head_image);
        TextView nameTextView = (TextView) view.findViewById(R.id.doctor_name_text);
        TextView positionTextView = (TextView) view.findViewById(R.id.doctor_position_text);
        TextView stateTextView = (TextView) view.findViewById(R.id.doctor_state_text);
        TextView reservationTimeTextView = (TextView) view.findViewById(R.id.doctor_reservation_time_text);
        TextView hospitalTextView = (TextView) view.findViewById(R.id.doctor_hospital_text);
        TextView likeTextView = (TextView) view.findViewById(R.id.doctor_like_text);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView doctor_append_time_text = (TextView) view.findViewById(R.id.doctor_append_time_text);
        try {
            String head = content.get(position).getString("pic");
            ImageLoader.getInstance().displayImage(
                    DomainName.domainName + head
                    , headImageView);

            String name = content.get(position).getString("user");
            nameTextView.setText(name);

            // Read early, but placed only later, after the fixed message prefix.
            String strcontent = content.get(position).getString("ap_content");

            String reservationTime = content.get(position).getString("ap_apptime");
            String addtime = content.get(position).getString("ap_addtime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Both values are seconds since the epoch, multiplied by 1000 for Date, so "90"
            // becomes 90000 milliseconds. Long.valueOf throws NumberFormatException on non-numeric
            // text, and that exception escapes the JSONException catch.
            long lcc_time = Long.valueOf(reservationTime);
            long add_time = Long.valueOf(addtime);
            String Straddtime = sdf.format(new Date(add_time * 1000));
            String smallTime = sdf.format(new Date(lcc_time * 1000));
            reservationTimeTextView.setText(smallTime);
            doctor_append_time_text.setText(Straddtime);

            tv_content.setText("留言:预约挂号预支付   "+strcontent);

            // "ap_style" values 0, 1 and 2 map to pending, accepted and rejected labels. Any other
            // value sets nothing, so a recycled row keeps its old label.
            String state = content.get(position).getString("ap_style");
            if (state.equals("0")) {
                stateTextView.setText("待接受");
            } else if (state.equals("1")) {
                stateTextView.setText("已接受");
            } else if (state.equals("2")) {
                stateTextView.setText("已拒绝");
            }

            String hospital = content.get(position).getString("hosname");
            hospitalTextView.setText(hospital);

            // "begoodat" is shown in the view whose id names it the like text.
            String goodAt = content.get(position).getString("begoodat");
            likeTextView.setText(goodAt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
