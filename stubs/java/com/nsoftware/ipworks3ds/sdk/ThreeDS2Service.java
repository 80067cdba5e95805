// Stand-in for the 3-D Secure SDK's service type (the SDK is not served): only what the fragment uses.
package com.nsoftware.ipworks3ds.sdk;

public interface ThreeDS2Service {
}
