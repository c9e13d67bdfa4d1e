/*
 * Callbacks are empty; subclasses override only the ones they need.
 */
package com.image.finder.connection;

public class RequestListener<T> {
    public void onFailed(String failed_message) {
    }

    public void onSuccess(T result) {
    }

    public void onFinish() {
    }
}
