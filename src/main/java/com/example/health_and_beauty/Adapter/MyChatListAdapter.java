/*
 * Shows a chat conversation as a list of ChatBody messages, one chat_list_item row per message.
 * Each row layout holds both a received-message block and a sent-message block. getView shows one
 * block and hides the other based on the message's getI() value, and it writes the body text into
 * both. Rows are recycled through a ViewHolder stored in the row's tag, and getItem returns the
 * ChatBody itself.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.myutils.ChatBody;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

public class MyChatListAdapter extends BaseAdapter {

    private List<ChatBody> lists;
    private Context context;

    public MyChatListAdapter(Context context,List<ChatBody> lists){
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,R.layout.chat_list_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both block tags are reset to the current position before the check below, so a recycled
        // row is compared against this position and not the one it showed before.
        viewHolder.ll_get_msg.setTag(position);
        viewHolder.ll_send_msg.setTag(position);
        ChatBody chatBody = lists.get(position);
        // A getI() of 1 is shown in the sent block; any other value, such as 0, goes to the
        // received block.
        if(chatBody.getI() == 1){
            // The cast unboxes the Integer tag that was set just above.
            int tag = (int) viewHolder.ll_get_msg.getTag();
            if(tag == position){
                //收到的消息
                viewHolder.ll_get_msg.setVisibility(View.GONE);
                //自己发送的消息
                viewHolder.ll_send_msg.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ll_get_msg.setVisibility(View.VISIBLE);
                viewHolder.ll_send_msg.setVisibility(View.GONE);
            }
        }else{
            int tag = (int) viewHolder.ll_get_msg.getTag();
            if(tag == position){
                viewHolder.ll_get_msg.setVisibility(View.VISIBLE);
                viewHolder.ll_send_msg.setVisibility(View.GONE);
            }else{
                viewHolder.ll_get_msg.setVisibility(View.GONE);
                viewHolder.ll_send_msg.setVisibility(View.VISIBLE);
            }
        }
        // Both text views get the body, so whichever block is visible shows it without needing a
        // second branch.
        viewHolder.tv_get_msg.setText(chatBody.getBody());
        viewHolder.tv_send_msg.setText(chatBody.getBody());

        return convertView;
    }

    /**
     * Looks up every child view of one row in its constructor. Avatars, names and
     * list_itease_layout are found but getView does not fill them.
     */
    public static class ViewHolder {

        /**
         * 获取消息的视图元素
         */
        public CircleImageView civ_get;
        public TextView tv_get_name;
        public TextView tv_get_msg;
        public LinearLayout ll_get_msg;
        public RelativeLayout list_itease_layout;
        /**
         * 发送消息的视图元素
         */
        public CircleImageView civ_send;
        public TextView tv_send_name;
        public TextView tv_send_msg;
        public LinearLayout ll_send_msg;
        public View rootView;

        /**
         * rootView must be an inflated chat_list_item; otherwise findViewById returns null for
         * these ids.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.civ_get = (CircleImageView) rootView.findViewById(R.id.civ_get);
            this.tv_get_name = (TextView) rootView.findViewById(R.id.tv_get_name);
            this.tv_get_msg = (TextView) rootView.findViewById(R.id.tv_get_msg);
            this.ll_get_msg = (LinearLayout) rootView.findViewById(R.id.ll_get_msg);
            this.tv_send_name = (TextView) rootView.findViewById(R.id.tv_send_name);
            this.civ_send = (CircleImageView) rootView.findViewById(R.id.civ_send);
            this.tv_send_msg = (TextView) rootView.findViewById(R.id.tv_send_msg);
            this.ll_send_msg = (LinearLayout) rootView.findViewById(R.id.ll_send_msg);
            this.list_itease_layout = (RelativeLayout) rootView.findViewById(R.id.list_itease_layout);

        }
    }


}
