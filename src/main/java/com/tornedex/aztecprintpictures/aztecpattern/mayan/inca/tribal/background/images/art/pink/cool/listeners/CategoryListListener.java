/*
 * Callback pair for a wallpaper list request. WallCategoryFragment treats status "1" as success
 * and errorCode "-1" as unauthorized access.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.Wallpaper;

import java.util.ArrayList;

public interface CategoryListListener {
    void onFinished();

    void onResult(String status, String errorCode, String message, ArrayList<Wallpaper> wallpapers);
}
