package com.example.health_and_beauty.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.health_and_beauty.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expandable list of circle posts, one group per JSONObject in lists. The group count follows
 * lists.size().
 */
public class DoctorCircleAdapter extends BaseExpandableListAdapter {
    LayoutInflater inflater;
    Context context;
    private List<JSONObject> lists;
    JSONObject jsonObject, jsonContent;
    JSONArray comment, jsonArray;

    /**
     * The inflater comes from the context passed in here, so the context must be able to supply
     * LAYOUT_INFLATER_SERVICE.
     */
    public DoctorCircleAdapter(Context context, List<JSONObject> lists) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.lists = lists;

    }

    /**
     * 得到指定组中指定子项数据
     *
     * @param groupPosition the position of the group with the child (found
     *                      using {@link #getChildrenCount(int)})
     * @param childPosition the position of the child (found using
     *                      {@link #getChildrenCount(int)})
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        HashMap<Integer, JSONObject> content3 = new HashMap<>();
        return content3.get(childPosition);
    }

    /**
     * 得到对应子条目的ID
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position (for the child) of the child (for which
     *                      the ID is wanted)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 显现评论子条目的View
     *
     * @param groupPosition the position of the group that contains the child
     * @param childPosition the position of the child within the group for which
     *                      the view will be returned
     * @param isLastChild   Whether the child is the last child within the group
     * @param convertView   the old view to reuse, if possible. You should check
     *                      that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display
     *                      the correct data, this method can create a new view.
     * @param parent        the parent that this view will eventually be attached to
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The holder is built once per inflated row and kept in the view's tag, so a reused row
        // carries the holder made for it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_circle_comment_item, null);
            CViewHolder cholder = new CViewHolder();
            cholder.nameTextView = (TextView) convertView.findViewById(R.id.circle_comment_name_text);
            cholder.inforTextView = (TextView) convertView.findViewById(R.id.circle_comment_infor_text);
            convertView.setTag(cholder);
        } else {
            CViewHolder cHolder = (DoctorCircleAdapter.CViewHolder)convertView.getTag();
        }
        return convertView;
    }

    /**
     * 得到指定组中子项的数量
     *
     * @param groupPosition the position of the group for which the children
     *                      count should be returned
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports zero children, so expanding a group adds no rows. getChildView is
        // only reached if this returns more than 0.
        return 0;
    }

    /**
     * 返回指定组位置
     *
     * @param groupPosition
     */
    @Override
    public Object getGroup(int groupPosition) {

        // Returns the position as an Integer, not the post. Callers that need the data must index
        // lists themselves.
        return groupPosition;
    }

    /**
     * 获取组数量
     */
    @Override
    public int getGroupCount() {
        return  lists.size();
    }

    /**
     * 获取对应组的ID
     *
     * @param groupPosition the position of the group for which the ID is wanted
     */
    @Override
    public long getGroupId(int groupPosition) {
        // IDs are list positions. With hasStableIds true, they stay valid only while lists is not
        // reordered or inserted into.
        return groupPosition;
    }

    /**
     * 显现圈子动态最外层父条目的View
     *
     * @param groupPosition the position of the group for which the View is
     *                      returned
     * @param isExpanded    Whether the group is expanded or collapsed
     * @param convertView   the old view to reuse, if possible. You should check
     *                      that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display
     *                      the correct data, this method can create a new view.
     * @param parent        the parent that this view will eventually be attached to
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new holder is made on each call. Only the one made in the inflate branch is stored in
        // the tag; a recycled row binds through the holder in its tag.
        GViewHolder gholder = new GViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_circle_item, null);
            gholder.headImageView = (ImageView) convertView.findViewById(R.id.circle_head_image);
            gholder.commentImageView = (ImageView) convertView.findViewById(R.id.circle_comment_image);
            gholder.nameTextView = (TextView) convertView.findViewById(R.id.circle_name_text);
            gholder.timeTextView = (TextView) convertView.findViewById(R.id.circle_time_text);
            gholder.browseNumTextView = (TextView) convertView.findViewById(R.id.circle_browse_num_text);
            gholder.contentTextView = (TextView) convertView.findViewById(R.id.circle_content_text);

            // The row keeps its holder in its tag for its reuse.
            convertView.setTag(gholder);
        } else {
            gholder = (GViewHolder) convertView.getTag();
        }

        // Reads doc_id (shown as the name), addtime and description, for a new or a recycled
        // row. A missing key throws JSONException, which is logged, and every field after it
        // stays unset on this row.
        try {
           gholder.name = lists.get(groupPosition).getString("doc_id");
           gholder.nameTextView.setText(gholder.name);
           gholder.time = lists.get(groupPosition).getString("addtime");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // addtime is Unix seconds, e.g. 1500000000 -> 1500000000000 ms. A non-numeric
            // value throws NumberFormatException, which this catch does not handle.
            long lcc_time = Long.valueOf(gholder.time);
            String smallTime = sdf.format(new Date(lcc_time * 1000));
            gholder.timeTextView.setText(smallTime);
           gholder.cont = lists.get(groupPosition).getString("description");
           gholder.contentTextView.setText(gholder.cont);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 设置圈子动态子条目可选
     *
     * @param groupPosition the group position of the child
     * @param childPosition the child position within the group
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the row's views plus the strings bound into them.
     */
    private static class GViewHolder {
         ImageView headImageView;
         ImageView commentImageView;
         TextView nameTextView;
         TextView timeTextView;
         TextView browseNumTextView;
         TextView contentTextView;
         ImageView contentImageView;
         ImageView reportImageView;
         ImageView shareImageView;
        String name,time, browseNum, cont;
    }

    public class CViewHolder {
         TextView nameTextView;
         TextView inforTextView;
    }
}
