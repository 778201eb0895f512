/*
 * Hosts the nearby page in a bare FragmentActivity and waits until its ViewPager has child pages.
 * It then detaches and reattaches the page and checks that the pager fills again, so the page must
 * rebuild its pages each time its view is recreated.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job C4 (nearby doctors and hospitals; not reached: nothing hosts the page). */
public class FragmentNearbyTest extends BackendTestBase {

    @Test
    public void thePagesShowAgainWhenThePageComesBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentNearby nearby = new FragmentNearby();
        // commitNow runs the transaction at once, so getView() is already non-null when the next
        // line polls it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nearby).commitNow();
        assertTrue(waitFor(() -> ((ViewPager) nearby.getView().findViewById(R.id.nearby_viewpager)).getChildCount() > 0));
        // what a tab host does when the user goes to another tab and back
        host.getSupportFragmentManager().beginTransaction().detach(nearby).commitNow();
        // Reattaching builds a fresh view, so the second check reads the new ViewPager rather than
        // the one checked before.
        host.getSupportFragmentManager().beginTransaction().attach(nearby).commitNow();
        assertTrue(waitFor(() -> ((ViewPager) nearby.getView().findViewById(R.id.nearby_viewpager)).getChildCount() > 0));
    }
}
