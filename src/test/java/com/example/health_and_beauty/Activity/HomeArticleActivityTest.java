/*
 * Builds the article screen from an id extra and reads its content text: id "1" must show that
 * article from its title through its body, while id "999" has no article and the text must stay
 * empty.
 */
package com.example.health_and_beauty.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.health_and_beauty.BackendTestBase;
import com.example.health_and_beauty.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job I17: read an article. */
public class HomeArticleActivityTest extends BackendTestBase {

    @Test
    public void showsTheArticleText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeArticleActivity.class).putExtra("id", "1");
        HomeArticleActivity a = Robolectric.buildActivity(HomeArticleActivity.class, intent).setup().get();
        TextView content = (TextView) a.findViewById(R.id.article_content_text);
        // The screen waits for a sentence from the body, then checks that the text begins with the
        // title.
        assertTrue(waitFor(() -> content.getText().toString().contains("紫外线强烈时外出请涂抹SPF30以上的防晒霜")));
        assertTrue(content.getText().toString().startsWith("夏季防晒指南"));
    }

    @Test
    public void anArticleThatIsNotThereLeavesTheScreenEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeArticleActivity.class).putExtra("id", "999");
        HomeArticleActivity a = Robolectric.buildActivity(HomeArticleActivity.class, intent).setup().get();
        // the reply ("文章不存在", no article) arrives and is handled well within two seconds
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals("", ((TextView) a.findViewById(R.id.article_content_text)).getText().toString());
    }
}
