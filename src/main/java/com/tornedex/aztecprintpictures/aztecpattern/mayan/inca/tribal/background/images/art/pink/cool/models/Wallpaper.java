/*
 * Immutable record of twelve strings for one wallpaper, counts and ratings included; nothing is
 * parsed or validated here. Serializable lets a whole object be stored or passed as one value.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

/**
 * One wallpaper as the API lists it and as WallpaperDatabase caches it.
 */
public class Wallpaper implements Serializable {
    /**
     * The constructor takes all twelve as positional String parameters, so swapping two arguments
     * still compiles; call sites must follow this exact order.
     */
    private String id, categoryId, categoryName, image, thumbUrl, colors, totalViews, totalRate, averageRate, resolution, tags, type;

    public Wallpaper(String id, String categoryId, String categoryName, String image, String thumbUrl, String colors,
                     String totalViews, String totalRate, String averageRate, String resolution, String tags, String type) {
        this.id = id;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.image = image;
        // thumbUrl is the path CategoryAdapter loads into grid cells, separate from image.
        this.thumbUrl = thumbUrl;
        // colors is kept as a single string; any structure inside it is left to whoever reads it.
        this.colors = colors;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.resolution = resolution;
        this.tags = tags;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /**
     * The category name, shown as the cell's title.
     */
    public String getTitle() {
        return categoryName;
    }

    public String getImage() {
        return image;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getColors() {
        return colors;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getTotalRate() {
        return totalRate;
    }

    public String getAverageRate() {
        return averageRate;
    }

    public String getResolution() {
        return resolution;
    }

    public String getTags() {
        return tags;
    }

    /**
     * The orientation the wallpaper is made for (R.string.portrait or R.string.landscape).
     */
    public String getType() {
        return type;
    }
}
