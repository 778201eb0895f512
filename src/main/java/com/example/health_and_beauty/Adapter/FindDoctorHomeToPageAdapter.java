/*
 * Binds doctor JSON records to rows of the find_doctor_home_to_page layout, with the same key
 * mapping as FindDoctorComAdapter but with no follow button. getView reuses rows through
 * ViewHolder and fills name, title, hospital, skills and picture from the record at that position.
 * The isClosest flag, set at construction, picks which keys are read and whether a distance is
 * shown.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindDoctorHomeToPageAdapter extends BaseAdapter {
    Context context;
    List<JSONObject> lists;
    LayoutInflater inflater;
    private boolean isClosest;
    private boolean isShowCon;
    DomainName domainName = new DomainName();
    /**
     * Labels for "position" codes "1" to "3", in that order; any other code leaves the title text
     * as it was.
     */
    static String[] positionSet = new String[]{"主治医生", "副主任医师", "主任医师"};

    private final SharedPreferences preferences;
    private final String uid;
    private String did;

    public FindDoctorHomeToPageAdapter(Context context, List<JSONObject> lists, boolean isClosest, boolean isShowCon) {
        this.context = context;
        this.lists = lists;
        this.isClosest = isClosest;
        this.isShowCon = isShowCon;
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);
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
     * Reads the record's "id"; the empty string is returned when the key is missing.
     */
    public String getId(int postion){
      String id = "";
        try {
            id = lists.get(postion).getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated once per view and then reused; the ViewHolder kept in the tag avoids
        // repeated findViewById calls.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.find_doctor_home_to_page, null);
            holder.headImageView = (CircleImageView) view.findViewById(R.id.doctor_head_image);
            holder.nameTextView = (TextView) view.findViewById(R.id.doctor_name_text);
            holder.positionTextView = (TextView) view.findViewById(R.id.doctor_position_text);
            holder.distanceTextView = (TextView) view.findViewById(R.id.doctor_distance_text);
            holder.hospitalTextView = (TextView) view.findViewById(R.id.doctor_hospital_text);
            holder.likeTextView = (TextView) view.findViewById(R.id.doctor_like_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // A missing key throws JSONException, and the catch skips every field after it for this
        // row.
        try {
            String head = lists.get(position).getString("pic");
            String name = "";
            // Closest-list records name the doctor under "doc_name" and "doc_id"; other lists use
            // "user" and "id", and "hospital" instead of "hos_name".
            if (isClosest) {
                name = lists.get(position).getString("doc_name");
                did = lists.get(position).getString("doc_id");
            } else {
                name = lists.get(position).getString("user");
                did = lists.get(position).getString("id");
            }
            holder.nameTextView.setText(name);

            String positions = lists.get(position).getString("position");
            if ("1".equals(positions))
                holder.positionTextView.setText(positionSet[0]);
            else if ("2".equals(positions))
                holder.positionTextView.setText(positionSet[1]);
            else if ("3".equals(positions))
                holder.positionTextView.setText(positionSet[2]);

            String hos_name = "";
            if (isClosest) {
                hos_name = lists.get(position).getString("hos_name");
                String distance = lists.get(position).getString("distance");
                // Metres become km with two decimals, e.g. "860" becomes 0.86, shown as "0.86km".
                double dis = Double.parseDouble(distance) / 1000;
                holder.distanceTextView.setText(String.format("%.2f", dis) + "km");
            } else
                hos_name = lists.get(position).getString("hospital");

            holder.hospitalTextView.setText(hos_name);

            String begoodat = lists.get(position).getString("begoodat");
            holder.likeTextView.setText(begoodat);
            // On a load failure the default head drawable is shown in place of the picture.
            Glide.with(context).load(domainName.domainName + head).error(R.drawable.head).into(holder.headImageView);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return view;
    }


    /**
     * Caches one row's child views and is stored as the row view's tag.
     */
    class ViewHolder {
        public CircleImageView headImageView;
        public TextView nameTextView;
        public TextView positionTextView;
        public TextView hospitalTextView;
        public TextView distanceTextView;
        public TextView introTextView;
        public TextView likeTextView;
    }
}
