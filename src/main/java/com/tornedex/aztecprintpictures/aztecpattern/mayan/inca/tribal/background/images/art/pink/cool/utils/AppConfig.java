/*
 * Holds the app's process-wide settings and shared data as public static fields that any class
 * reads and writes directly, with no locking or change notification. Endpoints sit at the top.
 * They are followed by the signed-in user and settings, the downloaded lists, layout and UI flags,
 * ad and consent values, and run-state flags. Values last only as long as the process does, and
 * because every field is static, serializing an instance carries none of them.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.net.Uri;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.AppSettings;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.FeaturedItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.UserProfile;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable {

    public static String apiUrl = "http://wallpapers.example/ULTRA-Aztec/api.php";
    /**
     * Computed once when the class loads by removing "api.php" from apiUrl and appending
     * "images/", so a base ending in api.php becomes the same base ending in images/. Reassigning
     * apiUrl later does not change this value.
     */
    public static final String imagesUrl = apiUrl.replace("api.php", "") + "images/";
    /**
     * Ends in a query key with no value, so callers append the package name to it.
     */
    public static String adsRequestUrl = "http://wallpapers.example/request_ads.php?package=";

    public static UserProfile currentUser;
    public static AppSettings currentSettings;

    public static File cacheFile;
    public static Uri imageUri;
    /**
     * These lists start empty rather than null, so readers can iterate over them before any load
     * finishes.
     */
    public static ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public static ArrayList<GifItem> categories = new ArrayList<>();
    public static ArrayList<FeaturedItem> featuredItems = new ArrayList<>();

    public static int itemWidth = 0;
    public static int itemHeight = 0;
    public static Boolean showAds = false;
    public static String searchQuery = "";
    public static String selectedCategory = "";
    public static Boolean isPremium = false;
    public static Boolean isRated = false;

    public static Boolean notificationsEnabled = true;
    public static Boolean autoScroll = true;
    public static Boolean consentRequired = true;
    public static Boolean darkTheme = true;
    public static Boolean downloadAllowed = true;

    /**
     * ConsentHelper reads this as the only publisher id for the consent lookup, so it must be set
     * before consent status is requested.
     */
    public static String publisherId = "";
    public static String appName = "";
    public static String appVersion = "";
    public static int columnCount = 5;
    public static int selectedIndex = 0;

    public static Boolean isDebug = false;
    public static Boolean isOffline = false;
    public static Boolean isFirstRun = false;
    public static Boolean isRunning = true;
}
