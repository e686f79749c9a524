/*
 * Callback pair. onResult carries status, message and a float parameter named value.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface RatingListener {
    void onFinished();

    void onResult(String status, String message, float value);
}
