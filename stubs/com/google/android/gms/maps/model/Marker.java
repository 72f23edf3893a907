// Stand-in for Google Maps' Marker (play-services-maps): a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private static int count;
    private final String id = "m" + count++;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Public here; in Google Maps only GoogleMap.addMarker makes a Marker.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
