package app.text;

/** A QUIC frame: its type and its fields read from and written to a {@link DataStream}. */
public class Message2 {
  public int type;
  public int tag;

  /**
   * read and write only forward to readFrom and writeTo, which do nothing here.
   */
  public void read(DataStream stream) {
    readFrom(stream);
  }

  public void readFrom(DataStream stream) {
  }

  public void write(DataStream stream) {
    writeTo(stream);
  }

  public void writeTo(DataStream stream) {
  }
}
