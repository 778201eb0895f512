/*
 * Checks browsing projects by type: the test starts from ProjectPullActivity, takes the Intent its
 * category button starts, and builds ProjectTypeActivity from it. When the types arrive the first
 * one is chosen and its projects fill the second list. Picking another type reloads that list and
 * the heading, and tapping a project opens its detail page with the project id.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job F2: browse projects by type (项目 → 分类). */
public class ProjectTypeActivityTest extends BackendTestBase {

    private static String name(ListView l, int row) {
        // Builds the row view from the adapter and reads its project name.
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.project_name_text)).getText().toString();
    }

    @Test
    public void aChosenTypeListsItsProjects() {
        ProjectPullActivity pull = Robolectric.buildActivity(ProjectPullActivity.class).setup().get();
        pull.findViewById(R.id.project_categories_layout).performClick();
        Intent start = shadowOf(pull).getNextStartedActivity();
        assertEquals(ProjectTypeActivity.class.getName(), start.getComponent().getClassName());

        ProjectTypeActivity a = Robolectric.buildActivity(ProjectTypeActivity.class, start).setup().get();
        ListView types = (ListView) a.findViewById(R.id.lv_listview);
        ListView projects = (ListView) a.findViewById(R.id.listView);
        TextView top = (TextView) a.findViewById(R.id.toptype);
        // the first type is chosen when the types arrive
        assertTrue(waitFor(() -> projects.getAdapter().getCount() == 6));
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("美容", top.getText().toString());
        assertEquals("玻尿酸填充", name(projects, 0));

        // Position 2 is the third type, which has 2 projects.
        types.performItemClick(null, 2, 2);
        assertTrue(waitFor(() -> projects.getAdapter().getCount() == 2));
        assertEquals("口腔", top.getText().toString());
        assertEquals("冷光美白牙齿", name(projects, 0));
        projects.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProjectDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The first project of that type is passed on as projectId "7".
        assertEquals("7", next.getStringExtra("projectId"));
    }
}
