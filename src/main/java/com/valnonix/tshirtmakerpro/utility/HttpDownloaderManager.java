package com.valnonix.tshirtmakerpro.utility;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up the shared ImageLoader once, with a disk cache under the app cache and disk caching on by
 * default, so a shown image can be read back from ImageLoader.getDiskCache().
 */
public class HttpDownloaderManager {

    public static HttpDownloaderManager init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), "image_loader")))
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        return new HttpDownloaderManager();
    }
}
