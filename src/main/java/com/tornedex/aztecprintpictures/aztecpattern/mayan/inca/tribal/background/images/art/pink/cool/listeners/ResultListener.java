/*
 * Callback pair. onResult carries only status, error code and message, with no payload.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface ResultListener {
    void onFinished();

    void onResult(String status, String errorCode, String message);
}
