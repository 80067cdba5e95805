// Stand-in for the 3-D Secure SDK's challenge receiver (the SDK is not served): only what the fragment calls.
package com.nsoftware.ipworks3ds.sdk;

public interface ChallengeStatusReceiver {
    void cancelled();
}
