/*
 * Tests WallpaperDatabase through the context AppTestBase supplies, with a new database opened
 * before each test. Each test stores wallpapers under list types such as catlist, latest and
 * recent, or stores wallpaper and GIF favourites, then checks what the query methods return.
 * Results are compared as the ids joined by ids(), so every assertion also checks order. The
 * wallpaper() helper keeps the other fields fixed and varies only id, category, views, rate,
 * orientation and colours.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.AppTestBase;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class WallpaperDatabaseTest extends AppTestBase {
    private WallpaperDatabase db;

    @Before
    public void open() {
        db = new WallpaperDatabase(context());
    }

    private static Wallpaper wallpaper(String id, String cid, String views, String rate, String type, String colors) {
        // Both image arguments are built from id, so each wallpaper gets its own file names.
        return new Wallpaper(id, cid, "Aztec", id + ".png", id + ".png", colors, views, "1", rate, "", "aztec", type);
    }

    private static String ids(ArrayList<Wallpaper> wallpapers) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined with no separator, which works because every test uses single-digit ids:
        // "243" reads as 2, 4, 3.
        for (Wallpaper wallpaper : wallpapers) ids.append(wallpaper.getId());
        return ids.toString();
    }

    @Test
    public void listTypesAndCategoriesAreKeptApart() {
        db.addWallpaper(wallpaper("1", "1", "0", "0", "portrait", ""), "catlist");
        db.addWallpaper(wallpaper("2", "2", "0", "0", "portrait", ""), "catlist");
        db.addWallpaper(wallpaper("3", "1", "0", "0", "portrait", ""), "latest");
        db.addFavorite(wallpaper("3", "1", "0", "0", "portrait", ""));
        // Clearing catlist for category 2 is expected to drop only wallpaper 2, not the catlist
        // row of category 1 or the latest row.
        db.clearWallpapers("catlist", "2");
        // Wallpaper 3 also has category 1 but was saved as latest, so getWallpapers by category is
        // expected to return catlist rows only.
        assertEquals("1", ids(db.getWallpapers("1", "", "")));
        assertEquals("", ids(db.getWallpapers("2", "", "")));
        db.clearWallpapers("latest", "");
        assertEquals("", ids(db.queryWallpapers("latest", "", "", "")));
        // Clearing latest must not touch the favourite copy of wallpaper 3.
        assertEquals("3", ids(db.queryWallpapers("fav", "", "", "")));
    }

    @Test
    public void sortsByViewsAndRateAsNumbersElseKeepsTheSavedOrder() {
        db.addWallpaper(wallpaper("1", "1", "9", "2.5", "portrait", ""), "latest");
        db.addWallpaper(wallpaper("2", "1", "10", "10", "portrait", ""), "latest");
        db.addWallpaper(wallpaper("3", "1", "100", "3", "portrait", ""), "latest");
        // With no sort key, insertion order 1, 2, 3 is kept.
        assertEquals("123", ids(db.queryWallpapers("latest", "", "", "")));
        // Views 9, 10 and 100 sorted high to low as numbers give 321; sorted as text they would
        // give 132.
        assertEquals("321", ids(db.queryWallpapers("latest", "views", "", "")));
        // Rates 2.5, 10 and 3 sorted high to low as numbers give 231; sorted as text they would
        // give 312.
        assertEquals("231", ids(db.queryWallpapers("latest", "rate", "", "")));
    }

    @Test
    public void filtersByOrientationAndByWholeColours() {
        db.addWallpaper(wallpaper("1", "1", "0", "0", "portrait", "#E91E63,#FAFAFA"), "latest");
        db.addWallpaper(wallpaper("2", "1", "0", "0", "landscape", "#FAFAFA"), "latest");
        db.addWallpaper(wallpaper("3", "1", "0", "0", "portrait", "#FAFAFAFF"), "latest");
        assertEquals("2", ids(db.queryWallpapers("latest", "", "landscape", "")));
        // A colour must equal a whole entry of the comma-separated list: "#FAFAFAFF" contains
        // "#FAFAFA" but does not equal it, so wallpaper 3 is left out.
        assertEquals("12", ids(db.queryWallpapers("latest", "", "", "#FAFAFA")));
        // Both filters apply together; wallpaper 2 has the colour but is landscape.
        assertEquals("1", ids(db.queryWallpapers("latest", "", "portrait", "#FAFAFA")));
    }

    @Test
    public void favouritesAreAddedAndRemoved() {
        db.addFavorite(wallpaper("1", "1", "0", "0", "portrait", ""));
        assertTrue(db.isFavorite("1"));
        db.removeFavorite("1");
        assertFalse(db.isFavorite("1"));

        // GIFs use the addFavourite, isFavourite and removeFavourite spelling, while wallpapers
        // use addFavorite.
        db.addFavourite(new GifItem("5", "5.gif", "3", "1", "4.0", "", "pink"));
        // The stored GIF is expected to be updated in place, so the item read back shows the new
        // views and resolution.
        db.updateDetails("5", "4", "2", "48X27", "0.7 KB");
        GifItem gif = db.getGifs().get(0);
        assertEquals("4", gif.getTotalViews());
        assertEquals("48X27", gif.getResolution());
        db.removeFavourite("5");
        assertFalse(db.isFavourite("5"));
        assertTrue(db.getGifs().isEmpty());
    }

    @Test
    public void recentsAreNewestFirstUpToTheLimitAndReopeningMovesToTheTop() {
        // Wallpapers 1 to 4 are saved as recent, and 2 is then saved again; it should move to the
        // front rather than appear twice.
        for (int i = 1; i <= 4; i++) {
            db.addWallpaper(wallpaper(String.valueOf(i), "1", "0", "0", "portrait", ""), "recent");
        }
        db.addWallpaper(wallpaper("2", "1", "0", "0", "portrait", ""), "recent");
        // Newest first gives 2, 4, 3, 1, and the limit "3", passed as text, cuts this to 243.
        assertEquals("243", ids(db.queryRecentWallpapers("", "", "3")));
    }
}
