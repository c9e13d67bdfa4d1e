/*
 * Shows the favourite photos saved in the database in a two-column grid. updateData is public so
 * other code can refresh the grid. It returns early until the view exists, and the first fill
 * happens in onCreateView.
 */
package com.image.finder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.image.finder.adapter.AdapterList;
import com.image.finder.data.ThisApp;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.model.Photo;
import com.image.finder.room.table.EntityListing;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {

    private FragmentListBinding bind;
    private AdapterList<Photo> adapter;

    public static FragmentFavorite instance() {
        return new FragmentFavorite();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bind = FragmentListBinding.inflate(inflater, container, false);
        adapter = AdapterList.photos((AppCompatActivity) getActivity()).attach(bind, 2);
        updateData();
        return bind.getRoot();
    }

    // the favourites stored in the database, newest first
    public void updateData() {
        // Before onCreateView runs, bind and adapter are still null, so calling it does nothing.
        if (bind == null) return;
        List<Photo> photos = new ArrayList<>();
        // Each row's stored JSON is parsed back into a Photo, keeping the DAO's order by
        // saved_date.
        for (EntityListing listing : ThisApp.dao().getAllListing()) photos.add(listing.original());
        adapter.show(bind, photos);
    }
}
