/*
 * Wraps the private preferences file image_finder with typed getters and setters for the last
 * chosen resolution, per-product purchase flags, per-permission never-ask flags, a stored date and
 * a counter. Setters use apply, so the file is written in the background while later reads see the
 * new value at once. When nothing is stored, the getters return Large, false, an empty string or
 * 0.
 */
package com.image.finder.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.image.finder.model.Resolution;

public class SharedPref {

    private final SharedPreferences sp;

    public SharedPref(Context context) {
        sp = context.getSharedPreferences("image_finder", Context.MODE_PRIVATE);
    }

    public String getLastResolution() {
        return sp.getString("last_resolution", Resolution.Large.name());
    }

    public void setLastResolution(String name) {
        sp.edit().putString("last_resolution", name).apply();
    }

    /**
     * The key joins the prefix and the id, e.g. purchased_up_premium_sub for the configured
     * product.
     */
    public boolean isPurchased(String productId) {
        return sp.getBoolean("purchased_" + productId, false);
    }

    public void setPurchased(String productId, boolean purchased) {
        sp.edit().putBoolean("purchased_" + productId, purchased).apply();
    }

    public boolean getNeverAskAgain(String permission) {
        return sp.getBoolean("never_ask_" + permission, false);
    }

    public String getLastDate() {
        return sp.getString("last_date", "");
    }

    public void setLastDate(String date) {
        sp.edit().putString("last_date", date).apply();
    }

    /**
     * The stored count starts at 0 until setFeatureUseLimit is called.
     */
    public int getFeatureUseLimit() {
        return sp.getInt("feature_use", 0);
    }

    public void setFeatureUseLimit(int count) {
        sp.edit().putInt("feature_use", count).apply();
    }
}
