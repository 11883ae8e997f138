/*
 * Detects single taps on a RecyclerView's children by passing every intercepted touch event to a
 * GestureDetector. onSingleTapUp returns true, so the detector reports true only on the up event
 * that ends a tap. That event's coordinates find the child view and its adapter position for the
 * listener. Intercept always returns false, so the list still scrolls and the children still get
 * their events.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item's view and adapter position. Touches
 * still reach the list, so it keeps scrolling.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                // Returning true makes onTouchEvent report the tap on the up event that completes
                // it.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        // Every event must reach the detector, so it sees the down that starts a tap as well as
        // the up that ends it.
        boolean tapped = gestureDetector.onTouchEvent(e);
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null) {
            int position = rv.getChildAdapterPosition(child);
            // NO_POSITION, for a child being removed or not yet laid out, is skipped.
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position);
        }
        // Never takes over the gesture, which is also why the two methods below can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
