/*
 * Shows images from the app's assets in a horizontal list. The constructor sets a horizontal
 * LinearLayoutManager on the given RecyclerView and installs itself as that view's adapter, so
 * building it is enough to show the list. Taps are passed on only after a listener is set.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.R;

/**
 * Horizontal list of asset images that attaches itself to the given RecyclerView. A tap hands the
 * item's asset path and that list to the listener.
 */
public class HorizontalRvAdapter extends RecyclerView.Adapter<HorizontalRvAdapter.ViewHolder> {

    public interface HorizontalRvListener {
        void onItemClicked(String text, RecyclerView rv);
    }

    private final Context context;
    private final String[] items;
    private final RecyclerView recyclerView;
    private HorizontalRvListener listener;

    public HorizontalRvAdapter(Context context, String[] items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        // Kept so that each click callback can report which list it came from.
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(this);
    }

    /**
     * Until this is called, taps are ignored.
     */
    public void setHorizontalRvListener(HorizontalRvListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.horizontal_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(Uri.parse("file:///android_asset/" + items[position])).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, because the holder may since have been
            // rebound; NO_POSITION, while a layout is pending, ignores the tap.
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) listener.onItemClicked(items[pos], recyclerView);
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
        }
    }
}
