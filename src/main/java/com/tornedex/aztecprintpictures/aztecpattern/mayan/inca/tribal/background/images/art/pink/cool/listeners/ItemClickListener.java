/*
 * Single callback that reports a clicked position together with an idOrName string.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface ItemClickListener {
    void onItemClick(int position, String idOrName);
}
