/*
 * Wraps each API endpoint in a method that takes a key from Tools.getRandomApiKey, builds the call
 * from the ParamList map, enqueues it asynchronously and returns the Call so the caller can cancel
 * it. Results go to a RequestListener: onFinish runs first on every outcome, then either onSuccess
 * with the parsed body or onFailed. A null body gives onFailed(null), a body whose page is -1
 * gives onFailed(""), and a transport error or cancellation gives onFailed with the throwable's
 * message.
 */
package com.image.finder.connection;

import android.content.Context;

import com.image.finder.connection.response.RespCollectionDetails;
import com.image.finder.connection.response.RespCollections;
import com.image.finder.connection.response.RespPhotos;
import com.image.finder.model.ParamList;
import com.image.finder.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Request {

    private Context context;
    /**
     * Built once for each Request and reused by all four methods.
     */
    private API api = RestAdapter.createAPI();

    public Request(Context ctx) {
        this.context = ctx;
    }

    public Call<RespPhotos> getPhotos(ParamList param, final RequestListener<RespPhotos> listener) {
        // A fresh key is taken for every request, not once for each Request object.
        String key = Tools.getRandomApiKey();
        Call<RespPhotos> call = api.getPhotos(key, param.getParams());
        call.enqueue(new Callback<RespPhotos>() {
            @Override
            public void onResponse(Call<RespPhotos> call, Response<RespPhotos> response) {
                // Retrofit returns a null body for non-2xx responses, so HTTP errors reach
                // onFailed(null).
                RespPhotos resp = response.body();
                // On every path onFinish comes before onSuccess or onFailed, so any cleanup done
                // there has already run when either handler starts.
                listener.onFinish();
                if (resp == null) {
                    listener.onFailed(null);
                } else if (resp.page == -1) {
                    listener.onFailed("");
                } else {
                    listener.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<RespPhotos> call, Throwable t) {
                listener.onFinish();
                // Retrofit also routes cancelled calls here, so cancelling the returned Call still
                // triggers onFinish and onFailed.
                listener.onFailed(t.getMessage());
            }
        });
        return call;
    }

    public Call<RespPhotos> searchPhotos(ParamList param, final RequestListener<RespPhotos> listener) {
        String key = Tools.getRandomApiKey();
        // Same flow as getPhotos, against the search endpoint.
        Call<RespPhotos> call = api.searchPhotos(key, param.getParams());
        call.enqueue(new Callback<RespPhotos>() {
            @Override
            public void onResponse(Call<RespPhotos> call, Response<RespPhotos> response) {
                RespPhotos resp = response.body();
                listener.onFinish();
                if (resp == null) {
                    listener.onFailed(null);
                } else if (resp.page == -1) {
                    listener.onFailed("");
                } else {
                    listener.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<RespPhotos> call, Throwable t) {
                listener.onFinish();
                listener.onFailed(t.getMessage());
            }
        });
        return call;
    }

    public Call<RespCollections> getCollections(ParamList param, final RequestListener<RespCollections> listener) {
        String key = Tools.getRandomApiKey();
        // Same flow, with RespCollections as the body type.
        Call<RespCollections> call = api.getCollections(key, param.getParams());
        call.enqueue(new Callback<RespCollections>() {
            @Override
            public void onResponse(Call<RespCollections> call, Response<RespCollections> response) {
                RespCollections resp = response.body();
                listener.onFinish();
                if (resp == null) {
                    listener.onFailed(null);
                } else if (resp.page == -1) {
                    listener.onFailed("");
                } else {
                    listener.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<RespCollections> call, Throwable t) {
                listener.onFinish();
                listener.onFailed(t.getMessage());
            }
        });
        return call;
    }

    public Call<RespCollectionDetails> getCollectionDetails(ParamList param, String id, final RequestListener<RespCollectionDetails> listener) {
        String key = Tools.getRandomApiKey();
        // id is sent in the path and the ParamList entries go in the query string.
        Call<RespCollectionDetails> call = api.getCollectionDetails(key, id, param.getParams());
        call.enqueue(new Callback<RespCollectionDetails>() {
            @Override
            public void onResponse(Call<RespCollectionDetails> call, Response<RespCollectionDetails> response) {
                RespCollectionDetails resp = response.body();
                listener.onFinish();
                if (resp == null) {
                    listener.onFailed(null);
                } else if (resp.page == -1) {
                    listener.onFailed("");
                } else {
                    listener.onSuccess(resp);
                }
            }

            @Override
            public void onFailure(Call<RespCollectionDetails> call, Throwable t) {
                listener.onFinish();
                listener.onFailed(t.getMessage());
            }
        });
        return call;
    }

}
