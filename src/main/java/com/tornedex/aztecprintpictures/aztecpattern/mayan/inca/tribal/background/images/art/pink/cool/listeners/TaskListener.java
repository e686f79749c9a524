/*
 * Callback pair with the same method signatures as ResultListener: onFinished, plus status, error
 * code and message.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners;

public interface TaskListener {
    void onFinished();

    void onResult(String status, String errorCode, String message);
}
