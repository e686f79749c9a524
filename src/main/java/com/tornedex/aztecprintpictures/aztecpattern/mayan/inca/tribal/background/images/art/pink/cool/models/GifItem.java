/*
 * Mutable record of one GIF. The list fields come in through the constructor, while views, rating
 * and detail fields have setters, so a later response can update the same object in place. Every
 * field is a String, numbers included.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

/**
 * One GIF as the API lists it. Resolution, size and downloads arrive later from get_single_gif.
 */
public class GifItem implements Serializable {
    private String id, image, totalViews, totalRate, averageRate, resolution, tags;
    /**
     * Defaults until detail values are set: an empty size, and "0" for both downloads and user
     * rate.
     */
    private String size = "", totalDownloads = "0", userRate = "0";

    public GifItem(String id, String image, String totalViews, String totalRate, String averageRate, String resolution, String tags) {
        this.id = id;
        this.image = image;
        this.totalViews = totalViews;
        this.totalRate = totalRate;
        this.averageRate = averageRate;
        this.resolution = resolution;
        this.tags = tags;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    /**
     * getRate and setRate read and write totalRate, the rating total, not averageRate.
     */
    public String getRate() {
        return totalRate;
    }

    public void setRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public String getAverageRate() {
        return averageRate;
    }

    public void setAverageRate(String averageRate) {
        this.averageRate = averageRate;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Resolution is set in the constructor and can also be replaced later, so detail data can
     * overwrite the list value.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTags() {
        return tags;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    /**
     * This device's own rating; "0" means none is known here.
     */
    public String getUserRate() {
        return userRate;
    }
}
