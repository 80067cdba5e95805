/*
 * Converts a LookupException into the SDK's runtime exception, appending its code in brackets to
 * the message and passing on its cause rather than the exception itself.
 */
package app.text;

import com.nsoftware.ipworks3ds.sdk.exception.SDKRuntimeException;

public class WrappedSdkException extends SDKRuntimeException {
  public WrappedSdkException(LookupException exception) {
    super(new RuntimeException(exception.getMessage() + " [" + exception.getCode() + "]", exception.getCause()));
  }

  public WrappedSdkException(String str, LookupException exception) {
    super(new RuntimeException(str + "\t" + exception.getMessage() + " [" + exception.getCode() + "]", exception.getCause()));
  }
}
