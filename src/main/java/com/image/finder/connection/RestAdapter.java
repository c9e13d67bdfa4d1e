/*
 * Builds the Retrofit implementation of API, using the configured base URL, an OkHttp client and
 * Gson to convert JSON bodies.
 */
package com.image.finder.connection;

import android.os.Handler;
import android.os.Looper;

import com.image.finder.AppConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * Every call builds a new Retrofit and client and reads AppConfig.general.api_url at that
     * moment.
     */
    public static API createAPI() {
        // answers reach the listeners on the main thread, whichever platform Retrofit detects
        return new Retrofit.Builder().baseUrl(AppConfig.general.api_url).client(new OkHttpClient()).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.class);
    }
}
