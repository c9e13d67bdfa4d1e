/*
 * Shows photos in a two-column grid, in one of two modes. With a Collection extra it hides the
 * search bar, shows the collection's title and loads that collection's media once. Without it, the
 * search button or any editor action on the field runs search, which requests photos for the
 * trimmed query. Both modes feed the same adapter through loader, which shows progress until the
 * request ends and then replaces the grid's contents.
 */
package com.image.finder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.image.finder.R;
import com.image.finder.adapter.AdapterList;
import com.image.finder.connection.Request;
import com.image.finder.databinding.ActivitySearchBinding;
import com.image.finder.model.Collection;
import com.image.finder.model.ParamList;
import com.image.finder.model.Photo;
import com.image.finder.utils.Tools;

public class ActivitySearch extends AppCompatActivity {

    private static final String EXTRA_COLLECTION = "key.EXTRA_COLLECTION";
    private ActivitySearchBinding binding;
    private AdapterList<Photo> adapter;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySearch.class));
    }

    // the photos of one collection, on this screen's photo list
    public static void navigate(Activity activity, Collection collection) {
        activity.startActivity(new Intent(activity, ActivitySearch.class).putExtra(EXTRA_COLLECTION, collection));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // binding.list is the included list layout's binding, so it carries the recycler view,
        // progress and empty views that attach and loader use.
        adapter = AdapterList.photos(this).attach(binding.list, 2);
        // Null when opened through navigate(activity), which adds no extra.
        Collection collection = (Collection) getIntent().getSerializableExtra(EXTRA_COLLECTION);
        if (collection != null) {
            setTitle(collection.title);
            binding.lytSearch.setVisibility(View.GONE);
            new Request(this).getCollectionDetails(new ParamList(), collection.id, adapter.loader(binding.list, resp -> resp.media));
            // Returning here means the search listeners are never set in collection mode.
            return;
        }
        binding.btSearch.setOnClickListener(v -> search());
        // Every editor action runs the search, not only the search key, and returning true
        // consumes it.
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
    }

    private void search() {
        String query = binding.etSearch.getText().toString().trim();
        // A query of only spaces trims to empty, so it shows a toast and sends no request.
        if (query.isEmpty()) {
            Tools.showToastCenter(this, R.string.search_empty);
            return;
        }
        ParamList param = new ParamList();
        param.query = query;
        // Each search asks for page 1 with 30 per page, the ParamList defaults, and its results
        // replace the earlier ones.
        new Request(this).searchPhotos(param, adapter.loader(binding.list, resp -> resp.photos));
    }
}
