package app.text;

/**
 * Holds a send buffer and a receive buffer.
 */
public class DualBuffer extends Attribute2 {
  public TrafficBuffer sendBuffer = new TrafficBuffer();
  public TrafficBuffer receiveBuffer = new TrafficBuffer();
}
