package app.text;

/** Octets waiting to go one way. */
public class TrafficBuffer {
  /**
   * Starts as an empty array, so it is not null until reassigned.
   */
  public byte[] data = new byte[0];
}
