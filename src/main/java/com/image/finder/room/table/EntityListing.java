/*
 * Maps a Photo to a favourites row keyed by its id and back, storing the whole object as Gson
 * JSON. saved_date records when the row was made, which sets the newest-first order.
 */
package com.image.finder.room.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.image.finder.model.Photo;

// a favourite photo, kept whole as JSON
@Entity(tableName = "listing")
public class EntityListing {
    @PrimaryKey
    public long id;
    public String json;
    public long saved_date;

    public static EntityListing entity(Photo photo) {
        EntityListing entity = new EntityListing();
        // photo.id is a Long that is unboxed here, so a photo without an id throws
        // NullPointerException.
        entity.id = photo.id;
        entity.json = new Gson().toJson(photo);
        entity.saved_date = System.currentTimeMillis();
        return entity;
    }

    public Photo original() {
        return new Gson().fromJson(json, Photo.class);
    }
}
