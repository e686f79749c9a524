/*
 * Robolectric tests that drive the main screen, its menus and its search dialogs with touch
 * events, menu clicks and performClick, then check adapter counts, started intents and the
 * WallpaperDatabase cache. Each test starts activities from AppTestBase against its stub server,
 * whose server.methods list records which API methods were called, and uses setOnline(false) to
 * reach the cached paths. The helpers at the top wait for a list to fill, tap a row at its centre,
 * pick a menu item and idle the main looper, so posted work has run before any assertion. Detail
 * screens are opened by an index into the static AppConfig lists, so tests read those lists after
 * a tap.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.FeaturedItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.AppConfig;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils.WallpaperDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class BrowseTest extends AppTestBase {

    /**
     * Waits until the list has an adapter, the adapter has at least one item and at least one row
     * is laid out as a child view; checking only the item count could leave getChildAt or
     * findViewHolderForAdapterPosition in callers returning null.
     */
    private static RecyclerView loadedList(View root, int id) {
        RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** A finger tap on the list's row, as RecyclerClickListener reads it. */
    private static void tapRow(RecyclerView list, int row) {
        // row is an index among the laid-out child views, not an adapter position, so only rows
        // currently on screen can be tapped.
        View child = list.getChildAt(row);
        // Aims at the row's centre in the list's coordinates: a row with left 0, width 100, top
        // 200 and height 50 is hit at (50, 225).
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point 50 ms later, with no MOVE in between, so the
        // gesture is not a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted to the main looper, such as an activity start or a fragment
        // change, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static void menu(MainActivity main, int item) {
        // Selects the options-menu item as the user would; idling afterwards lets the fragment
        // switch or dialog it causes come up.
        shadowOf(main).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks after the lists' one-second guard against double taps. */
    private static void clickLater(View view) throws InterruptedException {
        // 1100 ms leaves 100 ms of margin past that guard.
        Thread.sleep(1100);
        view.performClick();
    }

    private static Wallpaper wallpaper(String id, String views, String type, String colors) {
        // Only id, views, type and colors vary between the test wallpapers; every other
        // constructor argument is the same for all of them.
        return new Wallpaper(id, "1", "Aztec", "pink.png", "pink.png", colors, views, "1", "3", "", "aztec", type);
    }

    @Test
    public void latestWallpapersPageOnScrollUntilAnEmptyPageAndOpenOnTap() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        // Scrolls to the last item on every check, so each page that arrives triggers the next
        // request, until get_latest has been called four times.
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return Collections.frequency(server.methods, "get_latest") == 4;
        });
        // After the four requests the list is expected to settle at 18 items.
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // Position 17 is the last item; findViewHolderForAdapterPosition needs it laid out, which
        // the scrolls to the end have done.
        clickLater(list.findViewHolderForAdapterPosition(17).itemView);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped adapter position is sent as the pos extra and indexes the shared
        // AppConfig.wallpapers list, whose item 17 has id 1.
        assertEquals(17, details.getIntExtra("pos", -1));
        assertEquals("1", AppConfig.wallpapers.get(17).getId());
    }

    @Test
    public void mostViewedScrolledOfflineShowsTheWholeCache() {
        MainActivity main = start(MainActivity.class, new Intent());
        loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        menu(main, R.id.menu_most_viewed);
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        // Two get_wallpaper_most_viewed calls and 13 items must be in place before the connection
        // is dropped.
        waitFor(() -> Collections.frequency(server.methods, "get_wallpaper_most_viewed") == 2 && list.getAdapter().getItemCount() == 13);
        setOnline(false);
        // the latest and the most viewed pages, all cached under "latest"
        int cached = new WallpaperDatabase(context()).queryWallpapers("latest", "views", "", "").size();
        // Scrolling to the last of the 13 items asks for the next page while offline, so it can
        // only come from the cache and the adapter must grow to at least the cached count.
        list.scrollToPosition(12);
        waitFor(() -> list.getAdapter().getItemCount() >= cached);
    }

    @Test
    public void offlineMostViewedComesFromTheCacheOfLatest() {
        WallpaperDatabase db = new WallpaperDatabase(context());
        // Two cached wallpapers under the latest key, with views 5 and 50, and no network, so the
        // most-viewed list can only be built from this cache.
        db.addWallpaper(wallpaper("1", "5", "portrait", ""), "latest");
        db.addWallpaper(wallpaper("2", "50", "portrait", ""), "latest");
        setOnline(false);
        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_most_viewed);
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        assertEquals(2, list.getAdapter().getItemCount());
        // An empty server.methods shows that no request was made while offline.
        assertTrue(server.methods.isEmpty());
    }

    @Test
    public void recentListsOpenedWallpapers() {
        // Opening the details screen at pos 0 records that wallpaper as recently viewed, and the
        // Recent menu then lists it as its only item.
        AppConfig.wallpapers.clear();
        AppConfig.wallpapers.add(wallpaper("9", "1", "portrait", ""));
        start(WallPaperDetailsActivity.class, new Intent().putExtra("pos", 0));
        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_recent);
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryTapOpensItsWallpapersAndOfflineCategoriesComeFromTheDatabase() {
        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_categories);
        RecyclerView categories = loadedList(main.getWindow().getDecorView(), R.id.rv_cat);
        assertEquals(3, categories.getAdapter().getItemCount());
        // Row 1 is the second category; its name becomes the action bar title and its id 2 keys
        // the six wallpapers checked below.
        tapRow(categories, 1);
        RecyclerView wallpapers = loadedList(main.getWindow().getDecorView(), R.id.rv_wall_by_cat);
        assertEquals("Mayan", main.getSupportActionBar().getTitle());
        waitFor(() -> wallpapers.getAdapter().getItemCount() == 6);
        // The six fetched wallpapers are stored in the database under category id 2.
        assertEquals(6, new WallpaperDatabase(context()).getWallpapers("2", "", "").size());

        setOnline(false);
        // A new activity started offline must still list the three categories from the database
        // filled during the online run.
        MainActivity offline = start(MainActivity.class, new Intent());
        menu(offline, R.id.menu_categories);
        assertEquals(3, loadedList(offline.getWindow().getDecorView(), R.id.rv_cat).getAdapter().getItemCount());
    }

    @Test
    public void categoryScrolledOfflineShowsAndOpensItsCachedWallpapers() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_categories);
        RecyclerView categories = loadedList(main.getWindow().getDecorView(), R.id.rv_cat);
        List<Runnable> requests = new ArrayList<>();
        // AsyncTask work is collected into requests instead of being run, so the test decides when
        // the first category page loads.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        tapRow(categories, 0);
        // the connection drops while the first page is on its way
        setOnline(false);
        // A wallpaper stored under catlist while offline is the cached row that the offline page
        // load is expected to append.
        new WallpaperDatabase(context()).addWallpaper(wallpaper("99", "1", "portrait", ""), "catlist");
        // Runs the held first-page task only now, after the connection has dropped.
        requests.get(0).run();
        RecyclerView list = main.findViewById(R.id.rv_wall_by_cat);
        // More than six items, with item 6 of the same view type as item 0, means a wallpaper row
        // follows the six from the first page rather than a row of another type.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 6
                && list.getAdapter().getItemViewType(6) == list.getAdapter().getItemViewType(0));
        clickLater(list.findViewHolderForAdapterPosition(6).itemView);
        assertEquals(6, shadowOf(main).getNextStartedActivity().getIntExtra("pos", -1));
        // Seven entries in AppConfig.wallpapers, the six fetched plus the cached one, so pos 6
        // indexes the cached wallpaper.
        assertEquals(7, AppConfig.wallpapers.size());
    }

    @Test
    public void favouritesShowAgainWhenTheirViewIsRebuilt() {
        new WallpaperDatabase(context()).addFavorite(wallpaper("3", "1", "landscape", ""));
        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_favourites);
        FragmentManager manager = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getChildFragmentManager();
        Fragment favourites = manager.getFragments().get(0);
        // Detaching and reattaching the favourites fragment destroys and recreates its view; the
        // rebuilt list must still show the favourite added before start.
        manager.beginTransaction().detach(favourites).commitNow();
        manager.beginTransaction().attach(favourites).commitNow();
        assertEquals(1, loadedList(favourites.getView(), R.id.rv_wall).getAdapter().getItemCount());
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the given type, or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the search text into the main screen's search entry. */
    private static Intent search(MainActivity main, int menuItem, String text) {
        menu(main, menuItem);
        // The search menu item opens an AlertDialog; the first EditText in it takes the query.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the dialog starts the results activity, which Robolectric records instead of
        // launching, so the caller gets the intent and starts it itself.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void searchedWallpaperLikedShowsInFavouritesUntilUnliked() {
        Intent intent = search(start(MainActivity.class, new Intent()), R.id.menu_search_wall, "mayan");
        // The search term is stored in AppConfig.selectedCategory.
        assertEquals("mayan", AppConfig.selectedCategory);
        SearchWallActivity results = start(SearchWallActivity.class, intent);
        RecyclerView list = loadedList(results.getWindow().getDecorView(), R.id.rv_wall_by_cat);
        assertEquals(6, list.getAdapter().getItemCount());
        // Likes the first result; a new MainActivity then shows it under favourites, and tapping
        // the same button there removes it from the fav table.
        list.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();

        MainActivity main = start(MainActivity.class, new Intent());
        menu(main, R.id.menu_favourites);
        RecyclerView favourites = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        assertEquals(1, favourites.getAdapter().getItemCount());
        favourites.getChildAt(0).findViewById(R.id.button_wall_fav).performClick();
        assertTrue(new WallpaperDatabase(context()).queryWallpapers("fav", "", "", "").isEmpty());
    }

    @Test
    public void searchedGifOpensGifDetails() throws Exception {
        Intent intent = search(start(MainActivity.class, new Intent()), R.id.menu_search_gif, "aztec");
        SearchGIFActivity results = start(SearchGIFActivity.class, intent);
        RecyclerView list = loadedList(results.getWindow().getDecorView(), R.id.rv_wall_by_cat);
        assertEquals(2, list.getAdapter().getItemCount());
        // Item 1 of the two GIF results; its pos extra indexes AppConfig.categories, and that
        // entry has id 3.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(GIFsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("3", AppConfig.categories.get(details.getIntExtra("pos", -1)).getId());
    }

    @Test
    public void colourFilterNarrowsTheList() {
        // isDebug and two featured colours are set before the activity starts; tapping row 0 of
        // the colour strip picks the first one.
        AppConfig.isDebug = true;
        AppConfig.featuredItems.add(new FeaturedItem("Blue", "#2196F3"));
        AppConfig.featuredItems.add(new FeaturedItem("White", "#FAFAFA"));
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = loadedList(main.getWindow().getDecorView(), R.id.rv_wall);
        // Waits for more than 12 items, so the filter has to shrink a list that is already larger
        // than its result.
        waitFor(() -> list.getAdapter().getItemCount() > 12);
        tapRow(main.findViewById(R.id.rv_wall_colors), 0);
        main.findViewById(R.id.button_colors_go).performClick();
        // the blue wallpapers: 2, 6, 10, 14 and 18
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Every wallpaper left in the latest cache after filtering carries the chosen colour.
        for (Wallpaper wallpaper : new WallpaperDatabase(context()).queryWallpapers("latest", "", "", "")) {
            assertTrue(wallpaper.getColors().contains("#2196F3"));
        }
    }
}
