/*
 * Declares the Retrofit endpoints for curated photos, photo search, featured collections and the
 * details of one collection, each returning a Call that Request enqueues. Each method takes the
 * Authorization header value as its first argument and passes query parameters through a map, and
 * all of them send the same cache and user-agent headers.
 */
package com.image.finder.connection;

import com.image.finder.connection.response.RespCollectionDetails;
import com.image.finder.connection.response.RespCollections;
import com.image.finder.connection.response.RespPhotos;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface API {

    static final String API_URL = "https://api.pexels.com/v1/";
    static final String AGENT = "User-Agent: ImageFinder";
    /**
     * max-age=0 makes caches revalidate, so a repeated query is not answered from a stored copy.
     */
    static final String CACHE = "Cache-Control: max-age=0";

    @Headers({CACHE, AGENT})
    @GET("curated")
    public Call<RespPhotos> getPhotos(@Header("Authorization") String key, @QueryMap Map<String, String> params);

    @Headers({CACHE, AGENT})
    @GET("search")
    public Call<RespPhotos> searchPhotos(@Header("Authorization") String key, @QueryMap Map<String, String> params);

    @Headers({CACHE, AGENT})
    @GET("collections/featured")
    public Call<RespCollections> getCollections(@Header("Authorization") String key, @QueryMap Map<String, String> params);

    /**
     * id fills the {id} path segment, while other parameters stay in the query map.
     */
    @Headers({CACHE, AGENT})
    @GET("collections/{id}")
    public Call<RespCollectionDetails> getCollectionDetails(@Header("Authorization") String key, @Path("id") String id, @QueryMap Map<String, String> params);

}
