/*
 * Tests the notification extender service and the house-ad banner. push builds a
 * received-notification result by hand, runs it through NotificationExtenderExample and returns
 * the first notification held by the shadow NotificationManager, so each test can check its text,
 * its big picture and the intent its tap fires. The additionalData JSON picks the tap target: a
 * category opens SplashActivity with cid and cname, a link opens a view intent, and an empty
 * object falls back to SplashActivity with cid 0. The last test turns ads on and checks that the
 * search screen's banner opens a store page for the advertised app.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.AppTestBase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.SearchWallActivity;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.SplashActivity;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationAndAdsTest extends AppTestBase {

    /** Does the push SDK's part: hands the extender service a received notification. */
    private static Notification push(String title, String bigPicture, String data) throws Exception {
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        // The payload fields are set directly, as the push SDK would fill them on receipt.
        received.payload = new OSNotificationPayload();
        received.payload.title = title;
        received.payload.body = "New wallpapers are in";
        received.payload.bigPicture = bigPicture;
        received.payload.additionalData = new JSONObject(data);
        // The service is built through Robolectric and its processing callback called directly, so
        // no push SDK delivery is involved.
        Robolectric.buildService(NotificationExtenderExample.class).create().get().onNotificationProcessing(received);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) relies on this being the only notification posted in the test.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void categoryNotificationShowsItsPictureAndOpensTheSplashWithTheCategory() throws Exception {
        Notification notification = push("Mayan", "http://wallpapers.example/ULTRA-Aztec/images/blue.png",
                "{\"cat_id\":\"2\",\"cat_name\":\"Mayan\",\"external_link\":\"false\"}");
        assertEquals("Mayan", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New wallpapers are in", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The picture from bigPicture is downloaded and attached as a bitmap in the big-picture
        // extra.
        assertEquals(36, ((Bitmap) notification.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // getSavedIntent reads the intent wrapped in the notification's content PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("2", opens.getStringExtra("cid"));
        assertEquals("Mayan", opens.getStringExtra("cname"));
    }

    @Test
    public void linkNotificationOpensTheLink() throws Exception {
        // An external_link holding a URL instead of false makes the tap open that link; with no
        // bigPicture there is no picture extra.
        Notification notification = push("News", null,
                "{\"cat_id\":\"0\",\"cat_name\":\"\",\"external_link\":\"http://wallpapers.example/more\"}");
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("http://wallpapers.example/more", opens.getDataString());
    }

    @Test
    public void notificationWithoutCategoryOrLinkOpensTheSplash() throws Exception {
        Notification notification = push("Hello", null, "{}");
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // With empty data the splash intent still carries cid, set to 0.
        assertEquals("0", opens.getStringExtra("cid"));
    }

    @Test
    public void houseAdBannerShowsAndOpensTheAdvertisedApp() {
        // showAds and a selected category must be set before the search activity is built.
        AppConfig.showAds = true;
        AppConfig.selectedCategory = "aztec";
        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        LinearLayout banner = search.findViewById(R.id.ll_ad_search);
        // The banner's view is added after setup has returned, so the test waits for its single
        // child.
        waitFor(() -> banner.getChildCount() == 1);
        banner.getChildAt(0).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        // Tapping the banner opens a market URI naming the advertised app's package.
        assertEquals("market://details?id=com.example.coloring", opened.getDataString());
    }
}
