/*
 * Room queries for favourites, keyed by photo id, and for notifications, ordered newest first.
 */
package com.image.finder.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.image.finder.room.table.EntityListing;
import com.image.finder.room.table.EntityNotification;

import java.util.List;

@Dao
public interface DAO {

    /**
     * Saving the same photo id again replaces the row, which also refreshes its saved_date.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertListing(EntityListing listing);

    /**
     * Deleting an id that is not stored changes nothing.
     */
    @Query("DELETE FROM listing WHERE id = :id")
    void deleteListing(long id);

    /**
     * Returns null when the photo is not among the favourites.
     */
    @Query("SELECT * FROM listing WHERE id = :id")
    EntityListing getListing(long id);

    @Query("SELECT * FROM listing ORDER BY saved_date DESC")
    List<EntityListing> getAllListing();

    @Insert
    void insertNotification(EntityNotification notification);

    @Query("SELECT * FROM notification ORDER BY created_at DESC")
    List<EntityNotification> getAllNotification();

    /**
     * Counts the rows with is_read still 0; setAllNotificationRead brings it to 0.
     */
    @Query("SELECT COUNT(*) FROM notification WHERE is_read = 0")
    int getNotificationUnreadCount();

    @Query("UPDATE notification SET is_read = 1")
    void setAllNotificationRead();
}
