/*
 * Hosts a FragmentProject inside the pro_contain frame, under a header whose back button closes
 * the screen. onCreate sets the layout before initView because the view lookups and the fragment
 * container depend on the inflated layout.
 */
package com.example.health_and_beauty.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Fragment.FragmentProject;
import com.example.health_and_beauty.R;

public class ProjectPullActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout back_layout;
    private FrameLayout pro_contain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_pull);
        initView();
    }

    private void initView() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);

        /**设置Fragment*/
        pro_contain = (FrameLayout) findViewById(R.id.pro_contain);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentProject fragmentProject = new FragmentProject();
        // replace removes any fragment already in the container. When the activity is recreated, a
        // fresh FragmentProject replaces the one the system restored.
        ft.replace(R.id.pro_contain,fragmentProject);
        ft.commit();
    }

    // 事件处理
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            default:
                break;

        }
    }
}
