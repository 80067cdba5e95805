/*
 * Serializes a type-24 packet holding a sequence number, a timestamp, a length-prefixed payload
 * and a 16-byte token. readFrom starts after the type byte that writeTo emits first.
 */
package app.text;

public class TimedPacket extends Message2
{
  @Override
  public String toString()
  {
    return StringCipher.decode("", 477, 22, 60) + this.sequence
        + StringCipher.decode("", 499, 17, 49) + this.timestamp
        + StringCipher.decode("", 516, 10, 8) + BytesFormatter.format(this.payload) + "";
  }

  public long sequence;
  public long timestamp;
  public byte[] payload;
  public byte[] token;

  public TimedPacket()
  {
    // Matches the type byte that writeTo emits.
    this.type = 24;
  }

  @Override
  public void readFrom(DataStream dataStream1)
  {
    this.sequence = dataStream1.readLong((int[])null);
    this.timestamp = dataStream1.readLong((int[])null);
    // payload is prefixed by its length as one unsigned byte
    int i = dataStream1.readByte() & 0xFF;
    this.payload = dataStream1.readBytes(i);
    this.token = dataStream1.readBytes(16);
  }

  @Override
  public void writeTo(DataStream dataStream1)
  {
    dataStream1.writeByte((byte)24);
    dataStream1.writeLong(this.sequence);
    dataStream1.writeLong(this.timestamp);
    // The length goes out as one byte and readFrom reads it back unsigned, so a length of 200 is
    // written as -56 and restored as 200.
    dataStream1.writeByte((byte)this.payload.length);
    dataStream1.writeBytes(this.payload);
    // readFrom reads back exactly 16 token bytes.
    dataStream1.writeBytes(this.token);
  }
}
