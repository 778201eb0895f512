/*
 * Lists treatment records given as JSON objects; each row shows the hospital, a visit summary, the
 * visit time and up to five pictures. Rows are recycled through a ViewHolder kept in the row's
 * tag. The record's pic1 field is a comma-separated list of relative image paths. Glide loads each
 * path, with the domain prefix, into the matching slot, and tapping a slot opens BigImgActivity
 * with that path as the "imgpath" extra.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.Activity.BigImgActivity;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.example.health_and_beauty.myview.HorizontalListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatmentRecordAdapter extends BaseAdapter{


     LayoutInflater inflater;

    Context context;
     /**
      * Held as passed in; rows are read from it on every getView call, so changes show after
      * notifyDataSetChanged.
      */
     private List<JSONObject> lists;

    public TreatmentRecordAdapter(Context context, List<JSONObject> lists) {
        inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.lists=lists;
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
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (null==convertView){
            convertView=inflater.inflate(R.layout.treatment_record_item2,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A recycled row may still show another record's images in slots this record does not
        // fill: all five start hidden, and only the slots that get a path below are shown again.
        for (ImageView iv : new ImageView[]{holder.iv_i1, holder.iv_i2, holder.iv_i3, holder.iv_i4, holder.iv_i5}) {
            iv.setVisibility(View.GONE);
        }
        try {
            // addtime is seconds since the epoch as text. Multiplying by 1000 gives milliseconds
            // for Date, shown as yyyy-MM-dd HH:mm in the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String addtime = lists.get(position).getString("addtime");
            Date date = new Date(Long.parseLong(addtime)*1000);
            holder.tv_hospital.setText(lists.get(position).getString("hospital"));
            // The content is shown after a fixed label meaning visit summary.
            holder.tv_content.setText("就诊简介："+lists.get(position).getString("content"));
            // The formatted time goes into the view with id time.
            holder.time.setText(sdf.format(date));

            // An empty pic1 leaves all five slots hidden by the loop above and sets no listeners;
            // a missing pic1 key throws JSONException, which is caught below.
            if (lists.get(position).getString("pic1")==null||lists.get(position).getString("pic1").length()<=0){
            }else {
                // split drops trailing empty strings, so "a.jpg,b.jpg," gives two paths and shows
                // slots 1 and 2. A count above five matches no case and leaves every slot hidden.
                final String imgs[] = lists.get(position).getString("pic1").split(",");
                // Each case loads the first n paths into slots 1 to n and makes only those
                // visible. For example, three paths fill iv_i1 to iv_i3, while iv_i4 and iv_i5
                // stay hidden.
                switch (imgs.length) {
                    case 1:
                        Glide.with(context).load(DomainName.domainName+imgs[0]).into(holder.iv_i1);
                        holder.iv_i1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        Glide.with(context).load(DomainName.domainName+imgs[0]).into(holder.iv_i1);
                        Glide.with(context).load(DomainName.domainName+imgs[1]).into(holder.iv_i2);
                        holder.iv_i1.setVisibility(View.VISIBLE);
                        holder.iv_i2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        Glide.with(context).load(DomainName.domainName+imgs[0]).into(holder.iv_i1);
                        Glide.with(context).load(DomainName.domainName+imgs[1]).into(holder.iv_i2);
                        Glide.with(context).load(DomainName.domainName+imgs[2]).into(holder.iv_i3);
                        holder.iv_i1.setVisibility(View.VISIBLE);
                        holder.iv_i2.setVisibility(View.VISIBLE);
                        holder.iv_i3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        Glide.with(context).load(DomainName.domainName+imgs[0]).into(holder.iv_i1);
                        Glide.with(context).load(DomainName.domainName+imgs[1]).into(holder.iv_i2);
                        Glide.with(context).load(DomainName.domainName+imgs[2]).into(holder.iv_i3);
                        Glide.with(context).load(DomainName.domainName+imgs[3]).into(holder.iv_i4);
                        holder.iv_i1.setVisibility(View.VISIBLE);
                        holder.iv_i2.setVisibility(View.VISIBLE);
                        holder.iv_i3.setVisibility(View.VISIBLE);
                        holder.iv_i4.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        Glide.with(context).load(DomainName.domainName+imgs[0]).into(holder.iv_i1);
                        Glide.with(context).load(DomainName.domainName+imgs[1]).into(holder.iv_i2);
                        Glide.with(context).load(DomainName.domainName+imgs[2]).into(holder.iv_i3);
                        Glide.with(context).load(DomainName.domainName+imgs[3]).into(holder.iv_i4);
                        Glide.with(context).load(DomainName.domainName+imgs[4]).into(holder.iv_i5);
                        holder.iv_i1.setVisibility(View.VISIBLE);
                        holder.iv_i2.setVisibility(View.VISIBLE);
                        holder.iv_i3.setVisibility(View.VISIBLE);
                        holder.iv_i4.setVisibility(View.VISIBLE);
                        holder.iv_i5.setVisibility(View.VISIBLE);
                        break;
                }
                // One Intent is shared by all five listeners; each click overwrites the imgpath
                // extra before starting, so the activity gets the tapped slot's path. The path is
                // passed without the domain prefix.
                final Intent intent = new Intent(context, BigImgActivity.class);
                // Listeners are set on all five slots even when there are fewer paths. A slot past
                // the path count stays GONE and cannot be tapped, so imgs[k] is only read for k
                // below the count.
                holder.iv_i1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("imgpath", imgs[0]);
                        context.startActivity(intent);
                    }
                });
                holder.iv_i2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("imgpath", imgs[1]);
                        context.startActivity(intent);
                    }
                });
                holder.iv_i3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("imgpath", imgs[2]);
                        context.startActivity(intent);
                    }
                });
                holder.iv_i4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("imgpath", imgs[3]);
                        context.startActivity(intent);
                    }
                });
                holder.iv_i5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("imgpath", imgs[4]);
                        context.startActivity(intent);
                    }
                });

            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and the row keeps whatever was set
            // before the failing field.
            e.printStackTrace();
        }


        return convertView;
    }
    /**
     * Inner holder that looks up the row's views once, when the row is first inflated.
     */
    public class ViewHolder {
        public View rootView;
        public ImageView iv;
        public TextView tv_time;
        public TextView tv_hospital;
        public TextView tv_content;
        public HorizontalListView lv_img;
        public TextView time;
        public ImageView iv_i1,iv_i2,iv_i3,iv_i4,iv_i5;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv = (ImageView) rootView.findViewById(R.id.iv);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.tv_hospital = (TextView) rootView.findViewById(R.id.tv_hospital);
            this.tv_content = (TextView) rootView.findViewById(R.id.tv_content);
            this.iv_i1 = (ImageView) rootView.findViewById(R.id.iv_i1);
            this.iv_i2 = (ImageView) rootView.findViewById(R.id.iv_i2);
            this.iv_i3 = (ImageView) rootView.findViewById(R.id.iv_i3);
            this.iv_i4 = (ImageView) rootView.findViewById(R.id.iv_i4);
            this.iv_i5 = (ImageView) rootView.findViewById(R.id.iv_i5);
            this.time = (TextView) rootView.findViewById(R.id.time);
        }
    }
    DomainName domainName=new DomainName();
    List<String> picpath=new ArrayList<>();
}
