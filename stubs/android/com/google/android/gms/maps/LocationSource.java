// Stand-in for the map location-source interface of Google Play services maps, which can't be had
// here. No map view is used: the app only implements it.
package com.google.android.gms.maps;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Empty here; Google's declares onLocationChanged(Location).
     */
    interface OnLocationChangedListener {
    }
}
