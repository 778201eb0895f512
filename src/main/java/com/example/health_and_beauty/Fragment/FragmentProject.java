/*
 * Shows a four-tab strip above a ViewPager of three child fragments; the fourth tab opens
 * ProjectTypeActivity instead of a page. Tab taps and pager swipes both go through setSelected,
 * which colours the chosen tab's text powder and the others black, so the strip follows the
 * current page. The int constants serve both as page indexes into fragments and as setSelected
 * cases, so the add order in initFragment must match them. onCreateView calls initView,
 * initFragment, then initEvents, because the adapter set up last needs the found views and the
 * filled list.
 */
package com.example.health_and_beauty.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.ProjectTypeActivity;
import com.example.health_and_beauty.Adapter.ProjectAdapter;
import com.example.health_and_beauty.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentProject extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private LinearLayout fg_pro;//fragment

    /**
     * Values 0 to 2 are page positions; CATEGORIES has no page and only names the tab that starts
     * another activity.
     */
    public static final int COMPREHENSIVE_RANKING = 0;
    public static final  int LATEST_PROJECTS=1;
    public static final int THE_HIGHEST_HEAT=2;
    public static final int CATEGORIES = 3;
    public static final int COUNT = 4;//切换的数量

    ViewPager viewPager;//viewpager
    /*线性布局*/
    LinearLayout comprehensiveRankingLinearLayout;//综合排名
    LinearLayout latestProjectsLinearLayout;//最新项目
    LinearLayout theHighestHeatLinearLayout;//最高热度
    LinearLayout categoriesLinearLayout;//分类

    TextView comprehensiveRankingTextView;
    TextView latestProjectsTextView;
    TextView theHighestHeatTextView;
    TextView categoriesTextView;

    View view;
    List<Fragment> fragments = new ArrayList<Fragment>();
    int page = 1;
    private ProjectAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_project, null);
        initView();
        initFragment();
        initEvents();
        return view;
    }

    private void initFragment() {
        // Clearing first keeps the list at three pages when onCreateView runs again on the same
        // fragment instance, instead of growing to six.
        fragments.clear();
        FragmentComprehensiveProject fcr =new FragmentComprehensiveProject();//综合排名 0
        FragmentNewProject fnp=new FragmentNewProject();//最新项目 1
        FragmentHotProject fhp=new FragmentHotProject();//最高热度 2


        // Add order fixes the page indexes: fcr at 0, fnp at 1, fhp at 2, equal to
        // COMPREHENSIVE_RANKING, LATEST_PROJECTS and THE_HIGHEST_HEAT.
        fragments.add(fcr);
        fragments.add(fnp);
        fragments.add(fhp);

    }

    private void initView() {
		/*viewpager*/
        viewPager = (ViewPager) view.findViewById(R.id.project_viewpager);
        fg_pro=(LinearLayout)view.findViewById(R.id.fg_pro);
        //综合排名
        comprehensiveRankingLinearLayout = (LinearLayout) view.findViewById(R.id.project_comprehensive_ranking_layout);
        //最新项目
        latestProjectsLinearLayout=(LinearLayout)view.findViewById(R.id.project_latest_projects_layout);
        //最高热度
        theHighestHeatLinearLayout=(LinearLayout)view.findViewById(R.id.project_the_highest_heat_layout);
        //分类
        categoriesLinearLayout=(LinearLayout)view.findViewById(R.id.project_categories_layout);
        //综合排名
        comprehensiveRankingTextView = (TextView) view.findViewById(R.id.project_comprehensive_ranking_text);
        //最新项目
        latestProjectsTextView=(TextView)view.findViewById(R.id.project_latest_projects_text);
        //最高热度
        theHighestHeatTextView=(TextView)view.findViewById(R.id.project_the_highest_heat_text);
        //分类
        categoriesTextView=(TextView)view.findViewById(R.id.project_categories_text);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initEvents() {

        comprehensiveRankingLinearLayout.setOnClickListener(this);
        latestProjectsLinearLayout.setOnClickListener(this);
        theHighestHeatLinearLayout.setOnClickListener(this);
        categoriesLinearLayout.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
        // The child fragment manager makes the three pages nested fragments of this one, tied to
        // its lifecycle.
        adapter = new ProjectAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The pager opens on page 0; onResume gives the tab strip the matching colours.
        viewPager.setCurrentItem(COMPREHENSIVE_RANKING);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume recolours the strip to mark tab 0; the pager's page is not moved here.
        setSelected(COMPREHENSIVE_RANKING);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_comprehensive_ranking_layout://综合排名
                setSelected(COMPREHENSIVE_RANKING);
                // setCurrentItem also fires onPageSelected when the page actually changes, so
                // setSelected can run twice with the same index; both calls set the same colours.
                viewPager.setCurrentItem(COMPREHENSIVE_RANKING);
                break;
            case R.id.project_latest_projects_layout://最新项目
                setSelected(LATEST_PROJECTS);
                viewPager.setCurrentItem(LATEST_PROJECTS);
                break;
            case R.id.project_the_highest_heat_layout:
                setSelected(THE_HIGHEST_HEAT);//最高热度
                viewPager.setCurrentItem(THE_HIGHEST_HEAT);
                break;
            case R.id.project_categories_layout://分类
                // The categories tab only opens the new screen; tab colours and the current page
                // stay as they were.
                Intent intent = new Intent(getActivity(), ProjectTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Each case sets all four tab colours, so the result does not depend on the previous
     * selection; e.g. setSelected(1) makes latestProjectsTextView powder and the other three
     * black. An index with no case changes nothing.
     */
    private void setSelected(int i) {
        switch (i) {
            case COMPREHENSIVE_RANKING://综合排名
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.powder));
                latestProjectsTextView.setTextColor(getResources().getColor(R.color.black));
                theHighestHeatTextView.setTextColor(getResources().getColor(R.color.black));
                categoriesTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case LATEST_PROJECTS://最新项目
                latestProjectsTextView.setTextColor(getResources().getColor(R.color.powder));
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                theHighestHeatTextView.setTextColor(getResources().getColor(R.color.black));
                categoriesTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case THE_HIGHEST_HEAT://最高热度
                theHighestHeatTextView.setTextColor(getResources().getColor(R.color.powder));
                latestProjectsTextView.setTextColor(getResources().getColor(R.color.black));
                comprehensiveRankingTextView.setTextColor(getResources().getColor(R.color.black));
                categoriesTextView.setTextColor(getResources().getColor(R.color.black));
                break;
            case CATEGORIES:
                Intent intent = new Intent(getActivity(), ProjectTypeActivity.class);
                startActivity(intent);
                //跳转到新的界面
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is 0 to 2 with three pages and maps straight onto the constants; swiping to
        // position 2 colours theHighestHeatTextView powder.
        setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
