/*
 * Binds hospital JSON records to rows of the find_hospital_item layout, with the follow button
 * hidden. head, name, distance and address are instance fields that each getView call overwrites,
 * not locals. The isCloset flag, set at construction, decides whether the distance and first
 * project of a hospital are filled in.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindHospitalComAdapter extends BaseAdapter {

    Context context;
    String address;
    LayoutInflater inflater;
    private List<JSONObject> lists;
    String head;
    String name;
    String distance;
    private boolean isCloset;
    DomainName domainName = new DomainName();
    private boolean isShowAttention;

    /**
     * The inflater is taken from the system service once and used for every new row.
     */
    public FindHospitalComAdapter(Context context, List<JSONObject> lists, boolean isCloset, boolean isShowAttention) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lists = lists;
        this.context = context;
        this.isCloset = isCloset;
        this.isShowAttention = isShowAttention;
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

    /**
     * Returns the record's "id"; a missing key is ignored without logging, and the empty string is
     * returned.
     */
    public String getId(int postion){
        String id = "";
        try {
            id = lists.get(postion).getString("id");
        } catch (JSONException e) {
        }
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // 2.优化
        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.find_hospital_item, null);
            holder.headImageView = (CircleImageView) view.findViewById(R.id.hospital_head_image);
            holder.nameTextView = (TextView) view.findViewById(R.id.hospital_name_text);
            holder.distanceTextView = (TextView) view.findViewById(R.id.hospital_distance_text);
            holder.addressTextView = (TextView) view.findViewById(R.id.hospital_location_address_text);
            holder.projectTextView = (TextView) view.findViewById(R.id.hospital_project_name_text);
            holder.couponPriceTextView = (TextView) view.findViewById(R.id.hospital_coupon_price_text);
            Button button = (Button) view.findViewById(R.id.btn_attention);
            // The follow button is hidden at inflation; nothing in this adapter shows it again, so
            // reused rows keep it hidden.
            button.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A missing key throws JSONException and skips every later line in this block, so the
        // picture, name and address of that row are not updated.
        try {
            head = lists.get(position).getString("picture");
            name = lists.get(position).getString("user");
            if (isCloset) {
                distance = lists.get(position).getString("distance");
                // The distance string is shown as received with "km" appended; no unit conversion
                // is done here.
                holder.distanceTextView.setText(distance + "km");
                // Only the first entry of "projlist" is shown, e.g. a "currentprice" of "199" is
                // shown as "199元"; an empty list shows the placeholder text and a blank price.
                if (lists.get(position).getJSONArray("projlist").length() != 0) {
                    holder.projectTextView.setText(lists.get(position).getJSONArray("projlist").getJSONObject(0).getString("title"));
                    holder.couponPriceTextView.setText(lists.get(position).getJSONArray("projlist").getJSONObject(0).getString("currentprice") + "元");
                } else {
                    holder.projectTextView.setText("暂无项目");
                    holder.couponPriceTextView.setText("");
                }
            }
            address = lists.get(position).getString("address");
            // 3.显示数据
            Glide.with(parent.getContext()).load(domainName.domainName + head).asBitmap().into(holder.headImageView);
            holder.nameTextView.setText(name);
            holder.addressTextView.setText(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        public CircleImageView headImageView;
        public TextView nameTextView;
        public TextView addressTextView;
        public TextView projectTextView;
        public TextView distanceTextView;
        public TextView couponPriceTextView;
    }
}
