// Stand-in for the 3-D Secure SDK's runtime exception (the SDK is not served): only the constructors the fragment calls.
package com.nsoftware.ipworks3ds.sdk.exception;

public class SDKRuntimeException extends RuntimeException {
    public SDKRuntimeException(String message) {
        super(message);
    }

    public SDKRuntimeException(RuntimeException cause) {
        super(cause);
    }
}
