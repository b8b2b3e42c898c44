/*
 * Runs the app end to end inside one JUnit method under Robolectric, with native graphics so views
 * draw real pixels. A local backend is started first, and then the launcher activity is created,
 * started and resumed. The method blocks until the feed list holds rows and lets queued
 * main-thread work run. It then reads the toolbar title, the tab labels and the rows of two lists
 * back out as text, and renders the window to a PNG.
 */
package com.brivonia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivonia.activities.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host would: the backend stand-in on a local port, MainActivity (the
 * launcher activity) through Robolectric, then prints the home screen and writes
 * target/screenshot.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + AppHost.start().baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feeds = activity.findViewById(R.id.rv_feeds);
        AppHost.waitUntil(() -> feeds != null && feeds.getChildCount() > 0);
        // The pause gives other requests time to post their results to the main looper, and idle()
        // runs whatever is queued there, so lists beyond the feed are filled before they are read.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar title: " + ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText());
        TabLayout tabs = activity.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + i + ": " + tabs.getTabAt(i).getText());
        }
        print("Drawer category", activity.findViewById(R.id.rv_projects));
        print("Feed item", feeds);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist; PNG is lossless, so the
        // quality argument is ignored.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Only rows currently attached as children are printed, not every adapter item, so a list that
     * was never laid out prints nothing.
     */
    private static void print(String label, RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(label + ": " + AppHost.text(list.getChildAt(i)));
        }
    }
}
