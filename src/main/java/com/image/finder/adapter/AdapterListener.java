/*
 * Tap callback with an empty default; subclasses override only onClick.
 */
package com.image.finder.adapter;

import android.view.View;

public class AdapterListener<T> {
    public void onClick(View view, String action, T obj, int position) {
    }
}
