/*
 * Lists doctor evaluations held as JSON objects, one evaluation_item row each. getView reads user,
 * addtime, content2 and grade from the object at that position and logs each under the gxy tag. It
 * then writes the name, the formatted time and the text, and shows as many of the five star images
 * as the grade says. The view lookups repeat on every call because no holder is kept. Values pass
 * through shared fields, so those fields hold whatever the last bound row read.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorEvaluationAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, read directly by getCount and getView; each entry needs the string keys
     * user, addtime, content2 and grade.
     */
    private List<JSONObject> lists;
    LayoutInflater inflater;
    /**
     * Scratch fields written by each getView call in place of locals; no code reads them back
     * between rows.
     */
    String  content, grade, name, time, userHead ;

    public DoctorEvaluationAdapter(Context context, List<JSONObject> lists) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A null convertView gets a fresh row; a recycled one keeps whatever visibilities and
            // text its last evaluation left.
            convertView = inflater.inflate(R.layout.evaluation_item, null);
        }
        ImageView  userHeadImageView = (ImageView) convertView.findViewById(R.id.evaluation_user_head_image);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.evaluation_name_text);
        TextView timeTextView = (TextView) convertView.findViewById(R.id.evaluation_time_text);
        ImageView oneImageView = (ImageView) convertView.findViewById(R.id.evaluation_one_image);
        ImageView  twoImageView = (ImageView) convertView.findViewById(R.id.evaluation_two_image);
        ImageView threeImageView = (ImageView) convertView.findViewById(R.id.evaluation_three_image);
        ImageView fourImageView = (ImageView) convertView.findViewById(R.id.evaluation_four_image);
        ImageView fiveImageView = (ImageView) convertView.findViewById(R.id.evaluation_five_image);
        TextView  contentTextView = (TextView) convertView.findViewById(R.id.evaluation_content_text);

        try {
            name = lists.get(position).getString("user");
            Log.d("gxy", "name:"+ name );
            nameTextView.setText(name);
            time = lists.get(position).getString("addtime");
            Log.d("gxy", "time:"+ time );
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime is Unix seconds, and times 1000 gives milliseconds, e.g. "1" becomes 1000
            // ms. A non-numeric value throws NumberFormatException, which the JSONException
            // handler below does not catch.
            long lcc_time = Long.valueOf(time);
            String smallTime = sdf.format(new Date(lcc_time * 1000));
            timeTextView.setText(smallTime);
            content = lists.get(position).getString("content2");
            Log.d("gxy", "content:"+ content );
            contentTextView.setText(content);
            grade = lists.get(position).getString("grade");
            Log.d("gxy", "grade:"+ grade );
            // Each grade from "0" to "5" shows that many stars from the left and hides the rest,
            // e.g. "3" shows one, two and three and hides four and five. Any other string, such as
            // "6" or "3.5", changes no star, so a recycled row keeps its previous stars.
            if (grade.equals("0")) {
                oneImageView.setVisibility(View.GONE);
                twoImageView.setVisibility(View.GONE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            } else if (grade.equals("1")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.GONE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            } else if (grade.equals("2")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            } else if (grade.equals("3")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            } else if (grade.equals("4")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.VISIBLE);
                fiveImageView.setVisibility(View.GONE);
            }else if (grade.equals("5")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.VISIBLE);
                fiveImageView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
