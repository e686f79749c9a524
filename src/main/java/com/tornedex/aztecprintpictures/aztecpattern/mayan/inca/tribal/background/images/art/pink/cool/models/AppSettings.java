package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.models;

import java.io.Serializable;

/**
 * The app's settings as AppConfig.currentSettings holds them; nothing fills it yet.
 */
public class AppSettings implements Serializable {
}
