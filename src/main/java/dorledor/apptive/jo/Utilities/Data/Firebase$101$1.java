/*
 * Receives a bitmap loaded through Glide and turns it into a Google Maps marker at the captured
 * position, titled with the search result's name. The icon is drawn by
 * Utility.getMarkerBitmapFromView from the outer object's val$markerView and val$markerImageView,
 * so each marker appears only after its own image arrives.
 */
package dorledor.apptive.jo.Utilities.Data;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dorledor.apptive.jo.Objects.Search;
import dorledor.apptive.jo.Utilities.Utility.Utility;

class Firebase$101$1 extends SimpleTarget<Bitmap> {
    final Firebase$101 this$1;
    final LatLng val$latLng;
    final Search val$search;

    Firebase$101$1(Firebase$101 firebase$101, LatLng latLng, Search search) {
        this.this$1 = firebase$101;
        this.val$latLng = latLng;
        this.val$search = search;
    }

    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        // Only the ready callback is overridden, so a marker is added only when a bitmap is
        // actually delivered.
        this.this$1.val$googleMap.addMarker(new MarkerOptions().position(this.val$latLng).title(this.val$search.getName()).icon(BitmapDescriptorFactory.fromBitmap(Utility.getMarkerBitmapFromView(this.this$1.val$markerView, this.this$1.val$markerImageView, bitmap))));
    }
}
