/*
 * Lists doctors for selection, binding each JSON object to a select_doctor_item row with head
 * picture, name, description, hospital and specialty text. getId and getName let a caller read the
 * chosen doctor's "id" and "user" values by position. Head pictures load through the Universal
 * Image Loader singleton, using the shared domain plus the "pic" path.
 */
package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shitou.circleImageView.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDoctorAdapter extends BaseAdapter {
	private List<JSONObject> lists;
	private Context context;
	LayoutInflater inflater;
	DomainName domainName = new DomainName();
	//构造函数
	public SelectDoctorAdapter(Context _context,List<JSONObject> _lists) {
		// The inflater is fetched once here and reused by every getView call.
		inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = _context;
		this.lists = _lists;
	}
	//获取listview元素的总数
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	//获取指定位置上的记录id
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//自定义方法，根据位置获取ID值
	public String getId(int position) {
	  // A missing "id" prints the stack trace and returns "", so an empty result means the object
	  // had no id.
	  String ID = "";
	  try {
		  ID = lists.get(position).getString("id");
	  } catch (JSONException e) {
	    e.printStackTrace();
	  }
	  
	  return ID;
	}
	
	//自定义方法，根据位置姓名值
	public String getName(int position) {
	  // A missing "user" prints the stack trace and returns "", matching getId's behaviour.
	  String name = "";
	  try {
		  name = lists.get(position).getString("user");
	  } catch (JSONException e) {
	    e.printStackTrace();
	  }
	  
	  return name;
	}
	//获取显示的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//转载显示的view文件
		if (convertView == null) {
			//获取自定义的布局文件
			convertView = inflater.inflate(R.layout.select_doctor_item, null);
		}
		
		CircleImageView headImageView = (CircleImageView)convertView.findViewById(R.id.select_head_image);
		
		
        // 设置一个名称
        TextView nameTextView = (TextView)convertView.findViewById(R.id.select_name_text);
        //擅长项目
        TextView itemTextView = (TextView)convertView.findViewById(R.id.select_item);
        //简介
        TextView introTextView = (TextView)convertView.findViewById(R.id.select_intro_text);
        
		//所属医院
		TextView hospitalTextView = (TextView)convertView.findViewById(R.id.select_hospital_text);
		
		TextView likeTextView = (TextView)convertView.findViewById(R.id.select_doctor_like_text);
        // Keys are read in order pic, user, description, hospital, begoodat; the first missing one
        // throws and leaves the remaining views with whatever a reused convertView last showed.
        try {
        	String head = lists.get(position).getString("pic");
    		// ImageLoader.getInstance() is a process-wide singleton that must be initialized with
    		// a configuration before its first displayImage call.
    		ImageLoader.getInstance().displayImage(domainName.domainName+head, headImageView);
            String name = lists.get(position).getString("user");
            nameTextView.setText(name);
            String intro = lists.get(position).getString("description");
            introTextView.setText(intro);
            String hospital = lists.get(position).getString("hospital");
            hospitalTextView.setText(hospital);
            // The "begoodat" value goes into the select_doctor_like_text view.
            String like = lists.get(position).getString("begoodat");
            likeTextView.setText(like);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return convertView;
	}
}
