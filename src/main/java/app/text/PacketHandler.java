package app.text;

/**
 * Receives channel events and data.
 */
public interface PacketHandler extends SslEventListener {

  /**
   * Reports a warning.
   * @param code the message id
   * @param message the message
   */
  public void warn(int code, String message);

  /**
   * Reports a status change.
   * @param code the message id
   * @param message the message
   */
  public void onStatus(int code, String message);

  /**
   * Flushes the data to the channel.
   */
  public void flush();

  /**
   * Notifies about an error.
   * @param code the error code
   * @param message the message
   */
  public void notify(int code, String message);

  /**
   * Delivers string data for the given host and port.
   * @param host the host
   * @param port the port
   * @param bytes the data
   */
  public void deliver(String host, int port, String bytes);

  /**
   * Accumulates received data.
   * @param bytes the data to append
   * @param close the flag passed with the data
   */
  public void accumulate(byte[] bytes, boolean close);

}
