/*
 * Gson target for one page of photos; the list starts empty.
 */
package com.image.finder.connection.response;

import com.image.finder.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class RespPhotos {
    public int page;
    public List<Photo> photos = new ArrayList<>();
}
