/*
 * Supplies pager pages from a list of fragments, page n being the fragment at index n, with the
 * page count equal to the list size.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ProjectAdapter extends FragmentPagerAdapter {
    private List<Fragment> lists;
    public static final int COMPREHENSIVE_RANKING = 0;
    public static final int LATEST_PROJECTS = 1;
    public static final int THE_HIGHEST_HEAT = 2;
    public static final int CATEGORIES = 3;
    /**
     * getCount uses the list size, so COUNT does not limit the pages.
     */
    public static final int COUNT = 3;

    public ProjectAdapter(FragmentManager fm, List<Fragment> lists) {
        super(fm);
        this.lists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }
}
