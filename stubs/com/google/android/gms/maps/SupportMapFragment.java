// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment that shows a plain grey panel where the map would be. getMapAsync hands the caller the
 * fragment's single GoogleMap straight away, on the calling thread.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(0xFFE0E0E0);
        return panel;
    }

    /** Calls back at once with this fragment's map, created on first use. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        callback.onMapReady(map);
    }
}
