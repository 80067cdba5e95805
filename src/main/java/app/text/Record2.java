package app.text;

/**
 * A QUIC long-header packet: the first octet ({@code type}, {@code kind} or {@code keyType}
 * as the subclasses name it) and a packet number ({@code tag}) at the end of the header.
 */
public class Record2 {
  public int type;
  public int kind;
  public int keyType;
  public long tag;
  public int encodedLength;
  public int offset;
  public int size;

  /** The packet number, in as many octets as the low two bits of the flags say. */
  public void readBody(DataStream stream, int start, int flags) {
    // The low two bits give one to four octets; flags with low bits 2 read three.
    int n = (flags & 3) + 1;
    long v = 0;
    // Big-endian; start is not used.
    for (int i = 0; i < n; i++) v = (v << 8) | (stream.readByte() & 0xFF);
    tag = v;
  }

  public void writeBody(DataStream stream, int start, int flags) {
    stream.writeNumber(tag, (flags & 3) + 1);
  }

  public void appendExtra(StringBuilder sb) {
    // The three fields are ORed, so only their combined bits show.
    sb.append(' ').append(Integer.toHexString(type | kind | keyType));
  }

  public int length() {
    return encodedLength;
  }

  public void read(DataStream stream, CodecState state) {
  }

  public void write(DataStream stream, CodecState state) {
  }

  public void readFrom(DataStream stream, BoxContext context) {
  }

  public void writeTo(DataStream stream, BoxContext context) {
  }
}
