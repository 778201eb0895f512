/*
 * Shows question records, held as JSON objects, as list rows and opens a detail screen when a row
 * is tapped. getView fills each row with the doctor name, a formatted posting time, a view count,
 * the question text and a head image loaded by Glide. It then attaches a click listener that
 * passes the same record's raw fields to QuestDeailActivity as intent extras. The list is kept by
 * reference, so counts, rows and listeners all read its current contents.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.QuestDeailActivity;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start the detail activity from a tap.
     */
    private Context context;
    private List<JSONObject>lists;

    public MyQuestionAdapter(Context context, List<JSONObject>lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list index doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // a fresh row is inflated for every position
        if (true){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.my_question_item,null,false);
            viewHolder.head= (CircleImageView) convertView.findViewById(R.id.ask_head_image);
            viewHolder.name= (TextView) convertView.findViewById(R.id.ask_name_text);
            viewHolder.time= (TextView) convertView.findViewById(R.id.ask_time_text);
            viewHolder.hits_time= (TextView) convertView.findViewById(R.id.hit_times);
            viewHolder.question= (TextView) convertView.findViewById(R.id.ask_content_text);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        try {
            // Keys "doctor", "addtime", "hits", "content" and "pic" are all needed. The first
            // missing key throws JSONException, which leaves the remaining views as inflated. The
            // click listener below is still attached.
            String name= lists.get(position).getString("doctor");
            // A doctor value equal to the text "null" blanks the name instead of showing it with
            // the doctor label prefix.
            if("null".equals(name)) {
                viewHolder.name.setText("");
            }
            else {
                viewHolder.name.setText("医生：" + name);
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // "addtime" holds seconds since the epoch and is scaled to milliseconds for Date, so
            // "60" becomes 60000. Text that is not a whole number throws NumberFormatException,
            // which the JSONException catch does not handle.
            long addtimeMillis = Long.parseLong(lists.get(position).getString("addtime")) * 1000;
            Date date = new Date(addtimeMillis);
            viewHolder.time.setText(df.format(date));
            viewHolder.hits_time.setText("浏览" + lists.get(position).getString("hits"));
            viewHolder.question.setText("问题：" + lists.get(position).getString("content"));
            // The URL joins the server prefix from DomainName with the record's relative "pic"
            // path. The application context ties the load to the app rather than to the hosting
            // screen.
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName + lists.get(position).getString("pic")).into(viewHolder.head);

        }catch (JSONException e){
            e.printStackTrace();
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Fields are read from lists at tap time, at the position captured when the
                    // row was drawn. The time is passed raw, in seconds. A missing key stops the
                    // activity from starting and only prints the stack trace.
                    context.startActivity(new Intent(context, QuestDeailActivity.class)
                            .putExtra("head", lists.get(position).getString("pic"))
                            .putExtra("name",lists.get(position).getString("doctor"))
                            .putExtra("time",lists.get(position).getString("addtime"))
                            .putExtra("question",lists.get(position).getString("content"))
                            .putExtra("msg_id",lists.get(position).getString("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        CircleImageView head;
        TextView name,time,question,hits_time;
    }
}
