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
import com.valnonix.tshirtmakerpro.utility.AccountItems;

/**
 * Grid of idea images loaded from their URLs. With ads on, every item past the free ones carries
 * a lock mark.
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.ViewHolder> {

    private final String[] items;
    private final Context context;
    private final boolean squareItems;
    private final int columns;
    private boolean areAdsEnable = true;

    /**
     * With squareItems, each cell is as tall as the list's width divided by columns.
     */
    public CatAdapter(String[] items, Context context, boolean squareItems, int columns) {
        this.items = items;
        this.context = context;
        this.squareItems = squareItems;
        this.columns = columns;
    }

    public void setAreAdsEnable(boolean areAdsEnable) {
        this.areAdsEnable = areAdsEnable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_adapter, parent, false);
        if (squareItems && parent.getWidth() > 0) view.getLayoutParams().height = parent.getWidth() / columns;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(items[position]).into(holder.image);
        // Positions 0 to 12 are free; the others open with an ad.
        boolean locked = areAdsEnable && position >= AccountItems.IDEA_ADAPTER_LENGTH;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image, lock;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            lock = itemView.findViewById(R.id.img_lock);
        }
    }
}
