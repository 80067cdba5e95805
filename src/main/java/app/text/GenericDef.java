package app.text;

/** A certificate kept as its encoding; a leading version INTEGER is passed over. */
public class GenericDef {
  public byte[] encoded;

  public void parse(DerReader reader) {
    while (reader.hasMore() && reader.peekTag() == 2) reader.skipInteger();
    encoded = reader.readBytes();
  }
}
