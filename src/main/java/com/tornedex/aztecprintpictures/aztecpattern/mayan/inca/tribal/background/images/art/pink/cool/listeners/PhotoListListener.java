/*
 * Callback pair whose onResult carries only a status string and a list of LinkItem entries, with
 * no error code.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models.LinkItem;

import java.util.ArrayList;

public interface PhotoListListener {
    void onFinished();

    void onResult(String status, ArrayList<LinkItem> items);
}
