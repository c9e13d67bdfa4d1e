/*
 * Loads the first page of collections into a one-column list, each row showing the title and the
 * number of photos. A tap opens the search screen in collection mode for that collection. The
 * request is sent on every onCreateView, so a recreated view loads the list again.
 */
package com.image.finder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.image.finder.R;
import com.image.finder.activity.ActivitySearch;
import com.image.finder.adapter.AdapterList;
import com.image.finder.adapter.AdapterListener;
import com.image.finder.connection.Request;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.model.Collection;
import com.image.finder.model.ParamList;

public class FragmentCollection extends Fragment {

    public static FragmentCollection instance() {
        return new FragmentCollection();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentListBinding bind = FragmentListBinding.inflate(inflater, container, false);
        // photos_count fills the format argument of the photos_count string.
        AdapterList<Collection> adapter = AdapterList.<Collection>rows(c -> c.title, c -> getString(R.string.photos_count, c.photos_count)).attach(bind, 1);
        adapter.setListener(new AdapterListener<Collection>() {
            @Override
            public void onClick(View view, String action, Collection obj, int position) {
                ActivitySearch.navigate(getActivity(), obj);
            }
        });
        // resp.collections is the list that loader passes to show on success.
        new Request(getActivity()).getCollections(new ParamList(), adapter.loader(bind, resp -> resp.collections));
        return bind.getRoot();
    }
}
