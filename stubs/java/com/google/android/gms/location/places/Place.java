// Stand-in for the legacy Places API's picked place: its coordinates.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * The legacy Place also gives name, id and address.
 */
public interface Place {
    LatLng getLatLng();
}
