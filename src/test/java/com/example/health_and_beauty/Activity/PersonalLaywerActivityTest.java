/*
 * Checks the followed-lawyers screen: a new user follows lawyer 6 on the server, the screen is
 * opened with the "personal_type" extra, and the test waits for a single row. The row must show
 * the lawyer's name and speciality, and tapping it must open LaywerPersonActivity with the same
 * lawyer id.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job D14: my followed lawyers (Me → 关注的律师). */
public class PersonalLaywerActivityTest extends BackendTestBase {

    @Test
    public void myFollowedLawyersShowAndARowOpensTheLawyer() throws Exception {
        String uid = SignedIn.newUser();
        SignedIn.post("my_law_add", "uid", uid, "lid", "6");
        PersonalLaywerActivity a = Robolectric.buildActivity(PersonalLaywerActivity.class,
                new Intent().putExtra("personal_type", "关注的律师")).setup().get();
        ListView list = a.findViewById(R.id.personal_listview);
        assertTrue(waitFor(() -> Texts.count(list) == 1));
        assertTrue(Texts.rows(list), Texts.rows(list).contains("许律师|擅长：劳动争议|"));
        // The item click passes a null view with position 0 and id 0, so the screen's click
        // handling finds the lawyer by position.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LaywerPersonActivity.class.getName(), next.getComponent().getClassName());
        // The followed id "6" is passed on as the "laywerId" extra.
        assertEquals("6", next.getStringExtra("laywerId"));
    }
}
