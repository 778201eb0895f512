/*
 * Binds a list of project JSON objects to rows of fragment_project_item, showing each project's
 * title, "user", current price, original price and picture. getView reads the row's object by
 * position, fills the text views, then loads the picture with Glide, adding the shared domain in
 * front when the stored path is relative. getId lets a caller map a tapped position back to the
 * record's "id" string, while getItemId returns only the position.
 */
package com.example.health_and_beauty.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.common.DomainName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectItemAdapter extends BaseAdapter {
	private List<JSONObject> lists;
	private Context context;
	LayoutInflater inflater;
	ImageView projectImageView;
	DomainName domainName = new DomainName();
	//构造函数
	public ProjectItemAdapter(Context _context,List<JSONObject> _lists) {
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
	//自定义方法，获取某一元素值
	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}
	
	//自定义方法，根据位置获取ID值
	public String getId(int position) {
	  // An object without an "id" key makes getString throw; the exception is swallowed and "" is
	  // returned, so callers must treat an empty result as no id.
	  String ID = "";
	  try {
		  ID = lists.get(position).getString("id");
	  } catch (JSONException e) {
	  }
	  
	  return ID;
	}
	
	//获取指定位置上的记录id
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//获取显示的view
	String projectmap,name,hospital,newPrice,oldPrice;
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View getView(int position, View convertView, ViewGroup parent) {
		//转载显示的view文件
		if (convertView == null) {
			//获取自定义的布局文件
			convertView = inflater.inflate(R.layout.fragment_project_item, null);
		}
		
        projectImageView = (ImageView)convertView.findViewById(R.id.project_image);
		
        // 设置一个名称
        TextView nameTextView = (TextView)convertView.findViewById(R.id.project_name_text);
        TextView hospitalTextView = (TextView)convertView.findViewById(R.id.project_hospital_text);
        TextView newPriceTextView = (TextView)convertView.findViewById(R.id.project_now_price_text);
        TextView oldPriceTextView = (TextView)convertView.findViewById(R.id.project_old_price_text);
        // Keys are read in order; if one is missing, getString throws and every later text view
        // and the image keep what a reused convertView last showed.
        try {
        projectmap = lists.get(position).getString("projectmap");
        name = lists.get(position).getString("title");
        nameTextView.setText(name);
        hospital = lists.get(position).getString("user");
        hospitalTextView.setText(hospital);
        newPrice = lists.get(position).getString("currentprice");
		newPriceTextView.setText(newPrice);
        oldPrice = lists.get(position).getString("originalprice");
        oldPriceTextView.setText(oldPrice);
        Log.d("ProjectItemAdapter", "project:"+projectmap);
		
		// 相对路径需拼接域名，完整地址直接加载
		if(projectmap.indexOf("http://www.app-host.example")==-1){
			Glide.with(context)
					.load(domainName.domainName+projectmap)
					.placeholder(R.drawable.img_null) //占位图
					.error(R.drawable.img_null)  // 加载失败图片
					.into(projectImageView);
		}else {
		    Glide.with(context)
		            .load(projectmap)
					.placeholder(R.drawable.img_null) //占位图
					.error(R.drawable.img_null)  // 加载失败图片
		            .into(projectImageView);
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return convertView;
	}
}
