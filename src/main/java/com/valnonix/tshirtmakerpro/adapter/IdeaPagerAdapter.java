package com.valnonix.tshirtmakerpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages the idea images through universal-image-loader, which HttpDownloaderManager sets up to keep
 * each one in its disk cache (the slider saves the current image from there). A count of 1 shows only items[current].
 */
public class IdeaPagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] items;
    private final int count;
    private final int current;

    public IdeaPagerAdapter(Context context, String[] items, int count, int current) {
        this.context = context;
        this.items = items;
        this.count = count;
        this.current = current;
    }

    @Override
    public int getCount() {
        // A catalogue with fewer ideas than the free count pages only those it has.
        return Math.min(count, items.length);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        ImageLoader.getInstance().displayImage(items[count == 1 ? current : position], imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
