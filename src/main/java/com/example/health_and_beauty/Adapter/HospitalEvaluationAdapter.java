/*
 * Fills evaluation rows from a list of JSON records: reviewer photo, name, time, text and a star
 * rating of zero to five images. getView reads each field in turn inside one try, turns the
 * second-based "addtime" into a formatted date and shows as many star images as "grade" says.
 * Working values are kept in instance fields that each getView call overwrites.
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
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalEvaluationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Scratch fields written by getView for the row being bound; between calls they hold only the
     * last bound row's values.
     */
    String userHead;
    String name;
    String time;
    String grade;
    String content;
    /**
     * Supplies the domain prefix that the photo path is appended to.
     */
    DomainName domainName = new DomainName();
    LayoutInflater inflater;
    private List<JSONObject> lists;
    public HospitalEvaluationAdapter(Context context, List<JSONObject> lists) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers reach row data through the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view = inflater.inflate(R.layout.evaluation_item,null);
        }

        ImageView userHeadImageView = (ImageView) view.findViewById(R.id.evaluation_user_head_image);
        TextView nameTextView = (TextView) view.findViewById(R.id.evaluation_name_text);
        TextView timeTextView = (TextView) view.findViewById(R.id.evaluation_time_text);
        ImageView oneImageView = (ImageView) view.findViewById(R.id.evaluation_one_image);
        ImageView twoImageView = (ImageView) view.findViewById(R.id.evaluation_two_image);
        ImageView threeImageView = (ImageView) view.findViewById(R.id.evaluation_three_image);
        ImageView fourImageView = (ImageView) view.findViewById(R.id.evaluation_four_image);
        ImageView fiveImageView = (ImageView) view.findViewById(R.id.evaluation_five_image);
        TextView contentTextView = (TextView) view.findViewById(R.id.evaluation_content_text);
        ImageView contentImageView = (ImageView) view.findViewById(R.id.evaluation_content_image);

        try {
            // Debug logging of each field under the "gxy" tag.
            Log.d("gxy","userHead:"+lists.get(i).getString("pic"));
            name = lists.get(i).getString("user");
            Log.d("gxy", "name:"+name);
            nameTextView.setText(name);
            time = lists.get(i).getString("addtime");
            Log.d("gxy","time:"+time);
            // The pattern gives year/month/day followed by 24-hour hours, minutes and seconds.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime holds seconds; multiplying by 1000 gives the milliseconds Date expects, e.g.
            // 60 becomes 60000.
            long lcc_time=  Long.valueOf(time);
            String smallTime=sdf.format(new Date(lcc_time*1000));
            timeTextView.setText(smallTime);
            content = lists.get(i).getString("content2");
            Log.d("gxy","content:"+content);
            contentTextView.setText(content);
            // grade is compared as a string: "0" hides all five stars, "3" shows the first three
            // and hides the fourth and fifth. Values other than "0" to "5" change no star
            // visibility.
            grade = lists.get(i).getString("grade");
            Log.d("gxy","grade:"+grade);
            if(grade.equals("0")){
                oneImageView.setVisibility(View.GONE);
                twoImageView.setVisibility(View.GONE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            }else if(grade.equals("1")){
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.GONE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            }else if(grade.equals("2")){
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.GONE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            }else if(grade.equals("3")){
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.GONE);
                fiveImageView.setVisibility(View.GONE);
            }
            else if(grade.equals("4")){
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.VISIBLE);
                fiveImageView.setVisibility(View.GONE);
            }
            else if(grade.equals("5")){
                oneImageView.setVisibility(View.VISIBLE);
                twoImageView.setVisibility(View.VISIBLE);
                threeImageView.setVisibility(View.VISIBLE);
                fourImageView.setVisibility(View.VISIBLE);
                fiveImageView.setVisibility(View.VISIBLE);
            }
            // The pic path is appended to the domain prefix to form the reviewer photo URL.
            userHead = lists.get(i).getString("pic");
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(domainName.domainName+userHead).into(userHeadImageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }
}
