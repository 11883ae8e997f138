/*
 * Shows a three-column grid of idea images whose addresses are built from a name and a count
 * passed in the extras. Tapping an image opens IdeaSliderActivity with the whole list and the
 * tapped position. An interstitial is loaded up front and shown only for taps past position 12
 * when ads are on.
 */
package com.valnonix.tshirtmakerpro.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnonix.tshirtmakerpro.AdsLib.AdsHelper;
import com.valnonix.tshirtmakerpro.R;
import com.valnonix.tshirtmakerpro.adapter.CatAdapter;
import com.valnonix.tshirtmakerpro.adapter.RecyclerItemClickListener;

public class IdeaActivity extends AppCompatActivity {

    RecyclerView ideaRv;
    private String ideasName;
    private int ideasLength;
    AdsHelper adsHelper;
    boolean areAdsEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
        ideaRv = findViewById(R.id.idea_Rv);

        Bundle mBundle = getIntent().getExtras();

        // Without extras, ideasLength stays 0 and the grid is empty.
        if(mBundle!=null) {
            areAdsEnable = mBundle.getBoolean("FD_TS_ADS_KEY",true);
            ideasName = mBundle.getString("IDEAS_NAME");
            ideasLength = mBundle.getInt("IDEAS_LENGTH");
        }

        settingAdapter(ideaRv);

        if(areAdsEnable){
            // The field keeps the interstitial helper for the click listener; the local below,
            // which shadows it, serves only the banner.
            adsHelper = new AdsHelper(IdeaActivity.this, getString(R.string.admob_shirt_inter));
            adsHelper.loadInterstitialAd();
            AdsHelper adsHelper = new AdsHelper(IdeaActivity.this);
            adsHelper.showBanner(getString(R.string.admob_simple_bnr));
        } else findViewById(R.id.banner_ad_holder).setVisibility(View.GONE);

    }

    private void settingAdapter(RecyclerView ideaRv){
        final String [] ideas = new String[ideasLength];
        final Bundle sliderBundle = new Bundle();
        String urlHttp = "http://ideas.example/t_shirt_pro/";
        int ideaHowMany = ideasLength;

        // Image numbers run from ideasLength down to 1
        for(int i=0; i<ideasLength; i++) { ideas[i] = urlHttp+ideasName+"/"+ideasName+(ideaHowMany--)+".webp";}

        // One bundle is shared by every tap; CURRENT_ITEM is overwritten each time before it is
        // sent.
        sliderBundle.putStringArray("SLIDER_ITEMS", ideas);
        sliderBundle.putBoolean("FD_TS_ADS_KEY", areAdsEnable);

        CatAdapter adapter = new CatAdapter(ideas, getApplicationContext(), true, 3);
        adapter.setAreAdsEnable(areAdsEnable);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(),3);

        ideaRv.setLayoutManager(layoutManager);
        ideaRv.setAdapter(adapter);
        ideaRv.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                sliderBundle.putInt("CURRENT_ITEM", position);
                Intent sliderIntent = new Intent(IdeaActivity.this, IdeaSliderActivity.class);
                sliderIntent.putExtra("IDEA_KEY", sliderBundle);
                startActivity(sliderIntent);
                // Taps on positions 0–12 never show an interstitial; past that, the ad is shown
                // after the slider is started. adsHelper is only set when ads are on, which the
                // check below guards.
                if(position>12){
                    if(areAdsEnable) adsHelper.showInterstitialAd();
                }
            }
        }));

    }


}
