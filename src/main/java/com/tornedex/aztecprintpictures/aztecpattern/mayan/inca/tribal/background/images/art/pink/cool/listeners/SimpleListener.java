/*
 * Single completion callback that takes no arguments and returns no result.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface SimpleListener {
    void onFinished();
}
