/*
 * Pages through one folder's saved images as content Uris, each shown in a new ImageView loaded
 * through Glide. The Uri list is read once, in the constructor, so images saved later appear only
 * in a new adapter. getImage gives callers the Uri of a page, such as the one in view.
 */
package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valnonix.tshirtmakerpro.utility.GetSavedFiles;

import java.util.ArrayList;

/**
 * Pages the saved images of one folder, in the order GetSavedFiles lists them.
 */
public class SliderPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<Uri> images;

    public SliderPagerAdapter(Context context, String folderName) {
        this.context = context;
        // Listed once here; getCount and the pages all use this same list.
        images = new GetSavedFiles(context).GetAllSavedFiles(folderName);
    }

    /**
     * Position must be between 0 and getCount() - 1.
     */
    public Uri getImage(int position) {
        return images.get(position);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(images.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page's view from the pager once it leaves the kept range.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is its view, as instantiateItem returns it.
        return view == object;
    }
}
