/*
 * Binds a list of JSON entries to product_list rows, reading a different key set depending on
 * flag: "xiangmu" rows use name, hospitalname, currentprice and projectmap, and "chanpin" rows use
 * title, changshang, price and litpic. Each row shows a name, a second line of text, the current
 * price after a ￥ sign and a picture loaded from the server address plus the stored path. getItem
 * hands back the row's JSONObject and getId its id string, so callers can find the entry behind a
 * row.
 */
package com.example.health_and_beauty.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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

public class ProductListAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> lists;
    /**
     * Chooses the key set in getView; any value other than the two handled strings leaves the
     * row's views untouched.
     */
    private String flag;
    DomainName domainName = new DomainName();
    /**
     * Scratch fields that each getView call overwrites; they hold the values of the row bound
     * last.
     */
    ImageView projectImage;
    String project;
    String hospital;
    String newPrice;
    String oldPrice;
    String pic;

    public ProductListAdapter(Context context, List<JSONObject> lists,String flag) {
        this.context = context;
        this.lists = lists;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return lists.get(i);
    }

    /**
     * Returns the entry's "id", or an empty string when the key is missing.
     */
    public String getId(int i){
        String productId="";
        try {
            productId=lists.get(i).getString("id");
        } catch (JSONException e) {

        }
        return productId;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A reused row keeps its old content until the matching branch below sets text and picture
        // again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.product_list, null);
        }
        projectImage = (ImageView)view.findViewById(R.id.project_image);
        TextView projectNameText = (TextView)view.findViewById(R.id.project_name_text);
        TextView projectHospitalText = (TextView)view.findViewById(R.id.project_hospital_text);
        // This view receives the current price, e.g. currentprice "199" appears as "￥199".
        TextView projectOldPriceText = (TextView)view.findViewById(R.id.project_old_price_text);

        try {
            // Putting the literal first means a null flag simply matches neither branch.
            if("xiangmu".equals(flag)) {

                // project entries
                project = lists.get(i).getString("name");
                hospital = lists.get(i).getString("hospitalname");
                newPrice = lists.get(i).getString("currentprice");
                oldPrice = lists.get(i).getString("originalprice");
                pic = lists.get(i).getString("projectmap");

                projectNameText.setText(project);
                projectHospitalText.setText(hospital);
                projectOldPriceText.setText("￥"+newPrice);

                // only load the picture when a real path is given
                if (pic == null || pic.length()<=9) {
                    // A recycled row would keep the previous entry's picture and its pending load.
                    Glide.clear(projectImage);
                    // img_null is set after the clear, so the row shows it rather than an empty
                    // image.
                    projectImage.setImageResource(R.drawable.img_null);
                }else {
                    // Paths of 9 characters or fewer are skipped, so "a/b/c.jpg" is not loaded and
                    // the image shows img_null.
                    Glide.with(context).load(domainName.domainName+lists.get(i).getString("projectmap"))
                            .placeholder(R.drawable.img_null).error(R.drawable.img_null).into(projectImage);
                }
            }else if("chanpin".equals(flag)){
                // product entries
                project = lists.get(i).getString("title");
                hospital = lists.get(i).getString("changshang");
                newPrice = lists.get(i).getString("price");
                oldPrice = lists.get(i).getString("sup_price");
                pic = lists.get(i).getString("litpic");

                projectNameText.setText(project);
                projectHospitalText.setText(hospital);
                projectOldPriceText.setText("￥"+newPrice);

                // Here any path of 3 characters or more is loaded. Shorter values show img_null.
                if (pic == null || pic.length()<=2) {
                    // A recycled row would keep the previous entry's picture and its pending load.
                    Glide.clear(projectImage);
                    // Same as the other branch: after the clear, img_null stands in for the
                    // missing picture.
                    projectImage.setImageResource(R.drawable.img_null);
                }else {
                    Glide.with(context).load(domainName.domainName+pic)
                            .placeholder(R.drawable.img_null).error(R.drawable.img_null).into(projectImage);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

}
