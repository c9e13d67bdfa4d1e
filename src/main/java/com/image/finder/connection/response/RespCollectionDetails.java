/*
 * Gson target for one collection's contents; media stays an empty list when the body leaves it
 * out.
 */
package com.image.finder.connection.response;

import com.image.finder.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class RespCollectionDetails {
    public int page;
    public String id;
    public List<Photo> media = new ArrayList<>();
}
