/*
 * Keeps one long position for a node, writing it to the node's bytes through DataStream on encode
 * and reading it back from them on decode.
 */
package app.text;

public class ArrayPosition extends BaseNode {
  /**
   * Stays -1 until decode or a caller sets it.
   */
  public long position = -1;

  public ArrayPosition() {
    type = 0xd;
  }

  @Override
  public String toString() {
    String s = "";

    s += StringDecoder.decode("", 1160, 25, 116)+data.length;

    s += StringDecoder.decode("", 1185, 10, 93)+position+"";
    
    return s;
  }

  @Override
  public void decode() {
    // Reads the long from the start of data.
    position = new DataStream(data).readLong((int[]) null);
  }

  @Override
  public void encode() {
    DataStream dataStream = new DataStream();

    dataStream.writeLong(position);

    setData(dataStream.toByteArray());
  }
}
