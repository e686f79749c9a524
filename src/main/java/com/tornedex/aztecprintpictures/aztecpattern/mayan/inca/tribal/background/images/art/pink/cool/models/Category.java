/*
 * Immutable value for one category. Every field is a String, including the wallpaper count, which
 * CategoriesAdapter shows unchanged; Serializable lets a whole object travel in a Bundle.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

public class Category implements Serializable {
    /**
     * totalWallpapers is never parsed here, so whatever text arrives is what the row displays.
     */
    private String id, name, image, thumb, totalWallpapers;

    public Category(String id, String name, String image, String thumb, String totalWallpapers) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
        this.totalWallpapers = totalWallpapers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getTotalWallpapers() {
        return totalWallpapers;
    }
}
