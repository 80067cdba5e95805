package app.text;

/** Flags for reading and writing the tail of a packet. */
public class BoxContext {
  public int readFlags;
  public int writeFlags;
}
