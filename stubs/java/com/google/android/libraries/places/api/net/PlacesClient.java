// Stand-in for the Places SDK client handle (the app only creates it).
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
