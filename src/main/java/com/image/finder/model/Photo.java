/*
 * Photo data parsed by Gson; it is Serializable so it can travel in Intents, and it is stored
 * whole as JSON in favourites.
 */
package com.image.finder.model;

import java.io.Serializable;

public class Photo implements Serializable {
    public Long id;
    public String url, photographer, photographer_url, avg_color, alt;
    public Src src;
    public String selected_url, selected_resolution;

    /**
     * The image URLs, one for each named size.
     */
    public static class Src implements Serializable {
        public String large, medium, small, portrait, landscape;
    }
}
