/*
 * Binds product reviews, each a JSON object, to rows showing the reviewer's name, the review time,
 * the review text, a picture and zero to five star images. The constructor keeps the caller's list
 * and an inflater, and getView reads each row's values straight from that list as the row is
 * bound. getView overwrites the name, time, content and grade fields for each row, so they hold
 * the values of whichever row was bound last.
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

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductEvaluationAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private List<JSONObject> lists;
    private Context context;
    /**
     * Overwritten on every getView call and read nowhere else in this class.
     */
    String name;
    String time;
    String content;
    String userHead;
    String grade;

    public ProductEvaluationAdapter(Context context, List<JSONObject> lists) {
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
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view keeps the previous row's star visibility until the grade block below sets
        // it again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.evaluation_item, null);
        }
        ImageView userHeadImage = (ImageView) convertView.findViewById(R.id.evaluation_user_head_image);
        TextView nameText = (TextView) convertView.findViewById(R.id.evaluation_name_text);
        TextView timeText = (TextView) convertView.findViewById(R.id.evaluation_time_text);
        ImageView oneImage = (ImageView) convertView.findViewById(R.id.evaluation_one_image);
        ImageView twoImage = (ImageView) convertView.findViewById(R.id.evaluation_two_image);
        ImageView threeImage = (ImageView) convertView.findViewById(R.id.evaluation_three_image);
        ImageView fourImage = (ImageView) convertView.findViewById(R.id.evaluation_four_image);
        ImageView fiveImage = (ImageView) convertView.findViewById(R.id.evaluation_five_image);
        TextView contentText = (TextView) convertView.findViewById(R.id.evaluation_content_text);

        try {
            // A missing key throws JSONException and ends the binding there, leaving the later
            // views as the reused row had them.
            name = lists.get(position).getString("user");
            Log.d("gxy","name:"+name);
            nameText.setText(name);
            // time is a Unix timestamp in seconds
            time = lists.get(position).getString("time");
            Log.d("gxy","time:"+time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            long lcc_time = Long.valueOf(time);
            // Seconds times 1000 gives the milliseconds Date needs; the text is shown in the
            // device's default time zone.
            String smallTime = sdf.format(new Date(lcc_time * 1000L));
            timeText.setText(smallTime);

            content = lists.get(position).getString("content2");
            Log.d("gxy","content:"+content);
            contentText.setText(content);

            // the grade decides how many stars are shown
            grade = lists.get(position).getString("grade");
            // pic is read before the stars are set, so a review without pic also skips the star
            // block and the picture.
            String pic = lists.get(position).getString("pic");
            Log.d("gxy","grade:"+grade);
            // Each case from "0" to "5" sets all five star views, e.g. grade "3" shows the first
            // three and hides the last two, so a reused row cannot keep extra stars. A grade
            // outside those six strings, such as "6" or " 3", matches no branch and leaves the
            // stars as the reused view had them.
            if(grade.equals("0")){
                oneImage.setVisibility(View.GONE);
                twoImage.setVisibility(View.GONE);
                threeImage.setVisibility(View.GONE);
                fourImage.setVisibility(View.GONE);
                fiveImage.setVisibility(View.GONE);
            } else if(grade.equals("1")){
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.GONE);
                threeImage.setVisibility(View.GONE);
                fourImage.setVisibility(View.GONE);
                fiveImage.setVisibility(View.GONE);
            }else if(grade.equals("2")){
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.GONE);
                fourImage.setVisibility(View.GONE);
                fiveImage.setVisibility(View.GONE);
            }else if(grade.equals("3")){
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.VISIBLE);
                fourImage.setVisibility(View.GONE);
                fiveImage.setVisibility(View.GONE);
            }else if(grade.equals("4")){
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.VISIBLE);
                fourImage.setVisibility(View.VISIBLE);
                fiveImage.setVisibility(View.GONE);
            }else if(grade.equals("5")){
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.VISIBLE);
                fourImage.setVisibility(View.VISIBLE);
                fiveImage.setVisibility(View.VISIBLE);
            }

            DomainName domainName = new DomainName();
            // The picture path is appended to the server address.
            Glide.with(context).load(domainName.domainName+pic).into(userHeadImage);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        return convertView;
    }
}
