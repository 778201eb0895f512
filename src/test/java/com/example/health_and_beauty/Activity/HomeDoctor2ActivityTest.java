/*
 * Tests the consult hub, which holds one fragment in fl_homedoc, chosen by the home_type extra and
 * switched by the icons. shown waits for the container to hold a fragment and returns its class.
 * The first test arrives from the home pharmacy tile and switches to the lawyer page. The second
 * steps through the pages in turn and checks that earlier pages are removed from the fragment
 * manager rather than piling up.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FindDocFragment;
import com.example.health_and_beauty.Fragment.FragmentFindHospital;
import com.example.health_and_beauty.Fragment.FragmentFindLaywer;
import com.example.health_and_beauty.Fragment.FragmentFindPharmacy;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job A4: open a consult service from the home tiles and switch between them. */
public class HomeDoctor2ActivityTest extends BackendTestBase {

    private static Class<?> shown(FragmentActivity a) {
        // The wait result is ignored; if the container stays empty, the next line fails with a
        // NullPointerException.
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) != null);
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc).getClass();
    }

    @Test
    public void thePharmacyTileOpensThePharmacyPageAndTheLawyerIconSwitches() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.find_pharmacy_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The home tile passes its label as home_type, which picks the first page.
        assertEquals("找药店", intent.getStringExtra("home_type"));
        HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class, intent).setup().get();
        assertEquals(FragmentFindPharmacy.class, shown(hub));

        hub.findViewById(R.id.iv_findlay).performClick();
        // The wait targets the new class, because shown returns as soon as any fragment is
        // present, which could still be the old page.
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) instanceof FragmentFindLaywer);
        assertEquals(FragmentFindLaywer.class, shown(hub));
    }

    @Test
    public void aPageSwitchedAwayTakesItsTabsAlong() {
        HomeDoctor2Activity hub = Robolectric.buildActivity(HomeDoctor2Activity.class,
                new Intent().putExtra("home_type", "找医生")).setup().get();
        assertEquals(FindDocFragment.class, shown(hub));
        hub.findViewById(R.id.iv_findhos).performClick();
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) instanceof FragmentFindHospital);
        hub.findViewById(R.id.iv_findlay).performClick();
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) instanceof FragmentFindLaywer);
        hub.findViewById(R.id.iv_findpha).performClick();
        waitFor(() -> hub.getSupportFragmentManager().findFragmentById(R.id.fl_homedoc) instanceof FragmentFindPharmacy);
        // the activity holds the shown page alone (and the image loader's own fragment)
        assertEquals("[FragmentFindPharmacy]", hub.getSupportFragmentManager().getFragments().stream()
                .map(f -> f.getClass().getSimpleName()).filter(n -> !n.equals("SupportRequestManagerFragment"))
                .collect(java.util.stream.Collectors.toList()).toString());
    }
}
