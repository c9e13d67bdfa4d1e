package com.image.finder.utils;

import android.app.Activity;

/** Stand-in for Google Play's in-app update and in-app review: it offers no update, asks for no review. */
public class UpdateAndReview {

    public static void checkGooglePlayUpdate(Activity activity) { }
    public static void showInAppReview(Activity activity) { }
}
