/*
 * Keeps categories, wallpapers and favourite GIFs in three SQLite tables. Every write is an
 * insert-or-replace keyed by cid, by (type, id) or by id, so saving again never duplicates a row.
 * Reads order by the implicit rowid to return rows in save order. All public wallpaper reads go
 * through one private query that supplies the type, the filters, the order and the limit, and the
 * favourite helpers reuse that table with the fixed type "fav".
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Category;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;

import java.util.ArrayList;

/**
 * The local store: categories and wallpaper lists cached for offline use, favourite wallpapers and
 * GIFs, and recently opened wallpapers. Wallpapers are kept per list type ("catlist", "latest",
 * "fav", "recent"), each wallpaper once per type; saving one again moves it to the end of its list.
 */
public class WallpaperDatabase extends SQLiteOpenHelper {

    private static final String WALLPAPERS = "wallpapers", GIFS = "gifs", CATEGORIES = "categories";

    public WallpaperDatabase(Context context) {
        // SQLiteOpenHelper calls onCreate the first time this file is opened.
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CATEGORIES + " (cid TEXT PRIMARY KEY, name TEXT, image TEXT, thumb TEXT, total TEXT)");
        // No column is INTEGER PRIMARY KEY, so SQLite keeps a separate rowid. A replaced row gets
        // a new, larger rowid, which the rowid orderings below rely on.
        db.execSQL("CREATE TABLE " + WALLPAPERS + " (type TEXT, id TEXT, cid TEXT, category_name TEXT, image TEXT, thumb TEXT, "
                + "colors TEXT, views TEXT, total_rate TEXT, rate_avg TEXT, resolution TEXT, tags TEXT, orientation TEXT, "
                + "PRIMARY KEY (type, id))");
        db.execSQL("CREATE TABLE " + GIFS + " (id TEXT PRIMARY KEY, image TEXT, views TEXT, total_rate TEXT, rate_avg TEXT, "
                + "resolution TEXT, tags TEXT, downloads TEXT, size TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the database on first use.
     */
    public SQLiteDatabase open() {
        // SQLiteOpenHelper keeps the opened database, so every call after the first returns the
        // same connection instead of opening another.
        return getWritableDatabase();
    }

    public void insertCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("cid", category.getId());
        values.put("name", category.getName());
        values.put("image", category.getImage());
        values.put("thumb", category.getThumb());
        values.put("total", category.getTotalWallpapers());
        // A second save of the same cid replaces the row, so the category moves to the end of the
        // rowid order instead of appearing twice.
        open().insertWithOnConflict(CATEGORIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = open().rawQuery("SELECT cid, name, image, thumb, total FROM " + CATEGORIES + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            // Columns are read by position, so the SELECT list must stay in the constructor's
            // argument order.
            categories.add(new Category(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return categories;
    }

    public void addWallpaper(Wallpaper wallpaper, String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("id", wallpaper.getId());
        values.put("cid", wallpaper.getCategoryId());
        // The title is stored in category_name, and getType below is stored in orientation. The
        // query reads them back from those columns by position, so both sides must change
        // together.
        values.put("category_name", wallpaper.getTitle());
        values.put("image", wallpaper.getImage());
        values.put("thumb", wallpaper.getThumbUrl());
        values.put("colors", wallpaper.getColors());
        values.put("views", wallpaper.getTotalViews());
        values.put("total_rate", wallpaper.getTotalRate());
        values.put("rate_avg", wallpaper.getAverageRate());
        values.put("resolution", wallpaper.getResolution());
        values.put("tags", wallpaper.getTags());
        values.put("orientation", wallpaper.getType());
        // The key includes type, so one wallpaper can sit in several lists at once; within one
        // type, a second save replaces the first.
        open().insertWithOnConflict(WALLPAPERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Removes a list type's wallpapers: those of one category, or all of them when cid is "".
     */
    public void clearWallpapers(String type, String cid) {
        // cid must not be null; "" selects every category of the type.
        if (cid.equals("")) {
            open().delete(WALLPAPERS, "type = ?", new String[]{type});
        } else {
            open().delete(WALLPAPERS, "type = ? AND cid = ?", new String[]{type, cid});
        }
    }

    public ArrayList<Wallpaper> getWallpapers(String cid, String orientation, String color) {
        // The category list in save order. A limit of "-1" means no limit in SQLite.
        return queryWallpapers("catlist", cid, orientation, color, "rowid", "-1");
    }

    /**
     * A list type's wallpapers in the order they were saved, or by views or average rate
     * (sort "views" or "rate"), highest first.
     */
    public ArrayList<Wallpaper> queryWallpapers(String type, String sort, String orientation, String color) {
        // Both columns are TEXT, so they are cast before sorting. As text, "9" ranks above "10";
        // as numbers, 10 comes first. Any other sort value, "" included, keeps save order.
        String order = sort.equals("views") ? "CAST(views AS INTEGER) DESC"
                : sort.equals("rate") ? "CAST(rate_avg AS REAL) DESC" : "rowid";
        return queryWallpapers(type, "", orientation, color, order, "-1");
    }

    /**
     * The last wallpapers opened, newest first, at most limit of them.
     */
    public ArrayList<Wallpaper> queryRecentWallpapers(String orientation, String color, String limit) {
        // Newest first because the latest save of a wallpaper has the largest rowid. limit is a
        // number in text form, such as "10".
        return queryWallpapers("recent", "", orientation, color, "rowid DESC", limit);
    }

    /**
     * Empty cid, orientation or color match every wallpaper; a color matches when it is one of the
     * wallpaper's colors.
     */
    private ArrayList<Wallpaper> queryWallpapers(String type, String cid, String orientation, String color, String order, String limit) {
        ArrayList<Wallpaper> wallpapers = new ArrayList<>();
        // Each filter is bound twice, once for the empty test and once for the match, so the array
        // must follow the placeholder order. Commas around the stored list make only whole entries
        // match: colors "red,blue" becomes ",red,blue,", which matches "%,blue,%", while color
        // "blu" finds no ",blu,". order is pasted into the SQL as text, and only the fixed
        // expressions from this class reach it.
        Cursor cursor = open().rawQuery("SELECT id, cid, category_name, image, thumb, colors, views, total_rate, rate_avg, "
                        + "resolution, tags, orientation FROM " + WALLPAPERS + " WHERE type = ? AND (? = '' OR cid = ?) "
                        + "AND (? = '' OR orientation = ?) AND (? = '' OR ',' || colors || ',' LIKE '%,' || ? || ',%') "
                        + "ORDER BY " + order + " LIMIT CAST(? AS INTEGER)",
                new String[]{type, cid, cid, orientation, orientation, color, color, limit});
        while (cursor.moveToNext()) {
            wallpapers.add(new Wallpaper(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getString(11)));
        }
        // Closed before returning, because the list holds copies of every row.
        cursor.close();
        return wallpapers;
    }

    public void addFavorite(Wallpaper wallpaper) {
        // Favourite wallpapers are simply the "fav" list of the wallpapers table.
        addWallpaper(wallpaper, "fav");
    }

    public void removeFavorite(String id) {
        // Only the "fav" row goes; the same wallpaper in other lists stays.
        open().delete(WALLPAPERS, "type = 'fav' AND id = ?", new String[]{id});
    }

    public boolean isFavorite(String id) {
        // The spelling picks the table: isFavorite checks wallpapers, and isFavourite below checks
        // GIFs.
        return count(WALLPAPERS, "type = 'fav' AND id = ?", id) > 0;
    }

    public void addFavourite(GifItem gif) {
        ContentValues values = new ContentValues();
        values.put("id", gif.getId());
        values.put("image", gif.getImage());
        values.put("views", gif.getTotalViews());
        values.put("total_rate", gif.getRate());
        values.put("rate_avg", gif.getAverageRate());
        values.put("resolution", gif.getResolution());
        values.put("tags", gif.getTags());
        values.put("downloads", gif.getTotalDownloads());
        values.put("size", gif.getSize());
        // Replacing on id keeps one row per GIF and moves a re-saved GIF to the end of getGifs.
        open().insertWithOnConflict(GIFS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(String id) {
        open().delete(GIFS, "id = ?", new String[]{id});
    }

    public boolean isFavourite(String id) {
        return count(GIFS, "id = ?", id) > 0;
    }

    public ArrayList<GifItem> getGifs() {
        ArrayList<GifItem> gifs = new ArrayList<>();
        Cursor cursor = open().rawQuery("SELECT id, image, views, total_rate, rate_avg, resolution, tags, downloads, size FROM "
                + GIFS + " ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            // The constructor takes the first seven columns; downloads and size are set afterwards
            // from columns 7 and 8.
            GifItem gif = new GifItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getString(6));
            gif.setTotalDownloads(cursor.getString(7));
            gif.setSize(cursor.getString(8));
            gifs.add(gif);
        }
        cursor.close();
        return gifs;
    }

    /**
     * Updates the stats of a favourite GIF; GIFs that are not favourites are not stored.
     */
    public void updateDetails(String id, String views, String downloads, String resolution, String size) {
        ContentValues values = new ContentValues();
        values.put("views", views);
        values.put("downloads", downloads);
        values.put("resolution", resolution);
        values.put("size", size);
        open().update(GIFS, values, "id = ?", new String[]{id});
    }

    private long count(String table, String where, String id) {
        // Counts the table's rows that match where, with id bound to its single placeholder.
        return android.database.DatabaseUtils.queryNumEntries(open(), table, where, new String[]{id});
    }
}
