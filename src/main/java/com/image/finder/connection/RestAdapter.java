package com.image.finder.connection;

import com.image.finder.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static API createAPI() {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        return new Retrofit.Builder().baseUrl(AppConfig.general.api_url).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(API.class);
    }
}
