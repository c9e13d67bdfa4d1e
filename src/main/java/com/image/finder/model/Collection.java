/*
 * Collection data parsed by Gson; Serializable so it can travel as an Intent extra.
 */
package com.image.finder.model;

import java.io.Serializable;

public class Collection implements Serializable {
    public String id, title, description;
    public int photos_count;
}
