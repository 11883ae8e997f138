package com.valnonix.tshirtmakerpro.AppTabs;

import android.net.Uri;

/**
 * Holds the interaction callback that the logo, item and shirt browsers implement.
 */
public class LogoTab {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
