/*
 * Single callback that reports only the clicked position as an int.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface PositionListener {
    void onPositionClick(int position);
}
