/*
 * Hosts a category screen made of two fragments declared in the categories layout, category types
 * on the left and their items on the right, plus a back button that closes the activity.
 */
package com.example.health_and_beauty.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.health_and_beauty.Fragment.FragmentCategoriesProduct;
import com.example.health_and_beauty.Fragment.FragmentCategoriesType;
import com.example.health_and_beauty.R;

public class CategoriedActivity extends FragmentActivity implements View.OnClickListener {
    FragmentCategoriesType categoriesType;// 左侧分类
    FragmentCategoriesProduct categoryProduct;// 右侧项目
    LinearLayout backLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉window标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to be called before setContentView, or the title request fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories);

        initView();
        initEvents();
    }

    /**
     * Both fragments come from the inflated layout, so findFragmentById finds them only after
     * setContentView has run; nothing else here talks to them.
     */
    private void initView() {
        backLinearLayout = (LinearLayout) findViewById(R.id.back_layout);
        categoryProduct = (FragmentCategoriesProduct) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
        categoriesType = (FragmentCategoriesType) getSupportFragmentManager().findFragmentById(R.id.left_fragment);
    }

    private void initEvents() {
        backLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;

            default:
                break;
        }
    }
}
