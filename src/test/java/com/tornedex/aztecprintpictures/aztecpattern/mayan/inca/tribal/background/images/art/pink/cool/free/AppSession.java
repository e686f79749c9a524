/*
 * Drives a full start of the app under Robolectric against a stub API server. SplashActivity runs
 * until it launches the next activity, which is then built from the launching intent and run until
 * its wallpaper list has rows. After that the view tree, the saved "latest" wallpapers and a PNG
 * screenshot are written out. Waiting is done by advancing the main looper and sleeping in turn,
 * so the app's background tasks get real time to finish. The screen qualifiers give 360x640 dp at
 * density 2, so the screenshot is 720x1280 pixels.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;

import apistub.ApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test (surefire skips the name): the app run that AppMain starts. It serves the API from
 * stubs/, launches SplashActivity as the launcher would, follows it to the main screen and prints
 * and photographs what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {
    @Test
    public void run() throws Exception {
        // try-with-resources closes the server when the run ends, even on failure.
        try (ApiServer server = new ApiServer(80, ApiServer.SECRET)) {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            Intent next = null;
            // Up to 200 rounds, each advancing the main looper 100 ms and sleeping 20 ms. If the
            // splash never starts an activity, next stays null and the print below throws.
            for (int i = 0; i < 200 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("splash opened " + next.getComponent().getShortClassName());
            // Built from the intent the splash sent, so whatever that intent carries reaches
            // MainActivity.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView list = main.findViewById(R.id.rv_wall);
            // Waits until the list has an adapter and at least one laid-out row.
            for (int i = 0; i < 200 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // Another second of real time and two seconds of looper time let late callbacks and
            // image loads settle before anything is printed.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            System.out.println("main screen \"" + main.getSupportActionBar().getTitle() + "\", server answered " + server.methods);
            dump(main.getWindow().getDecorView(), "");
            // Reads the same database the app writes, in save order with no filters.
            for (Wallpaper w : new WallpaperDatabase(main).queryWallpapers("latest", "", "", "")) {
                System.out.println("  row: wallpaper " + w.getId() + " " + w.getTitle() + " " + w.getType() + " " + w.getColors() + " " + w.getThumbUrl());
            }
            Bitmap shot = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
            try (FileOutputStream os = new FileOutputStream(System.getProperty("app.screenshot"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot written: " + System.getProperty("app.screenshot"));
        }
    }

    private static void dump(View v, String indent) {
        // GONE and INVISIBLE views are skipped together with everything inside them.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f ? " @id/" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Only views with an app id, text or a RecyclerView are printed, but every child of a
        // visible group is still visited, one space deeper.
        if (!id.isEmpty() || !text.isEmpty() || v instanceof RecyclerView) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text + " " + v.getWidth() + "x" + v.getHeight()
                    + (v instanceof RecyclerView ? " rows: " + ((RecyclerView) v).getAdapter().getItemCount() : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
        }
    }
}
