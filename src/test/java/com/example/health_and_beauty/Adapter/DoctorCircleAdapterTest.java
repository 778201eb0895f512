/*
 * Checks that DoctorCircleAdapter rebinds a recycled group row. The view made for the first post
 * is passed back as convertView for the second post. It must come back as the same view and show
 * only the second post's name, time and text.
 */
package com.example.health_and_beauty.Adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** DoctorCircleAdapter (no host class builds it): a doctor's posts, one group row each. */
public class DoctorCircleAdapterTest extends BackendTestBase {

    @Test
    public void aRecycledRowShowsItsOwnPost() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DoctorCircleAdapter adapter = new DoctorCircleAdapter(host, Arrays.asList(
                new JSONObject("{\"doc_id\":\"张医生\",\"addtime\":\"1700000000\",\"description\":\"第一条\"}"),
                new JSONObject("{\"doc_id\":\"李医生\",\"addtime\":\"1700090000\",\"description\":\"第二条\"}")));
        ExpandableListView parent = new ExpandableListView(host);
        View row = adapter.getGroupView(0, false, null, parent);
        // Comparing the views shows that the adapter reuses convertView instead of inflating a new
        // one. Any field it failed to rebind would therefore still show the first post's value.
        assertEquals(row, adapter.getGroupView(1, false, row, parent));
        assertEquals("李医生", ((TextView) row.findViewById(R.id.circle_name_text)).getText().toString());
        // addtime is in seconds and the expected text uses milliseconds, so 1700090000 becomes
        // 1700090000000L. That value is formatted in the default time zone with the same pattern
        // the row is expected to use.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(1700090000000L)),
                ((TextView) row.findViewById(R.id.circle_time_text)).getText().toString());
        assertEquals("第二条", ((TextView) row.findViewById(R.id.circle_content_text)).getText().toString());
    }
}
