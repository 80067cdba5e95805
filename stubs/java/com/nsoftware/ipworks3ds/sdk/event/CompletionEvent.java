// Stand-in for the 3-D Secure SDK's completion event (the SDK is not served): only what the fragment implements.
package com.nsoftware.ipworks3ds.sdk.event;

public interface CompletionEvent {
    String getSDKTransactionID();

    String getTransactionStatus();
}
