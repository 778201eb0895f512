/*
 * Shows a list of KefuMessage entries as customer service chat rows. Each row has the user's
 * message and its time and, when there is a reply, the reply with a name and time. getView
 * inflates custome_service_item when no row is recycled, looks its views up by id on each call and
 * fills them from the message at that position. Both time fields hold Unix seconds and are
 * formatted as yyyy/MM/dd HH:mm:ss in the device's default time zone.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.bean.KefuMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomeServiceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference: getCount and getView read the caller's list directly, so changes to it
     * show only after the list view is notified.
     */
    private List<KefuMessage> lists;

    public CustomeServiceAdapter(Context context, List<KefuMessage> lists) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.custome_service_item, null);
        }
        TextView oneTimeTextView = (TextView) convertView.findViewById(R.id.cs_one_time_text);
        TextView oneContentTextView = (TextView) convertView.findViewById(R.id.cs_one_content_text);
        TextView nameTextView = (TextView) convertView.findViewById(R.id.cs_name_text);
        TextView twoTimeTextView = (TextView) convertView.findViewById(R.id.cs_two_time_text);
        TextView twoContextTextView = (TextView) convertView.findViewById(R.id.cs_two_content_text);
        LinearLayout replyLinearLayout = (LinearLayout) convertView.findViewById(R.id.replay_layout) ;
        String oneTime = lists.get(position).getAddtime();
        //时间戳转化成java Date格式的字符串
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // addtime must be a decimal string of seconds, or Long.valueOf throws
        // NumberFormatException. Multiplying by 1000 gives the milliseconds Date expects, e.g. 60
        // becomes 60000 ms, one minute past the epoch.
        long lcc_time = Long.valueOf(oneTime);
        String smallTime = sdf.format(new Date(lcc_time * 1000));
        oneTimeTextView.setText(smallTime);
        String oneContent = lists.get(position).getBody();
        oneContentTextView.setText(oneContent);
        String name = lists.get(position).getRuser();
        nameTextView.setText(name);
        String twoTime = lists.get(position).getRetime();
        SimpleDateFormat sdfas = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // retime is parsed even when there is no reply, so it must be numeric for every message.
        long lcy_time = Long.valueOf(twoTime);
        String bigTime = sdfas.format(new Date(lcy_time * 1000));
        twoTimeTextView.setText(bigTime);
        String twoContext = lists.get(position).getReply();
        twoContextTextView.setText(twoContext);

        // Only an exact empty reply hides the reply block, so whitespace still shows it. Both
        // branches set every view, so a recycled row never keeps the state of its previous
        // message.
        if(twoContext.equals("")){
            twoContextTextView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.GONE);
            twoTimeTextView.setVisibility(View.GONE);
            replyLinearLayout.setVisibility(View.GONE);
        } else {
            twoContextTextView.setVisibility(View.VISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            twoTimeTextView.setVisibility(View.VISIBLE);
            replyLinearLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
