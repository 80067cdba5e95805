/*
 * Extends the ThreeDS2Service interface and exposes AppSession.INSTANCE as its default.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.ThreeDS2Service;

public interface ThreeDsService extends ThreeDS2Service {

   ThreeDsService DEFAULT = AppSession.INSTANCE;
}
