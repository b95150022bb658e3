// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows a plain grey panel where the map would be. getMapAsync hands the caller the
 * fragment's single GoogleMap on the main thread once the fragment is resumed, as a real map is
 * only ready after its view is up.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.setBackgroundColor(0xFFE0E0E0);
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<OnMapReadyCallback> ready = new ArrayList<OnMapReadyCallback>(waiting);
        waiting.clear();
        for (OnMapReadyCallback callback : ready) {
            callback.onMapReady(map);
        }
    }

    /** Calls back with this fragment's map, created on first use: at once when resumed, else on resume. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here, unlike the real getMapAsync, which throws when
        // called off the main thread.
        if (map == null) {
            map = new GoogleMap();
        }
        if (isResumed()) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }
}
