/*
 * Builds MyCollectionAdapter directly from a raw JSON reply string, with no screen hosting it, and
 * checks that a row shows the item's title and price.
 */
package com.example.health_and_beauty.Adapter;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.Texts;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job I23 (my collection; no host class): rows from a reply's data. */
public class MyCollectionAdapterTest extends BackendTestBase {

    @Test
    public void collectionRowsShowTitleAndPrice() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView list = new ListView(host);
        // The adapter takes the whole reply text and reads its rows from the data array. litpic is
        // an image path and is not asserted.
        list.setAdapter(new MyCollectionAdapter(host, "{\"data\":[{\"litpic\":\"/images/prod1.png\",\"title\":\"修复凝胶\",\"price\":\"99.00\"}]}"));
        assertTrue(Texts.rows(list).startsWith("修复凝胶|"));
        assertTrue(Texts.rows(list).contains("99.00|"));
    }
}
