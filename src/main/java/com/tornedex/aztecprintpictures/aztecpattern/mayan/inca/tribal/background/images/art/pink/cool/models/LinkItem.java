/*
 * Holds four strings exactly as given to the constructor. imageUrl is the picture to show, and for
 * any one type only one of packageName and websiteUrl matters.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

/**
 * A house ad: type "1" links to the store page of packageName, any other type to websiteUrl.
 */
public class LinkItem implements Serializable {
    private String type, imageUrl, packageName, websiteUrl;

    public LinkItem(String type, String imageUrl, String packageName, String websiteUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
        this.websiteUrl = websiteUrl;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }
}
