/*
 * Loads one page of photos, 30 by default, into a two-column grid; tapping a photo opens its
 * detail. The request is sent again on every onCreateView.
 */
package com.image.finder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.image.finder.adapter.AdapterList;
import com.image.finder.connection.Request;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.model.ParamList;
import com.image.finder.model.Photo;

public class FragmentExplore extends Fragment {

    public static FragmentExplore instance() {
        return new FragmentExplore();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentListBinding bind = FragmentListBinding.inflate(inflater, container, false);
        // The host must be an AppCompatActivity, because photos takes one.
        AdapterList<Photo> adapter = AdapterList.photos((AppCompatActivity) getActivity()).attach(bind, 2);
        new Request(getActivity()).getPhotos(new ParamList(), adapter.loader(bind, resp -> resp.photos));
        return bind.getRoot();
    }
}
