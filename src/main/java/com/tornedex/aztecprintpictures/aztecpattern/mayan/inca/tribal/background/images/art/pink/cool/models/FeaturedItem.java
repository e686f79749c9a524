/*
 * Pairs a display name with a colour value for ColorAdapter, which parses the value with
 * Color.parseColor and uses the name as the swatch's accessibility text.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

/**
 * A colour of the colour filter: its name and its value (e.g. "#E91E63").
 */
public class FeaturedItem implements Serializable {
    private String name, value;

    public FeaturedItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
