package app.text;

/**
 * An HTTP/3 frame: its type (named type, kind, typeId, version or count by the subclasses)
 * and its payload; the subclasses turn the payload into fields and back.
 */
public class BaseNode {
  public long type;
  public long kind;
  public long typeId;
  public long version;
  public long count;
  public byte[] data = new byte[0];
  public byte[] buffer = new byte[0];
  public long[] items = new long[0];

  public void setData(byte[] payload) {
    // data and buffer are the same array, not a copy.
    data = buffer = payload;
  }

  public void setBuffer(byte[] payload) {
    setData(payload);
  }

  /**
   * These hooks do nothing here; the subclasses override them.
   */
  public void decode() {
  }

  public void encode() {
  }

  public void readFields() {
  }

  public void writeFields() {
  }

  public void computeChecksum() {
  }

  public void refresh() {
  }

  public void computeValue() {
  }

  public void persistState() {
  }
}
