/*
 * Application subclass that keeps a static reference to itself and sets up the image loader with
 * its default configuration when the process starts. getInstance returns null until onCreate has
 * run. The public static fields are shared across the whole process.
 */
package com.example.health_and_beauty;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static int hasMessage;
    public static String isOnlyPro;
    public static String payDoc;
    public static String payReser;
    public static String headPath;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before any activity is created, so screens can use ImageLoader.getInstance() at
        // once.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
