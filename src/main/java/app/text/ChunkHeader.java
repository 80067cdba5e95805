/*
 * Header with a byte payload: reading and writing both run the inherited header routine, then the
 * payload, then the body, and record in encodedLength how many stream bytes that took. toString
 * prints the header fields, the payload and the tag.
 */
package app.text;

public class ChunkHeader extends KeyHeader {
  public byte[] payload = EmptyBytes.EMPTY;

  public ChunkHeader(long type) {
    // One specific type value selects kind 0xD0; every other value gives 0xC0.
    this.kind = (type == 1798521807L) ? 0xD0 : 0xC0;
    setTimestamp(type);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(StringDecoder.decode("", 109, 14, 123));
    appendTo(sb);
    sb.append(StringDecoder.decode("", 123, 8, 30) + BytesFormatter.format(this.payload) + "");
    sb.append(StringDecoder.decode("", 131, 8, 2) + this.tag + "");
    appendExtra(sb);
    return sb.toString();
  }

  @Override
  public int length() {
    return 0;
  }

  @Override
  public void readFrom(DataStream stream, BoxContext ctx) {
    int start = stream.position;
    readFrom(stream);
    // The payload length comes as a variable-length number just before the payload bytes.
    int field_length = (int)stream.readVarLong(null);
    this.payload = stream.readBytes(field_length);
    readBody(stream, start, ctx.readFlags);
    this.encodedLength = stream.position - start;
  }

  @Override
  public void writeTo(DataStream stream, BoxContext ctx) {
    int start = stream.position;
    writeTo(stream);
    stream.writeBytes(this.payload);
    writeBody(stream, start, ctx.writeFlags);
    this.encodedLength = stream.position - start;
  }
}
