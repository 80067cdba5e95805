package app.text;

import java.util.Hashtable;

/**
 * A channel that buffers outgoing data and reassembles
 * length-prefixed incoming data per host and port.
 */
public class Session3 extends Channel2 {

  /**
   * The receiver of reassembled data.
   */
  public BaseNotifier sink = null;

  /**
   * The listener.
   */
  public Listener listener = null;

  /**
   * The used receive buffers.
   */
  public Hashtable buffers = new Hashtable();

  /**
   * Closed flag.
   */
  public boolean closed = false;

  /**
   * The data waiting to be posted to the channel.
   */
  public ByteBuilder pending = new ByteBuilder();

  /**
   * Creates the Session.
   * @param listener the listener
   * @param owner the object passed to the channel
   * @param sink the receiver of reassembled data
   */
  public Session3(
      final Object listener, final Object owner, final BaseNotifier sink) {
    super(null, owner);
    this.sink = sink;
    if (listener instanceof Listener)
      this.listener = (Listener)listener;
  }

  /**
   * Takes the sink's token as state when the status code is 0.
   * @param code the message code
   * @param message to the message itself
   */
  public void onStatus(final int code, final String message) {
    if (code == 0)
      setState(sink.token);
  }

  /**
   * Sends any data accumulated in the buffer to the server immediately.
   */
  public void flush() {
    if (pending != null && pending.size > 0) {
      final byte[] data = pending.toByteArray();
      if (data.length != 0)
        write(data, 0, data.length);
      pending.clear();
    }
  }

  /**
   * Accumulates the data received from the channel.
   * @param data the bytes read from the channel
   * @param eof unused
   */
  public void accumulate(final byte[] data, final boolean eof) {
    final String key = host + ":" + port;
    ByteBuilder buffer;
    if (!buffers.containsKey(key)) {
      buffer = new ByteBuilder(256);
      buffers.put(key, buffer);
    }
    else
      buffer = (ByteBuilder)buffers.get(key);
    buffer.append(data);
    while (buffer.size >= 4) {
      int length = StringUtil.readLength(buffer.toByteArray(), 0, 4, false);
      if (length < 0) {
        buffers.remove(key);
        return;
      }
      if (buffer.size - 4 < length)
        return;
      sink.deliver(buffer.slice(4, 4 + length), host, port);
      buffer.remove(0, length + 4);
    }
  }

  /**
   * Forwards the notifications to the listener.
   * @param code the message code
   * @param message the message itself
   */
  public void notify(final int code, final String message) {
    listener.notify(code, message);
  }

}
