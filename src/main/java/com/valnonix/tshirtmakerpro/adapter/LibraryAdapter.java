/*
 * Shows a list of content Uris as a grid, loading each one through Glide into grid_image. The item
 * count is the list's size, so an empty or null list shows an empty grid. The list is the caller's
 * own, so any change to it appears only after the adapter is told to refresh.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.R;

import java.util.ArrayList;

/**
 * Grid of the saved images of one folder, given as content Uris.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {

    private final ArrayList<Uri> images;
    private final Context context;

    public LibraryAdapter(ArrayList<Uri> images, Context context, String folderName) {
        // A folder that could not be listed has no list and shows nothing.
        this.images = images != null ? images : new ArrayList<>();
        // Inflation and Glide loads both use this context.
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.library_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Glide resolves the content Uri itself, so no file path is needed.
        Glide.with(context).load(images.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Read on every layout, so the count follows the list as it stands.
        return images.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_image);
        }
    }
}
