/*
 * The image sizes with their labels; SharedPref stores a constant's name as the last resolution,
 * defaulting to Large.
 */
package com.image.finder.model;

public enum Resolution {
    Large("940 x 650"), Medium("height 350"), Small("height 130"), Portrait("800 x 1200"), Landscape("1200 x 627");

    public final String res;

    Resolution(String res) {
        this.res = res;
    }
}
