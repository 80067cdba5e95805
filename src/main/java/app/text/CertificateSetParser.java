package app.text;

import java.util.Vector;

/** A constructed element kept as the encodings of its members. */
public class CertificateSetParser {
  public int tag;
  public Vector<byte[]> items = new Vector<>();

  public void parse(DerReader reader, int tag) {
    this.tag = tag;
    // Cleared, so a reused parser holds only the members of the last element.
    items.clear();
    reader.enter(tag);
    while (reader.hasMore()) items.add(reader.readBytes());
    reader.leave();
  }
}
