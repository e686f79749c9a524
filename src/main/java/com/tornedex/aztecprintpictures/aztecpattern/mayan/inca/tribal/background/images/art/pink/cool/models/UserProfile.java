/*
 * Holds the logged-in user's id, name, email and phone; only the id can be read back, and
 * LoginActivity fills phone with an empty string.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

public class UserProfile implements Serializable {
    private String id, name, email, phone;

    public UserProfile(String id, String name, String email, String phone) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getId() {
        return id;
    }
}
