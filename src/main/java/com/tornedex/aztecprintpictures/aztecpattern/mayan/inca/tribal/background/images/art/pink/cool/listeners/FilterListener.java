/*
 * Callback pair. onResult carries status, error code and message, plus one filterName with its
 * filterValue.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface FilterListener {
    void onFinished();

    void onResult(String status, String errorCode, String message, String filterName, String filterValue);
}
