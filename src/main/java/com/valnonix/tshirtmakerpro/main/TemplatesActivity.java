/*
 * Lists saved design thumbnails by turning each serialized object back into a PNG file in the
 * cache and handing those files to the grid adapter. The array order from getThumbnails is also
 * the position order the click listener uses, so a tapped cell maps straight to its cache file.
 * That file's Uri is sent to PosterActivity along with the extras this screen received.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.adapter.ItemsListAdapter;
import com.valnonix.tshirtmakerpro.adapter.RecyclerItemClickListener;
import com.valnonix.tshirtmakerpro.create.BitmapDataObject;
import com.valnonix.tshirtmakerpro.utility.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Saved designs: the thumbnails that the editor saved through Constants.saveBitmapObject, newest
 * first in a three-column grid. A tap opens the editor with that design as its shirt.
 */
public class TemplatesActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    ItemsListAdapter itemsListAdapter;
    TextView textView;
    boolean areAdsEnable = true;
    Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);

        mBundle = getIntent().getExtras();
        // Without extras, or without the key in them, ads stay on.
        if (mBundle != null) areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY", true);

        textView = findViewById(R.id.no_image);
        mRecyclerView = findViewById(R.id.recycleView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        itemsListAdapter = new ItemsListAdapter(this);
        // The files are read and written on the main thread before the grid is attached.
        itemsListAdapter.setFiles(getThumbnails());
        mRecyclerView.setAdapter(itemsListAdapter);
        // The empty message shows only when no thumbnail could be read.
        textView.setVisibility(itemsListAdapter.getItemCount() < 1 ? View.VISIBLE : View.GONE);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(TemplatesActivity.this, PosterActivity.class);
                // Forwarding the received extras keeps the ad flag and whatever else the editor
                // passes on to its browsers.
                if (mBundle != null) intent.putExtras(mBundle);
                intent.putExtra("shirt_uri", Uri.fromFile(itemsListAdapter.getFiles()[position]).toString());
                startActivity(intent);
            }
        }));

        if (areAdsEnable) {
            AdsHelper adsHelper = new AdsHelper(this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else {
            findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);
        }
    }

    /**
     * Each saved thumbnail is a serialized BitmapDataObject. Its PNG bytes are written into the
     * cache, where the grid and the editor read them as images; a file that can't be read is
     * left out.
     */
    private File[] getThumbnails() {
        ArrayList<File> thumbnails = new ArrayList<>();
        // listFiles gives null when the folder is missing or can't be listed, which leads to an
        // empty grid.
        File[] saved = Constants.getSaveFileLocation("template thumbnail").listFiles();
        if (saved == null) return new File[0];
        // Newest first; equal times fall back to the name, also reversed: a at 100, b at 100 and c
        // at 200 sort as c, b, a.
        Arrays.sort(saved, Comparator.comparingLong(File::lastModified).thenComparing(File::getName).reversed());
        File cacheFolder = new File(getCacheDir(), "template thumbnail");
        cacheFolder.mkdirs();
        for (File file : saved) {
            // The cache copy keeps the saved file's name, so each visit overwrites the copy from
            // the previous one.
            File png = new File(cacheFolder, file.getName());
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                if (Utils.writeFile(png, ((BitmapDataObject) in.readObject()).imageByteArray))
                    thumbnails.add(png);
            } catch (IOException | ClassNotFoundException e) {
                // A failing file is logged and skipped; the other files still load.
                Log.e("templates", "can't read " + file, e);
            }
        }
        return thumbnails.toArray(new File[0]);
    }
}
