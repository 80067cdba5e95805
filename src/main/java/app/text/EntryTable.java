package app.text;

/** The trailing block of a {@link KeyBlob}, kept as its octets. */
public class EntryTable {
  public byte[] entries = new byte[0];

  public void read(DataBuffer buf) {
    // Takes everything left in the buffer, so this block must come last.
    entries = buf.remaining();
  }
}
