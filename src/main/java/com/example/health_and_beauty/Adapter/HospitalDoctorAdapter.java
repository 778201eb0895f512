/*
 * Shows at most three doctors of a hospital in a list, parsing the server's JSON text once in the
 * constructor. init copies each element of the "data" array into a map keyed by its index so
 * getView can look rows up by position, and getCount caps the row count at three.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.MyApplication;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.shitou.circleImageView.CircleImageView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalDoctorAdapter extends BaseAdapter {
    private Context context;

    LayoutInflater inflater;
    /**
     * Keys run from 0 to n-1 in array order; the map stays empty if the JSON fails to parse or has
     * no "data" array.
     */
    HashMap<Integer, JSONObject> content;
    public HospitalDoctorAdapter(Context context,String json){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content=new HashMap<>();
        this.context = context;
        init(json);
    }
    /**
     * A parse error is printed and leaves the map with whatever entries were added before it.
     */
    private void init(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject object = (JSONObject) jsonArray.get(i);
                content.put(i,object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Caps rows at three: 0 entries give 0 rows, 1 or 2 give that many, and 5 give 3.
        int count =3;
        if(content.size()==0){
            count = 0;
        }else if(content.size()>0&&content.size()<3){
            count = content.size();
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is passed in; reused rows are rebound below.
        if (view == null){
            view = inflater.inflate(R.layout.hospital_doctor_item,null);
        }

        CircleImageView headImageView = (CircleImageView) view.findViewById(R.id.doctor_head_image);
        TextView nameTextView = (TextView) view.findViewById(R.id.doctor_name_text);
        TextView positionTextView = (TextView) view.findViewById(R.id.doctor_position_text);
        TextView introTextView = (TextView) view.findViewById(R.id.doctor_intro_text);
        TextView likeTextView = (TextView) view.findViewById(R.id.doctor_like_text);

        // The photo loads only if every earlier key is present, since the first missing key ends
        // the try.
        try {
            String head = content.get(i).getString("pic");
            String name = content.get(i).getString("user");
            nameTextView.setText(name);
            String positions = content.get(i).getString("position");
            positionTextView.setText(positions);
            String intro = content.get(i).getString("description");
            introTextView.setText(intro);
            String goodAt = content.get(i).getString("begoodat");
            likeTextView.setText(goodAt);
            // Loads through the application context, so the request follows the application's
            // lifecycle rather than the list's host.
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(DomainName.domainName+head).into(headImageView);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
