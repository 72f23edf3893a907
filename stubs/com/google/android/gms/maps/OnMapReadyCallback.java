// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps): the map renderer is not available here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
