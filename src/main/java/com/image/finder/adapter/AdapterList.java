/*
 * One RecyclerView adapter type drives every list: it keeps its own copy of the items, inflates
 * one fixed layout per row and hands each row view and item to a Binder. photos and rows prebuild
 * the two kinds of list in use. attach puts a grid with the given number of columns on a list
 * binding's recycler view. show replaces the items and toggles the empty text, and loader wraps
 * show in a RequestListener that shows progress while a request runs. The usual order is to
 * create, then attach, then show or loader, because show does not attach.
 */
package com.image.finder.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.image.finder.R;
import com.image.finder.activity.ActivityListingDetail;
import com.image.finder.connection.RequestListener;
import com.image.finder.databinding.FragmentListBinding;
import com.image.finder.model.Photo;
import com.image.finder.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** The adapter of every list: one item layout, bound by the given Binder. */
public class AdapterList<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called on every bind of a row, and rows are reused, so the binder must set every view it
     * touches each time.
     */
    public interface Binder<T> {
        void bind(View view, T obj);
    }

    /**
     * Owned by the adapter; show copies the given list into it, so later changes to the caller's
     * list are not seen.
     */
    private final List<T> items = new ArrayList<>();
    private final int layout;
    private final Binder<T> binder;
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private AdapterListener<T> listener;

    public AdapterList(int layout, Binder<T> binder) {
        this.layout = layout;
        this.binder = binder;
    }

    // the photo list of every screen; a tap opens the photo's detail
    public static AdapterList<Photo> photos(AppCompatActivity activity) {
        // item_photo must contain views with the ids image and name.
        AdapterList<Photo> adapter = new AdapterList<>(R.layout.item_photo, (v, photo) -> {
            Tools.displayImage(activity, v.findViewById(R.id.image), photo.src.medium);
            ((TextView) v.findViewById(R.id.name)).setText(photo.photographer);
        });
        adapter.setListener(new AdapterListener<Photo>() {
            @Override
            public void onClick(View view, String action, Photo obj, int position) {
                ActivityListingDetail.navigate(activity, view.findViewById(R.id.image), obj);
            }
        });
        return adapter;
    }

    // rows of a title and a subtitle
    public static <T> AdapterList<T> rows(Function<T, String> title, Function<T, String> subtitle) {
        // item_resolution must contain views with the ids title and subtitle.
        return new AdapterList<>(R.layout.item_resolution, (v, obj) -> {
            ((TextView) v.findViewById(R.id.title)).setText(title.apply(obj));
            ((TextView) v.findViewById(R.id.subtitle)).setText(subtitle.apply(obj));
        });
    }

    public void setListener(AdapterListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Returns this so a call can chain on to show or loader; one column gives a plain vertical
     * list.
     */
    public AdapterList<T> attach(FragmentListBinding bind, int columns) {
        bind.recyclerView.setLayoutManager(new GridLayoutManager(bind.getRoot().getContext(), columns));
        bind.recyclerView.setAdapter(this);
        return this;
    }

    /**
     * Resets the text to no_item, because an earlier failure in loader may have replaced it; the
     * text is visible only when the new list is empty.
     */
    public void show(FragmentListBinding bind, List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
        bind.empty.setText(R.string.no_item);
        bind.empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // the progress until the request finishes, then its items, or that it failed
    public <P> RequestListener<P> loader(FragmentListBinding bind, Function<P, List<T>> result) {
        // Runs when the listener is built, before the request goes out, and hides any earlier
        // empty or failure text.
        bind.progress.setVisibility(View.VISIBLE);
        bind.empty.setVisibility(View.GONE);
        return new RequestListener<P>() {
            @Override
            public void onFinish() {
                bind.progress.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(P resp) {
                // The mapping function picks the list out of the response, e.g. resp ->
                // resp.photos, and its result replaces all the items.
                show(bind, result.apply(resp));
            }

            @Override
            public void onFailed(String message) {
                // The message is not used, and the current items stay in place under the failure
                // text.
                bind.empty.setText(R.string.failed_request);
                bind.empty.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass holds the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T obj = items.get(position);
        binder.bind(holder.itemView, obj);
        // A new listener on every bind replaces the old one; obj is fixed at bind time, while the
        // position is read when the tap happens, and the action is always null.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onClick(view, null, obj, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
