/*
 * Gson target for one page of collections; the list starts empty.
 */
package com.image.finder.connection.response;

import com.image.finder.model.Collection;

import java.util.ArrayList;
import java.util.List;

public class RespCollections {
    public int page;
    public List<Collection> collections = new ArrayList<>();
}
