/*
 * Shows one tab per name, loading the icon at the same position with Glide, and keeps the
 * highlighted position in the adapter itself. A tap moves that position and asks the list to
 * rebind both the old and the new tab, so the highlight is repainted in onBindViewHolder rather
 * than changed on the view directly.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.R;

import java.util.ArrayList;

/**
 * Horizontal category tabs: the icon from its URL above the name; the selected tab is highlighted,
 * and a tapped tab becomes the selected one.
 */
public class TabItemsAdapter extends RecyclerView.Adapter<TabItemsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> icons;
    private final ArrayList<String> names;
    /**
     * Index of the highlighted tab; a value outside 0 to size minus one highlights none.
     */
    private int selected;

    public TabItemsAdapter(Context context, ArrayList<String> icons, ArrayList<String> names, int selected) {
        this.context = context;
        this.icons = icons;
        this.names = names;
        this.selected = selected;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tab_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both lists are read at one index, but only names sets the count, so icons needs at least
        // as many entries as names.
        Glide.with(context).load(icons.get(position)).into(holder.icon);
        holder.name.setText(names.get(position));
        // Both branches set a colour, since a recycled row keeps whatever colour it last had.
        holder.itemView.setBackgroundColor(position == selected ? Color.rgb(255, 213, 79) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            notifyItemChanged(selected);
            // The holder's current position is read at tap time rather than the position captured
            // at bind time.
            selected = holder.getBindingAdapterPosition();
            notifyItemChanged(selected);
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.tab_item_txt);
        }
    }
}
