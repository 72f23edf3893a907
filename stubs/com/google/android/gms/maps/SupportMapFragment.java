// Stand-in for Google Maps' SupportMapFragment (play-services-maps, support-library flavour): a plain
// view that draws nothing, and a GoogleMap handed to the callbacks once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final GoogleMap googleMap = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        // The map's own controls layer: view 1 and, beside it, the my-location button 4 (the app
        // moves that button through its RelativeLayout params).
        RelativeLayout controls = new RelativeLayout(inflater.getContext());
        View first = new View(inflater.getContext());
        first.setId(1);
        View locationButton = new View(inflater.getContext());
        locationButton.setId(4);
        controls.addView(first, new RelativeLayout.LayoutParams(0, 0));
        controls.addView(locationButton, new RelativeLayout.LayoutParams(0, 0));
        view.addView(controls);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliver();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null)
            deliver();
    }

    private void deliver() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                while (!pending.isEmpty())
                    pending.remove(0).onMapReady(googleMap);
            }
        });
    }

    /** The map this fragment hands out, for a run or test. */
    public GoogleMap getMap() {
        return googleMap;
    }
}
