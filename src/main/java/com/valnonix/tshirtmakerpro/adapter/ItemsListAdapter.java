/*
 * Shows image files in a grid from the array last passed to setFiles. Each cell loads its file
 * through Glide into item_image. getFiles returns the same array, so callers can map a clicked
 * position to its file.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.R;

import java.io.File;

/**
 * Grid of cached image files, in the order of the array last given.
 */
public class ItemsListAdapter extends RecyclerView.Adapter<ItemsListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so the count is 0 before the first setFiles.
     */
    private File[] files = new File[0];

    public ItemsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's array itself and redraws every cell, since nothing tells which entries
     * changed.
     */
    public void setFiles(File[] files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public File[] getFiles() {
        return files;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.items_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Cell order follows the array order exactly; nothing is sorted here.
        Glide.with(context).load(files[position]).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
        }
    }
}
