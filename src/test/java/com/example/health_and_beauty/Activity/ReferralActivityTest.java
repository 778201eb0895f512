/*
 * Checks the referral screen's two tabs, one for doctor referrals and one for hospital referrals,
 * against the rows held for the signed-in user, and tests the accept and reject buttons on pending
 * rows. open signs in, builds the activity and waits until both tab lists hold their expected
 * counts. list finds a tab's ListView among the fragment manager's fragments, and row draws each
 * adapter row to find one by its text. Accepting or rejecting is saved, and the second open in the
 * accept test relies on that.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Fragment.FragmentReferralDoctor;
import com.example.health_and_beauty.Fragment.FragmentReferralHospital;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import android.support.v4.app.Fragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs I11 (my referrals, doctor and hospital tabs) and I12 (accept / reject a pending one). */
public class ReferralActivityTest extends BackendTestBase {

    /**
     * Both counts, 3 doctor rows and 2 hospital rows, are awaited together because each tab loads
     * on its own; returning after only one would let the other tab's asserts run on an empty list.
     */
    private ReferralActivity open() throws Exception {
        SignedIn.seedUser();
        ReferralActivity a = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        assertTrue(waitFor(() -> Texts.count(list(a, FragmentReferralDoctor.class)) == 3
                && Texts.count(list(a, FragmentReferralHospital.class)) == 2));
        return a;
    }

    /**
     * When the tab's fragment has no view yet, this returns a new, adapterless ListView rather
     * than null, so callers polling inside waitFor get a list while the tab is still being
     * created.
     */
    private static ListView list(ReferralActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) return (ListView) f.getView().findViewById(R.id.referral_listview);
        }
        return new ListView(a);
    }

    /** The row showing name, as the list draws it when scrolled to. */
    private static View row(ReferralActivity a, Class<? extends Fragment> tab, String name) {
        ListView list = list(a, tab);
        for (int i = 0; i < Texts.count(list); i++) {
            // A null convertView makes the adapter build a new row each time, so the matched row
            // is a separate view whose buttons can be clicked and read on their own.
            View row = list.getAdapter().getView(i, null, list);
            if (Texts.of(row).contains(name)) return row;
        }
        // The failure message includes every row's text, so a missing name shows what was there
        // instead.
        throw new AssertionError(name + " not in " + Texts.rows(list));
    }

    @Test
    public void showsDoctorAndHospitalReferralsAndOpensTheTarget() throws Exception {
        ReferralActivity a = open();
        String doctors = Texts.rows(list(a, FragmentReferralDoctor.class));
        // The "|" in the expected strings separates a row's fields as Texts.rows writes them, so
        // "王建国|张明华|" requires those two names as adjacent fields of one row.
        assertTrue(doctors, doctors.contains("王建国|张明华|") && doctors.contains("用户通过|") && doctors.contains("医生拒绝|"));
        String hospitals = Texts.rows(list(a, FragmentReferralHospital.class));
        assertTrue(hospitals, hospitals.contains("小美|杭州时光整形美容医院|用户拒绝|"));

        // The hospital tab's header is tapped so that tab is shown before its row is used.
        a.findViewById(R.id.referral_hospital_layout).performClick();
        row(a, FragmentReferralHospital.class, "杭州时光整形美容医院").findViewById(R.id.referral_to_head_image).performClick();
        // The head image opens the target's details page and passes the target's id as the "id"
        // extra, "3" for this hospital and "1" for the doctor row below.
        Intent hospital = shadowOf(a).getNextStartedActivity();
        assertEquals(HospitalDetailsActivity.class.getName(), hospital.getComponent().getClassName());
        assertEquals("3", hospital.getStringExtra("id"));
        row(a, FragmentReferralDoctor.class, "王建国").findViewById(R.id.referral_to_head_image).performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void acceptsAPendingDoctorReferralAndRejectsAHospitalOne() throws Exception {
        ReferralActivity a = open();
        // The row is matched by its pending state text, so the row taken is whichever doctor
        // referral still waits for the user.
        View doctor = row(a, FragmentReferralDoctor.class, "待用户处理");
        doctor.findViewById(R.id.btn_sure).performClick();
        // The state text changes only after the server answers, so it is polled; the toast and the
        // hidden button are then checked on the same row view.
        assertTrue(waitFor(() -> "您已接受".equals(((TextView) doctor.findViewById(R.id.tv_state)).getText().toString())));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, doctor.findViewById(R.id.btn_sure).getVisibility());

        View hospital = row(a, FragmentReferralHospital.class, "待用户处理");
        hospital.findViewById(R.id.btn_reject).performClick();
        assertTrue(waitFor(() -> "您已拒绝".equals(((TextView) hospital.findViewById(R.id.tv_state)).getText().toString())));
        assertEquals(View.GONE, hospital.findViewById(R.id.btn_reject).getVisibility());

        // Opening the screen again reloads from the server, which proves the accept and reject
        // were saved and not only shown; those rows now read "用户通过" and "用户拒绝".
        ReferralActivity again = open();
        assertTrue(Texts.rows(list(again, FragmentReferralDoctor.class)).contains("张明华|李秀英|用户通过|"));
        assertTrue(Texts.rows(list(again, FragmentReferralHospital.class)).contains("浙江大学医学院附属第一医院|用户拒绝|"));
    }

    @Test
    public void aDoctorTabWhoseViewIsMadeAgainShowsEachReferralOnce() throws Exception {
        ReferralActivity a = open();
        // what the pager does with a page it drops and later shows again
        Fragment doctors = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentReferralDoctor).findFirst().get();
        // Detaching and then attaching destroys and recreates the fragment's view but keeps the
        // fragment instance, so its view-creating code runs a second time on the same object.
        a.getSupportFragmentManager().beginTransaction().detach(doctors).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(doctors).commitNow();
        assertTrue(waitFor(() -> Texts.count(list(a, FragmentReferralDoctor.class)) > 0));
        // The count must be exactly 3, not 6, so a tab that added a second load on top of its old
        // rows fails here.
        assertEquals(3, Texts.count(list(a, FragmentReferralDoctor.class)));
    }
}
