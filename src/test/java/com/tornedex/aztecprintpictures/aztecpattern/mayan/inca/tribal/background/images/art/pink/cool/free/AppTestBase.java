/*
 * Base for Robolectric tests. Before each test it starts a stub API server on port 80 and puts
 * AppConfig's static flags back to fixed values; after each test it closes the server and clears
 * Picasso's singleton. Helpers switch the emulated network on or off, advance the main looper
 * until a condition holds, and follow one activity to the next one it starts.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;

import apistub.ApiServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs each test against a fresh stub API server and resets the app's static settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on port 80, so the previous one must have been closed in
        // stopServer.
        server = new ApiServer(80, ApiServer.SECRET);
        // These are static, so each test starts from these values whatever an earlier test set.
        AppConfig.isOffline = false;
        AppConfig.isDebug = false;
        AppConfig.isFirstRun = false;
        AppConfig.showAds = false;
        AppConfig.isRated = false;
        AppConfig.currentUser = null;
        AppConfig.featuredItems.clear();
    }

    /** The next test's Application sets Picasso's singleton again, as a new process would. */
    @After
    public void stopServer() throws Exception {
        // server is null when startServer failed before assigning it.
        if (server != null) server.close();
        java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi network; offline removes the active network, so
        // WallpaperLoader.isOnline returns false.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds of real time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        // A condition that already holds returns without running the looper at all.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each round advances the looper 100 ms, then sleeps 10 ms of real time for background
            // threads.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another one and starts that one. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A different activity fails the test, naming both classes.
        if (!started[0].getComponent().getClassName().equals(type.getName())) {
            fail("started " + started[0].getComponent() + " instead of " + type.getName());
        }
        // setup() takes the new activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
