/*
 * Application subclass that builds the Room DAO and the SharedPref once at process start and hands
 * them out through static accessors. The accessors read the instance set in onCreate, so they need
 * the Application to have been created first.
 */
package com.image.finder.data;

import android.app.Application;

import androidx.room.Room;

import com.image.finder.room.AppDatabase;
import com.image.finder.room.DAO;

public class ThisApp extends Application {

    private static ThisApp instance;
    private DAO dao;
    private SharedPref pref;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the DAO and the preferences are built, so get() works as soon as onCreate
        // begins.
        instance = this;
        // the screens read and write the database on the main thread
        dao = Room.databaseBuilder(this, AppDatabase.class, "image_finder.db").allowMainThreadQueries().build().dao();
        pref = new SharedPref(this);
    }

    public static ThisApp get() {
        return instance;
    }

    /**
     * Throws NullPointerException if called before onCreate has set instance.
     */
    public static DAO dao() {
        return instance.dao;
    }

    public static SharedPref pref() {
        return instance.pref;
    }
}
