/*
 * Robolectric tests of the GIF and wallpaper detail screens: stats, favourites, rating, reporting,
 * download, share, full-screen view and setting the device wallpaper. A @Before step puts two GIF
 * items into the shared AppConfig.categories list and grants storage write permission, and every
 * test opens a details screen by its pos index into that list. Results are read from views, toasts
 * and snackbars, from the stub server's recorded reports, from files on external storage and from
 * the database. One test runs a local socket server that ends a chunked response early, to check
 * what a broken download leaves behind.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.UserProfile;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends AppTestBase {
    /**
     * Base path of the GIF files on the stub server; the file name after it, such as pink.gif, is
     * also the name the download test expects on disk.
     */
    private static final String GIFS = "http://wallpapers.example/ULTRA-Aztec/images/gifs/";

    @Before
    public void gifList() {
        AppConfig.categories.clear();
        AppConfig.categories.add(new GifItem("1", GIFS + "pink.gif", "10", "2", "3.0", "", "pink aztec"));
        AppConfig.categories.add(new GifItem("2", GIFS + "blue.gif", "1500", "1", "4.0", "", "blue mayan"));
        // Granted up front so download and share can write to external storage without a
        // permission request.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        // Returns null when no snackbar is on screen, so waiting on equals(snackbar(...)) stays
        // false until one appears.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    private static GIFsDetailsActivity gifDetails(int pos) {
        GIFsDetailsActivity details = start(GIFsDetailsActivity.class, new Intent().putExtra("pos", pos));
        // The resolution text is filled in later than the activity start; waiting for it means the
        // page's stats are in place before a test reads them.
        waitFor(() -> !text(details, R.id.tv_resolution).isEmpty());
        return details;
    }

    @Test
    public void gifStatsShowAndCountAViewOnEveryPage() {
        GIFsDetailsActivity details = gifDetails(0);
        // For pink.gif the first page shows 48X27 and 0.7 KB, and opening it raised the item's
        // total views from 10 to 11 in AppConfig.categories.
        assertEquals("48X27", text(details, R.id.tv_resolution));
        assertEquals("0.7 KB", text(details, R.id.tv_size));
        assertEquals("10", text(details, R.id.tv_likes));
        assertEquals("11", AppConfig.categories.get(0).getTotalViews());
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(1);
        // Item 1's count of 1500 is shown in short form as 1.5K.
        assertEquals("1.5K", text(details, R.id.tv_likes));
        // The second GIF's resolution, 27X48, is shown later than the page change, so it is
        // awaited.
        waitFor(() -> text(details, R.id.tv_resolution).equals("27X48"));
    }

    @Test
    public void favouriteGifShowsInTheFavouritesGifTab() {
        GIFsDetailsActivity details = gifDetails(1);
        details.findViewById(R.id.button_gif_fav).performClick();
        // Tapping the favourite button stores the GIF with id 2 in the database.
        assertTrue(new WallpaperDatabase(context()).isFavourite("2"));

        AppConfig.isFirstRun = true;
        MainActivity main = start(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.menu_favourites);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_tabs_gif).performClick();
        ShadowLooper.idleMainLooper();
        ViewPager pager = main.findViewById(R.id.container_fav);
        // The GIF tab is page 1 of the favourites pager, and its list holds the one favourite GIF.
        RecyclerView gifs = pager.getChildAt(1).findViewById(R.id.rv_wall);
        assertEquals(1, gifs.getAdapter().getItemCount());
    }

    @Test
    public void ratingRefusesZeroThenSendsAndShowsTheNewAverage() {
        GIFsDetailsActivity details = gifDetails(0);
        details.findViewById(R.id.ll_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView thanks = dialog.findViewById(R.id.tv_rate_dialog);
        // The prompt text can change after the dialog opens, so the test waits for the
        // rate-this-GIF text before rating.
        waitFor(() -> thanks.getText().toString().equals(details.getString(R.string.rate_this_gif)));
        RatingBar rating = dialog.findViewById(R.id.rating_add);
        // A rating of zero is refused with the enter-rating toast.
        rating.setRating(0);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        assertEquals(details.getString(R.string.enter_rating), ShadowToast.getTextOfLatestToast());
        rating.setRating(5);
        dialog.findViewById(R.id.button_submit_rating).performClick();
        // (3.0 * 2 ratings + 5) / 3
        waitFor(() -> ((RatingBar) details.findViewById(R.id.rating_gif)).getRating() > 3.6f);
        // (6 + 5) / 3 = 3.666..., stored as the string 3.7 with one decimal.
        assertEquals("3.7", AppConfig.categories.get(0).getAverageRate());

        // Opening the dialog again shows the thanks text, since this GIF has now been rated.
        details.findViewById(R.id.ll_rate).performClick();
        TextView again = ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate_dialog);
        waitFor(() -> again.getText().toString().equals(details.getString(R.string.thanks_for_rating)));
    }

    @Test
    public void reportNeedsTextAndALoggedInUserAndReportsTheShownGif() {
        GIFsDetailsActivity details = gifDetails(0);
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(1);
        // The report is for the GIF on the current page, item 1 with id 2, not the one opened at
        // pos 0.
        details.findViewById(R.id.fav_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // An empty report text is refused with a toast.
        sheet.findViewById(R.id.button_report_submit).performClick();
        assertEquals(details.getString(R.string.enter_report), ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_report)).setText("not a gif");
        // With text but no logged-in user an AlertDialog is shown and no report reaches the
        // server.
        sheet.findViewById(R.id.button_report_submit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(server.reports.isEmpty());

        AppConfig.isRated = true;
        AppConfig.currentUser = new UserProfile("7", "Ana", "ana@example.com", "");
        // With isRated and a current user with id 7 set, the same sheet submits and closes, and
        // the server records the report as gif, GIF id, user id and text.
        sheet.findViewById(R.id.button_report_submit).performClick();
        waitFor(() -> !sheet.isShowing());
        assertEquals("gif:2:7:not a gif", server.reports.get(0));
    }

    @Test
    public void downloadSavesTheGifOnceAndCountsTheDownload() {
        GIFsDetailsActivity details = gifDetails(0);
        details.findViewById(R.id.ll_download).performClick();
        // The file is saved under external storage, in a folder named after the app with a GIFs
        // subfolder, using the URL's file name.
        File saved = new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name) + "/GIFs/pink.gif");
        // Matching the stub file's length means the whole GIF was written.
        waitFor(() -> saved.length() == new File("stubs/images/gifs/pink.gif").length());
        waitFor(() -> text(details, R.id.tv_downloads).equals("1"));
        // A second tap finds the file already there and shows the already-saved snackbar.
        details.findViewById(R.id.ll_download).performClick();
        waitFor(() -> details.getString(R.string.gif_already_saved).equals(snackbar(details)));
    }

    @Test
    public void aDownloadCutOffLeavesNoFileToBeTakenAsSaved() throws Exception {
        // Port 0 lets the system choose a free port.
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                // Accepts clients until the try-with-resources closes the socket; accept then
                // throws, the trace is printed and the loop ends.
                while (!cut.isClosed()) {
                    try (Socket client = cut.accept()) {
                        // The chunk header promises 0x100 bytes but only the six bytes of GIF89a
                        // follow before the socket closes, so the download ends early.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n100\r\nGIF89a".getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            GIFsDetailsActivity details = gifDetails(0);
            // Swaps item 0 for one pointing at the cut server after the screen has opened, so the
            // download tap fetches the new URL.
            AppConfig.categories.set(0, new GifItem("1", "http://localhost:" + cut.getLocalPort() + "/cut.gif", "10", "2", "3.0", "48X27", ""));
            details.findViewById(R.id.ll_download).performClick();
            waitFor(() -> details.getString(R.string.please_try_again).equals(snackbar(details)));
            // A failed download must leave no partial cut.gif, since an existing file is what a
            // later tap reports as already saved.
            assertFalse(new File(Environment.getExternalStorageDirectory(), details.getString(R.string.app_name) + "/GIFs/cut.gif").exists());
        }
    }

    @Test
    public void shareSendsTheGifFileAndTheGifOpensFullScreen() {
        GIFsDetailsActivity details = gifDetails(1);
        details.findViewById(R.id.ll_share).performClick();
        // A one-element array lets the lambda keep the started intent for use after the wait.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(details).getNextStartedActivity()) != null);
        // The share goes through a chooser, whose EXTRA_INTENT holds the real share intent with a
        // GIF type and a file stream.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).exists());

        ViewPager pager = details.findViewById(R.id.vp_wall_details);
        SimpleDraweeView shown = null;
        // The pager keeps neighbouring pages as children too; the shown page is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = pager.getChildAt(i).findViewById(R.id.imagegif);
        }
        shown.performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        // Tapping the shown GIF opens the full-screen viewer with its position, 1.
        assertEquals(1, full.getIntExtra("position", -1));
        GIFsViewActivity view = start(GIFsViewActivity.class, full);
        // A controller on the drawee view means the viewer has set up loading of the GIF.
        assertNotNull(((SimpleDraweeView) view.findViewById(R.id.imagegif)).getController());
    }

    /** The device's wallpaper service (Robolectric's own shadow of it needs a newer SDK than 35). */
    @Implements(WallpaperManager.class)
    public static class DeviceWallpaper {
        /**
         * Last bitmap passed to setBitmap; being static, it is readable from the test and keeps
         * its value until overwritten.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap set) {
            bitmap = set;
        }
    }

    @Test
    @Config(shadows = DeviceWallpaper.class)
    public void wallpaperDetailsSwipeSavesRecentsAndSetsTheDeviceWallpaper() {
        AppConfig.wallpapers.clear();
        AppConfig.wallpapers.add(new Wallpaper("1", "1", "Aztec", "pink.png", "pink.png", "", "1", "1", "1", "", "", "portrait"));
        AppConfig.wallpapers.add(new Wallpaper("2", "2", "Mayan", "blue.png", "blue.png", "", "1", "1", "1", "", "", "portrait"));
        WallPaperDetailsActivity details = start(WallPaperDetailsActivity.class, new Intent().putExtra("pos", 0));
        ((ViewPager) details.findViewById(R.id.vp_wall_details)).setCurrentItem(1);
        // Paging to item 1 records it as the newest recent wallpaper, so the first recent row has
        // id 2.
        assertEquals("2", new WallpaperDatabase(context()).queryRecentWallpapers("", "", "30").get(0).getId());
        // The set-wallpaper menu item passes a bitmap to WallpaperManager, where DeviceWallpaper
        // catches it.
        shadowOf(details).clickMenuItem(R.id.menu_setwall);
        waitFor(() -> details.getString(R.string.wallpaper_set).equals(snackbar(details)));
        assertEquals(36, DeviceWallpaper.bitmap.getWidth());
    }
}
