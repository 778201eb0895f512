/*
 * Drives the ask-a-doctor form hosted in HomeDoctor2Activity through Robolectric. The hub helper
 * builds the form with a title and content typed in, and each test then presses submit or the
 * doctor picker. The tests check the outcome through the started Intent, the latest toast, the
 * form's fields and the "askTitle" entry in the "user" SharedPreferences. The flows covered are a
 * signed-in submit, a refused empty question, a submit that finishes after the screen is
 * destroyed, a logged-out submit, and choosing a doctor in SelectDoctorActivity and returning to
 * the form.
 */
package com.example.health_and_beauty.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.Activity.HomeDoctor2Activity;
import com.example.health_and_beauty.Activity.LoginActivity;
import com.example.health_and_beauty.Activity.MyQuestionActivity;
import com.example.health_and_beauty.Activity.SelectDoctorActivity;
import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;
import com.example.health_and_beauty.SignedIn;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs I1 (ask a doctor a question) and I2 (choose the doctor for it). */
public class FragmentAskDoctorTest extends BackendTestBase {

    /**
     * Returns the controller rather than the activity so that a test can later drive the lifecycle
     * with pause, stop, destroy or resume.
     */
    private static ActivityController<HomeDoctor2Activity> hub(String title, String content) {
        // The "home_type" extra selects which page the hub shows, and this value opens the
        // ask-a-doctor form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDoctor2Activity.class).putExtra("home_type", "问医生");
        ActivityController<HomeDoctor2Activity> c = Robolectric.buildActivity(HomeDoctor2Activity.class, intent).setup();
        // The form's views may not exist yet right after setup, so the helper waits for the title
        // field before typing into either field; without this wait findViewById could return null.
        waitFor(() -> c.get().findViewById(R.id.ask_doctor_title_edit) != null);
        ((EditText) c.get().findViewById(R.id.ask_doctor_title_edit)).setText(title);
        ((EditText) c.get().findViewById(R.id.ask_doctor_your_content_edit)).setText(content);
        return c;
    }

    @Test
    public void submittedQuestionOpensMyQuestions() throws Exception {
        // A signed-in user is needed here, because loggedOutGoesToLoginAndKeepsTheDraft shows that
        // without one the submit is diverted to LoginActivity.
        SignedIn.newUser();
        HomeDoctor2Activity hub = hub("术后护理", "术后多久可以洗脸？").get();
        hub.findViewById(R.id.ask_doctor_commit_btn).performClick();
        // The check peeks before reading because the next started activity may only appear once
        // the submit completes, and getNextStartedActivity consumes it.
        assertTrue(waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null));
        assertEquals(MyQuestionActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The title field is expected to be emptied after a successful submit.
        assertEquals("", ((EditText) hub.findViewById(R.id.ask_doctor_title_edit)).getText().toString());
    }

    @Test
    public void aQuestionWithoutContentIsRefusedAndKeepsItsTitle() throws Exception {
        SignedIn.newUser();
        HomeDoctor2Activity hub = hub("术后护理", "").get();
        hub.findViewById(R.id.ask_doctor_commit_btn).performClick();
        // Empty content alone is enough to be refused, even though the title is filled in.
        assertTrue(waitFor(() -> "标题和内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("术后护理", ((EditText) hub.findViewById(R.id.ask_doctor_title_edit)).getText().toString());
    }

    @Test
    public void aQuestionAnsweredAfterTheScreenIsLeftIsStillSubmitted() throws Exception {
        SignedIn.newUser();
        ActivityController<HomeDoctor2Activity> c = hub("祛痘", "痘印怎么消？");
        c.get().findViewById(R.id.ask_doctor_commit_btn).performClick();
        // The activity is destroyed right after the click, so any reply to the submit arrives with
        // no live screen.
        c.pause().stop().destroy();
        // The submit still counts as done because the saved draft title ends up cleared in prefs
        // even after the destroy.
        assertTrue(waitFor(() -> "".equals(c.get().getSharedPreferences("user", Context.MODE_PRIVATE).getString("askTitle", null))));
    }

    @Test
    public void loggedOutGoesToLoginAndKeepsTheDraft() {
        // No SignedIn call is made here, so the form runs as logged out.
        HomeDoctor2Activity hub = hub("祛斑", "哪种激光好？").get();
        hub.findViewById(R.id.ask_doctor_commit_btn).performClick();
        assertEquals("请先去登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // The typed title is kept in the "askTitle" preference, so the draft survives the trip to
        // the login screen.
        assertEquals("祛斑", hub.getSharedPreferences("user", Context.MODE_PRIVATE).getString("askTitle", null));
    }

    @Test
    public void chosenDoctorIsShownOnTheForm() {
        ActivityController<HomeDoctor2Activity> c = hub("双眼皮", "想做自然款");
        // Tapping the designated-physician row starts SelectDoctorActivity, and its Intent is fed
        // straight into a new Robolectric activity.
        c.get().findViewById(R.id.ask_doctor_designated_physician_layout).performClick();
        Intent pick = shadowOf(c.get()).getNextStartedActivity();
        SelectDoctorActivity select = Robolectric.buildActivity(SelectDoctorActivity.class, pick).setup().get();
        ListView list = (ListView) select.findViewById(R.id.select_doctor_listview);
        assertTrue(waitFor(() -> Texts.count(list) > 0));
        select.findViewById(R.id.select_search_image).performClick();
        // Pressing search with an empty search box only shows a toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) select.findViewById(R.id.select_search_edit)).setText("李");
        select.findViewById(R.id.select_search_image).performClick();
        // The test waits until every row contains the search text, not only until the list is
        // non-empty, so that stale unfiltered rows cannot pass.
        assertTrue(waitFor(() -> Texts.count(list) > 0 && allHaveLi(list)));
        // The name is read from row 0 before the click so it can be compared with what the form
        // shows.
        String name = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.select_name_text)).getText().toString();
        list.performItemClick(null, 0, 0);
        // Picking a row finishes the picker.
        assertTrue(select.isFinishing());

        // The form is paused and resumed the way it would be when the user returns to it, and the
        // chosen name is checked only after this cycle.
        c.pause().resume();
        assertEquals(name, ((TextView) c.get().findViewById(R.id.ask_doctor_name_text)).getText().toString());
        // The earlier draft title must survive the round trip to the picker.
        assertEquals("双眼皮", ((EditText) c.get().findViewById(R.id.ask_doctor_title_edit)).getText().toString());
    }

    /**
     * This returns true for a list whose rows all contain the character, and it also returns true
     * vacuously when the split yields no failing row.
     */
    private static boolean allHaveLi(ListView list) {
        for (String row : Texts.rows(list).split("\n")) if (!row.contains("李")) return false;
        return true;
    }
}
