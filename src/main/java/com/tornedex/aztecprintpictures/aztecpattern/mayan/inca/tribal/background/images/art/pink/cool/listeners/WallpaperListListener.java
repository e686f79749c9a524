/*
 * Callback pair whose onResult delivers status, error code and message with a list of Category
 * objects, not Wallpaper rows.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Category;

import java.util.ArrayList;

public interface WallpaperListListener {
    void onFinished();

    void onResult(String status, String errorCode, String message, ArrayList<Category> categories);
}
