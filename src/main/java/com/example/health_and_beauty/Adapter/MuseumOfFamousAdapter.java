/*
 * Binds a list of doctor JSON objects to find_doctor_item rows, reusing rows through a ViewHolder
 * kept in each row's tag. Each row shows the picture that ImageLoader loads from the DomainName
 * prefix plus the "pic" path, then the name, position title, distance in km, hospital and
 * "begoodat" text, and it hides the attention button. getId lets a caller turn a clicked position
 * into that row's "doc_id". The adapter reads the list it was given but never changes it.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从医者Adapters
 */
public class MuseumOfFamousAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private Context context;
    String head;
    String name;
    String intro;
    String hospital;
    String distance;
    String goodAt;
    String positions;
    /**
     * Maps the numeric "position" field 1 to 3 onto a title. A value of "2" parses to 2 and
     * selects index 1. Being static, the array is shared by every instance.
     */
    static String[] positionSet = {"主治医生","副主任医师","主任医师"};
    DomainName dn = new DomainName();
    private List<JSONObject> lists;

    /**
     * Keeps the caller's list object itself, so rows follow later changes to it once
     * notifyDataSetChanged is called.
     */
    public MuseumOfFamousAdapter(Context context, List<JSONObject> list) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        lists = list;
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

    /**
     * Returns the "doc_id" string of the row at position, or an empty string when that key is
     * missing. A position outside the list throws from List.get.
     */
    public String getId(int position){
        String id = "";
        try {
            id = lists.get(position).getString("doc_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its child views are looked up once. The holder is stored in
        // the row's tag, so recycled rows skip the findViewById calls.
        if (convertView == null) {
            viewHolder  = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.find_doctor_item, null);
            viewHolder.headimgview = (CircleImageView) convertView.findViewById(R.id.doctor_head_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.doctor_name_text);
            viewHolder.ll_click = (LinearLayout) convertView.findViewById(R.id.ll_click);
            viewHolder.tvposition = (TextView) convertView.findViewById(R.id.doctor_position_text);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.doctor_distance_text);
            viewHolder.introTextView = (TextView) convertView.findViewById(R.id.doctor_intro_text);
            viewHolder.hospitalTextView = (TextView) convertView.findViewById(R.id.doctor_hospital_text);
            viewHolder.likeTextView = (TextView) convertView.findViewById(R.id.doctor_like_text);
            viewHolder.btn_attention = (Button) convertView.findViewById(R.id.btn_attention);
            convertView.setTag(viewHolder);
        }else{
            viewHolder  = (ViewHolder)convertView.getTag();
        }
        try {
            // The image URL is the DomainName prefix followed by the item's relative "pic" path.
            ImageLoader.getInstance().displayImage(dn.domainName + lists.get(position).getString("pic"),viewHolder.headimgview);
            name = lists.get(position).getString("doc_name");
            viewHolder.name.setText(name);
            positions = lists.get(position).getString("position");
            // The position string has to parse as an integer from 1 to 3 to index positionSet.
            int pos = Integer.parseInt(positions);
            if (positions != null){
                viewHolder.tvposition.setText(positionSet[pos-1]);
            }
            viewHolder.distance.setText(lists.get(position).getString("distance") + "km");
            hospital = lists.get(position).getString("hos_name");
            viewHolder.hospitalTextView.setText(hospital);
            goodAt = lists.get(position).getString("begoodat");
            viewHolder.likeTextView.setText(goodAt);
            // Hidden on every row, so the attention button in this layout does not show in this
            // list.
            viewHolder.btn_attention.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }
    /**
     * Holds the row's child views, found once at inflation. introTextView and ll_click are looked
     * up, but getView never fills them.
     */
    class ViewHolder {
        public CircleImageView headimgview;
        public TextView name;
        public Button btn_attention;
        public TextView tvposition;
        public TextView distance;
        public TextView introTextView;
        public TextView hospitalTextView;
        public TextView likeTextView;
        public LinearLayout ll_click;
    }
}
