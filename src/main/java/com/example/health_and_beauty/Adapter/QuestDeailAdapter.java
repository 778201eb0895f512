/*
 * Shows each reply object from the given list as a row: the "user" field followed by a full-width
 * colon, and the "content" field. The list is held by reference, so callers add replies to it and
 * then notify the adapter.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The replies to one question (u_d_msg data[0].msg[]): who answered ("user") and the reply
 * ("content").
 */
public class QuestDeailAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> lists;

    public QuestDeailAdapter(Context context, List<JSONObject> lists) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_question_comment_item, null, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.ask_comment_name_text);
        TextView infor = (TextView) convertView.findViewById(R.id.ask_comment_infor_text);
        // If "user" or "content" is missing, the JSONException is only printed and the row keeps
        // whatever text was there before the failure, which on a recycled view can belong to an
        // earlier reply.
        try {
            name.setText(lists.get(position).getString("user") + "：");
            infor.setText(lists.get(position).getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
