/*
 * Applies map changes posted as messages to the fragment's handler. Codes 0 and 1 move the camera,
 * 2 moves the location marker, 3 replaces the track polyline and 4 places the location marker.
 * Coordinates come from the message Bundle under lat and lng, while code 3 takes its
 * PolylineOptions from msg.obj.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

class PlayerMapMessageCallback implements Handler.Callback {

    final PlayerMapFragment fragment;

    PlayerMapMessageCallback(PlayerMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // getData creates an empty Bundle if none was set, and getDouble then returns 0.0 for
        // missing keys.
        Bundle data = msg.getData();
        switch (msg.what) {
        case 0:
            if (fragment.googleMap != null) {
                double lat = data.getDouble("lat");
                double lng = data.getDouble("lng");
                float zoom = data.getFloat("zoomlevel");
                // moveCamera jumps with no animation and also sets the zoom, unlike case 1, which
                // animates at the current zoom.
                fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
            }
            break;

        case 1:
            if (fragment.googleMap != null) {
                double lat = data.getDouble("lat");
                double lng = data.getDouble("lng");
                fragment.googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
            }
            break;

        case 2:
            double lat = data.getDouble("lat");
            double lng = data.getDouble("lng");
            if (fragment.myLocationMarker != null) {
                fragment.myLocationMarker.setPosition(new LatLng(lat, lng));
            }
            break;

        case 3:
            // Removing first keeps only one track line on the map. With no map, the old line is
            // still removed and none replaces it.
            if (fragment.trackPolyline != null) {
                fragment.trackPolyline.remove();
            }
            if (fragment.googleMap != null) {
                fragment.trackPolyline = fragment.googleMap.addPolyline((PolylineOptions) msg.obj);
            }
            break;

        case 4:
            // Skipped once a marker exists, so repeated start messages never add a second marker.
            if (fragment.googleMap == null || fragment.myLocationOptions == null
                    || fragment.myLocationMarker != null) {
                break;
            }
            double startLatitude = data.getDouble("lat");
            double startLongitude = data.getDouble("lng");
            fragment.myLocationOptions.position(new LatLng(startLatitude, startLongitude));
            fragment.myLocationMarker = fragment.googleMap.addMarker(fragment.myLocationOptions);
            break;
        }
        return false;
    }

}
