package app.text;

/** The side of a connection: client-initiated stream IDs are even, server ones odd. */
public class LogContext {
  public boolean isClient;

  public LogContext(boolean isClient) {
    // Stream holds a reference to this object, not a copy of the flag.
    this.isClient = isClient;
  }
}
