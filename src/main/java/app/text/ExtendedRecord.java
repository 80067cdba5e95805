package app.text;

/** A Name kept as its encoding. */
public class ExtendedRecord {
  public byte[] encoded;

  public void parse(DerReader reader) {
    encoded = reader.readBytes();
  }

  /**
   * Same as parse: the whole element becomes encoded.
   */
  public void read(DerReader reader) {
    parse(reader);
  }
}
