/*
 * Shows at most two evaluations parsed from a JSON response string. The constructor hands the
 * string to init, which puts each element of its data array into a map keyed by index. getCount
 * caps the row count, and getView reads one map entry per row to fill the name, time, text and
 * star images and to load a head image with Glide. The map is filled only once, in the
 * constructor, so a new response needs a new adapter.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Keys run from 0 to one less than the data array length, matching list positions.
     */
    HashMap<Integer, JSONObject> comment = new HashMap<Integer, JSONObject>();
    String  content, grade, name, time, userHead ;

    public EvaluationAdapter(Context context, String response) {
        this.context = context;
        init(response);
    }

    //获取传入的JSON字符串中的数据，并解析……
    private void init(String response) {
        // Malformed JSON or a missing data key throws JSONException, which is logged. Entries put
        // before the failure stay, so the map may be empty or partly filled.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                comment.put(i, object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        // Caps the rows at two: 0 entries give 0, 1 or 2 give the size, and 3 or more give 2, so
        // five evaluations show two rows.
        return (comment.size()==0)?0
                :((comment.size()>0&&(comment.size()< 3))
                ?comment.size():2);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluation_item, null);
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
        ImageView  contentImageView = (ImageView) convertView.findViewById(R.id.evaluation_content_image);


        try {
            // Every row needs upic, name, addtime, content2 and grade. The first missing key jumps
            // to the handler and skips the rest, including the Glide load.
            userHead = comment.get(position).getString("upic");
            name = comment.get(position).getString("name");
            nameTextView.setText(name);
            time = comment.get(position).getString("addtime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime is Unix seconds, scaled by 1000 to the milliseconds Date takes, e.g. "2"
            // becomes 2000 ms.
            long lcc_time = Long.valueOf(time);
            String smallTime = sdf.format(new Date(lcc_time * 1000));
            timeTextView.setText(smallTime);
            content = comment.get(position).getString("content2");
            contentTextView.setText(content);
            grade = comment.get(position).getString("grade");
            // Grades "0" to "5" show that many stars from the left, e.g. "2" shows one and two and
            // hides three to five. Any other string leaves the stars as the recycled row had them.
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
            } else if (grade.equals("5")) {
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.VISIBLE);
                fiveImageView.setVisibility(View.VISIBLE);
            }
            // upic is loaded as given, with no domain prefix, into the head image; Glide ties the
            // request to the lifecycle of context.
            Glide.with(context).load(userHead).into(userHeadImageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
