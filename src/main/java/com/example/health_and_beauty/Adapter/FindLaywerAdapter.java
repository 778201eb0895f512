/*
 * Supplies the two tab fragments of a view pager: position 0 gives the comprehensive-ranking
 * fragment and position 1 the highest-heat fragment. Each getItem call builds a new fragment.
 */
package com.example.health_and_beauty.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.health_and_beauty.Fragment.LaywerFragmentComprehensiveRanking;
import com.example.health_and_beauty.Fragment.LaywerFragmentTheHighestHeat;

public class FindLaywerAdapter extends FragmentPagerAdapter {
    public static final int COUNT = 2;

    /**
     * Has the same value 1 as THE_HIGHEST_HEAT; getItem does not use it.
     */
    public static final int THE_CLOSEST = 1;

    public static final int COMPREHENSIVE_RANKING = 0;
    public static final int THE_HIGHEST_HEAT = 1;

    public FindLaywerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount returning COUNT, which is 2, keeps
        // the pager within those two positions.
        Fragment fragment = null;
        switch (position) {
            //综合排序
            case COMPREHENSIVE_RANKING:
                fragment = new LaywerFragmentComprehensiveRanking();
                break;

            //热度最高
            case THE_HIGHEST_HEAT:
                fragment = new LaywerFragmentTheHighestHeat();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

}
