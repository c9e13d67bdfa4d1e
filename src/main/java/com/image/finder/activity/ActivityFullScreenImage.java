/*
 * Shows a list of image URLs as full-screen horizontal pages, one image per page, on a black
 * background, reusing the shared list layout and adapter. navigate puts the URLs and the start
 * position into the intent and starts with a scale-up animation. onCreate reads both back, fills
 * the adapter and scrolls to that position.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.image.finder.R;
import com.image.finder.adapter.AdapterList;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.utils.Tools;

import java.util.ArrayList;

public class ActivityFullScreenImage extends AppCompatActivity {

    /**
     * These keys tie navigate to what onCreate reads back.
     */
    private static final String EXTRA_URLS = "key.EXTRA_URLS";
    private static final String EXTRA_POS = "key.EXTRA_POS";

    // the images full-screen, one a page, starting at position; it opens growing from the view
    public static void navigate(Activity activity, ArrayList<String> urls, int position, View view) {
        Intent intent = new Intent(activity, ActivityFullScreenImage.class).putExtra(EXTRA_URLS, urls).putExtra(EXTRA_POS, position);
        // The animation grows from the view's own top-left corner (0, 0) and covers its full width
        // and height.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentListBinding bind = FragmentListBinding.inflate(getLayoutInflater());
        setContentView(bind.getRoot());
        bind.getRoot().setBackgroundColor(Color.BLACK);
        // The row view is cast to ImageView, so the root of item_image must be an ImageView.
        AdapterList<String> adapter = new AdapterList<>(R.layout.item_image, (v, url) -> Tools.displayImage(this, (ImageView) v, url));
        bind.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bind.recyclerView.setAdapter(adapter);
        // Makes each fling settle on exactly one whole page.
        new PagerSnapHelper().attachToRecyclerView(bind.recyclerView);
        adapter.show(bind, getIntent().getStringArrayListExtra(EXTRA_URLS));
        // Runs after show so the position exists in the adapter; without the extra it starts at 0.
        bind.recyclerView.scrollToPosition(getIntent().getIntExtra(EXTRA_POS, 0));
    }
}
