/*
 * Shows a fixed array of Resolution options as a single-choice list, marks the current choice with
 * a check view and reports taps to an optional AdapterListener. The choice lives in the static
 * last_selected, so every adapter instance shares it and it outlasts any one adapter; the
 * constructor sets it to the first option only when nothing was chosen yet. A tap updates
 * last_selected, rebinds all rows so the check moves, then notifies the listener.
 */
package com.image.finder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.image.finder.R;
import com.image.finder.model.Resolution;

import java.util.List;

public class AdapterResolution extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    /**
     * Array order gives the row positions, and getItemCount returns its length.
     */
    private Resolution items[];
    private AdapterListener<Resolution> listener;

    /**
     * Compared by reference in onBindViewHolder, so a row shows as checked only when this holds
     * that exact Resolution object from items.
     */
    public static Resolution last_selected;

    public void setListener(AdapterListener<Resolution> listener) {
        this.listener = listener;
    }

    /**
     * res must have at least one element, because res[0] throws on an empty array when no
     * selection exists yet.
     */
    public AdapterResolution(Context ctx, Resolution res[]) {
        this.ctx = ctx;
        items = res;
        if (last_selected == null) {
            last_selected = res[0]; // default resolution
        }
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;
        public View lytParent;
        public View checked;

        public OriginalViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            subtitle = v.findViewById(R.id.subtitle);
            checked = v.findViewById(R.id.checked);
            lytParent = v.findViewById(R.id.lyt_parent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resolution, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read once at bind time and captured by the click lambda, which passes this same position
        // to the listener.
        final int pos = holder.getAdapterPosition();
        if (holder instanceof OriginalViewHolder) {
            final Resolution p = items[pos];
            final OriginalViewHolder vItem = (OriginalViewHolder) holder;
            vItem.title.setText(p.name());
            vItem.subtitle.setText(p.res);
            vItem.checked.setVisibility(last_selected == p ? View.VISIBLE : View.INVISIBLE);

            vItem.lytParent.setOnClickListener(view -> {
                last_selected = p;
                // Rebinds every row so the old row hides its check and the tapped row shows it.
                notifyDataSetChanged();
                // The selection still changes when no listener is set.
                if (listener == null) return;
                listener.onClick(view, null, p, pos);
            });

        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
