/*
 * Shows one item's title, content and time, which arrive as the Intent's string extras "title",
 * "content" and "time", in the three TextViews of activity_dongtai_deail, with the window title
 * bar removed.
 */
package com.example.health_and_beauty.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.health_and_beauty.R;

public class DongtaiDeailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView runs.
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dongtai_deail);
        TextView title= (TextView) findViewById(R.id.d_title);
        TextView content= (TextView) findViewById(R.id.d_content);
        TextView time= (TextView) findViewById(R.id.d_time);

        String ti = getIntent().getStringExtra("title");
        String con = getIntent().getStringExtra("content");
        String tim = getIntent().getStringExtra("time");
        title.setText(ti);
        content.setText(con);
        time.setText(tim);

    }
}
