/*
 * Reads and writes a few values in the app's private "settings" preferences file. Each getter
 * returns a fixed default when its key was never written, and each setter saves with apply(),
 * which returns at once and writes in the background.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: the wallpaper orientation, the first-start flag and the remembered login.
 */
public class OrientationHelper {

    private SharedPreferences preferences;

    public OrientationHelper(Context context) {
        // Every instance opens the same "settings" file, so a value written through one instance
        // is read by all the others.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * R.string.portrait, R.string.landscape, or "" for both.
     */
    public String getOrientation() {
        return preferences.getString("orientation", "");
    }

    /**
     * True until cleared, so the first start asks the server for the app details.
     */
    public boolean isFirstStart() {
        return preferences.getBoolean("first_start", true);
    }

    public void setFirstStart(boolean firstStart) {
        preferences.edit().putBoolean("first_start", firstStart).apply();
    }

    public String getEmail() {
        // Returns "" when no login was ever remembered, and likewise for the password below.
        return preferences.getString("email", "");
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public boolean isLoginRemembered() {
        return preferences.getBoolean("remember_login", false);
    }

    public void rememberLogin(String email, String password) {
        // All three keys go through one editor, so they are applied together. Nothing here sets
        // remember_login back to false.
        preferences.edit().putString("email", email).putString("password", password)
                .putBoolean("remember_login", true).apply();
    }
}
