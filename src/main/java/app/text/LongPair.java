/*
 * Message of type 17 carrying two long values, written as the type byte followed by first and then
 * second.
 */
package app.text;

public class LongPair extends Message2 {
  public LongPair() {
    this.type = 17;
  }
  
  @Override
  public String toString() {
    return StringDecoder.decode("",
        281, 28, 41) + first
        + StringDecoder.decode("",
        309, 17, 90) + second + "";
  }

  public long first;
  public long second;

  @Override
  public void read(DataStream in) {
    this.first = in.readLong((int[]) null);
    this.second = in.readLong((int[]) null);
  }
  
  @Override
  public void write(DataStream out) {
    // The type tag comes before the fields here, but read takes only the two longs, so the stream
    // must already be past the tag when read is called.
    out.writeByte((byte) 17);
    out.writeLong(this.first);
    out.writeLong(this.second);
  }
  public LongPair(long first, long second) {
    this.type = 17;
    this.first = first;
    this.second = second;
  }
}
