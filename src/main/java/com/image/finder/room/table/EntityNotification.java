/*
 * Room row for one stored notification; Room assigns id on insert, and is_read starts false until
 * something sets it.
 */
package com.image.finder.room.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "notification")
public class EntityNotification {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public String title, content;
    public long created_at;
    public boolean is_read;
}
