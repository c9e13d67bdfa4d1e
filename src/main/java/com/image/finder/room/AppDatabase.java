/*
 * Room database holding the favourites and notifications tables at schema version 1; Room
 * generates the implementation, and dao() returns its DAO.
 */
package com.image.finder.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.image.finder.room.table.EntityListing;
import com.image.finder.room.table.EntityNotification;

@Database(entities = {EntityListing.class, EntityNotification.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract DAO dao();
}
