/*
 * Binds a list of doctor JSON records to rows of the find_doctor_item layout and lets the user
 * follow a doctor from a row. The constructor reads the stored user id once from the "user"
 * preferences. getView reuses row views through ViewHolder, fills each row from the record at its
 * position, and sets the row's follow button to post that doctor's id and the user id to the
 * server. The isClosest flag, fixed at construction, picks which JSON keys hold the name, id and
 * hospital, and whether a distance is shown.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.comment.Comment;
import com.example.health_and_beauty.common.DomainName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//发现模块医生，选项卡详细信息Adapter
public class FindDoctorComAdapter extends BaseAdapter {
    Context context;
    List<JSONObject> lists;
    LayoutInflater inflater;
    private boolean isClosest;
    private boolean isShowCon;
    DomainName domainName = new DomainName();
    /**
     * Labels for the "position" codes "1", "2" and "3", in that order; any other code leaves the
     * text view's current text unchanged.
     */
    static String[] positionSet = new String[]{"主治医生", "副主任医师", "主任医师"};

    private final SharedPreferences preferences;
    private final String uid;
    private String did;

    public FindDoctorComAdapter(Context context, List<JSONObject> lists, boolean isClosest, boolean isShowCon) {
        this.context = context;
        this.lists = lists;
        this.isClosest = isClosest;
        this.isShowCon = isShowCon;
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Read once at construction and null when no "userid" is stored; the follow click passes
        // this value to Comment.GoToLogin and sends it as "uid".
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
     * Returns the record's "id" string; when the key is missing, the JSONException is printed and
     * the empty default is returned.
     */
    public String getId(int postion) {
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
        // A new row is inflated only when no reused view is passed in; a reused view already holds
        // its ViewHolder in its tag, so the findViewById lookups run once per row view.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.find_doctor_item, null);
            holder.headImageView = (CircleImageView) view.findViewById(R.id.doctor_head_image);
            holder.nameTextView = (TextView) view.findViewById(R.id.doctor_name_text);
            holder.positionTextView = (TextView) view.findViewById(R.id.doctor_position_text);
            holder.distanceTextView = (TextView) view.findViewById(R.id.doctor_distance_text);
            holder.hospitalTextView = (TextView) view.findViewById(R.id.doctor_hospital_text);
            holder.likeTextView = (TextView) view.findViewById(R.id.doctor_like_text);
            holder.btn_attention = (Button) view.findViewById(R.id.btn_attention);
            holder.btn_attention.setTag(position);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.btn_attention.setVisibility(View.VISIBLE);


        // Every field is read with getString, which throws when a key is missing; the catch then
        // skips all later lines in this block, so a record without "position" shows no hospital,
        // skills or picture for that row.
        try {
            String head = lists.get(position).getString("pic");
            String name = "";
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
                // "distance" is treated as metres and shown in km with two decimals, e.g. "1534"
                // becomes 1.534, shown as "1.53km"; a non-numeric value makes Double.parseDouble
                // throw NumberFormatException, which this catch does not handle.
                double dis = Double.parseDouble(distance) / 1000;
                holder.distanceTextView.setText(String.format("%.2f", dis) + "km");
            } else
                hos_name = lists.get(position).getString("hospital");

            holder.hospitalTextView.setText(hos_name);

            String begoodat = lists.get(position).getString("begoodat");
            holder.likeTextView.setText(begoodat);
            // The picture path is appended to the server base address; if the load fails, the
            // default head drawable is shown.
            Glide.with(context).load(domainName.domainName + head).error(R.drawable.head).into(holder.headImageView);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new listener is set on every bind and captures this call's position, so a reused
        // button always acts on the doctor now shown in its row.
        holder.btn_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when Comment.GoToLogin returns 1 for the stored uid.
                if (1 == Comment.GoToLogin(uid, context)) {
                    String httpurl = domainName.domainName + domainName.controller + "&a=my_doctor_rec_add";
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    // The server must answer within 8000 ms, or the request goes to onFailure.
                    client.setResponseTimeout(8000);
                    params.put("uid", uid);
                    try {
                        // The closest list keys the doctor under "doc_id", the others under
                        // "id". If it is missing, the request is sent without doc_id.
                        params.put("doc_id", lists.get(position).getString(isClosest ? "doc_id" : "id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("apikey", domainName.apikey);

                    client.post(httpurl, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                String success = response.getString("status");
                                String message = response.getString("message");
                                // "data" must be present and be an array; otherwise the
                                // JSONException skips the toast, even when status is "1".
                                JSONArray data = response.getJSONArray("data");
                                // The server's own message is shown only when "status", trimmed,
                                // is "1"; any other status shows nothing.
                                if (("1").equals(success.trim())) {
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                                throwable) {
                            // Network and HTTP errors show a fixed failure toast instead of a
                            // server message.
                            Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                            super.onFailure(statusCode, headers, responseString, throwable);
                        }
                    });

                }
            }
        });

        return view;
    }


    /**
     * Caches the child views of one inflated row; it is stored as that row view's tag.
     */
    class ViewHolder {
        public CircleImageView headImageView;
        public TextView nameTextView;
        public TextView positionTextView;
        public TextView hospitalTextView;
        public TextView distanceTextView;
        public TextView introTextView;
        public TextView likeTextView;
        public Button btn_attention;
    }
}
