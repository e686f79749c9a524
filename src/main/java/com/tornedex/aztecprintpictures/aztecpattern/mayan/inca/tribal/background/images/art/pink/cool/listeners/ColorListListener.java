/*
 * Callback pair whose onResult reports status, error code and message together with a list of
 * GifItem entries.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.GifItem;

import java.util.ArrayList;

public interface ColorListListener {
    void onFinished();

    void onResult(String status, String errorCode, String message, ArrayList<GifItem> items);
}
