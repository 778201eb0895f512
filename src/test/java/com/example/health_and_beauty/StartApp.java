/*
 * Runs the app's launcher activity against a backend started in-process. The backend's URL goes
 * into DomainName.domainName before the activity is built, so every request of the first screen
 * reaches it. The health.port system property chooses the port, with 0 when it is unset. After
 * launch it lets the looper and network work run for about two seconds, dumps the shown texts and
 * a PNG of the decor view, then stops the backend.
 */
package com.example.health_and_beauty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.health_and_beauty.common.DomainName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * The start command (not a test; it asserts nothing): starts the backend replacement, launches the app's launcher
 * activity under Robolectric, prints the texts its first screen shows and saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(Integer.getInteger("health.port", 0), "stubs/backend/seed");
        DomainName.domainName = backend.url();
        System.out.println("backend at " + backend.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolved from the manifest's launcher intent rather than named, so the command follows
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs 200 rounds of 10 ms. idleFor advances the main looper's clock and sleep gives real
        // time to network threads, so replies can reach the screen before it is captured.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        printTexts(root);
        // Math.max keeps the bitmap at least 1×1, because createBitmap throws for a zero width or
        // height, which a view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
        backend.stop();
    }

    private static void printTexts(View v) {
        // Hidden views and their whole subtrees are skipped, so only what the screen shows is
        // printed.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
