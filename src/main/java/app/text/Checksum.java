/*
 * Keeps a checksum as a long that mirrors the node's data bytes: computeChecksum reads value out
 * of data, and refresh writes value back into data.
 */
package app.text;

/**
 * represents a checksum value
 *
*/
public class Checksum extends BaseNode {
  /**
   * Stays -1 until computeChecksum reads it from data or a caller sets it.
   */
  public long value = -1;

  public Checksum() {
    super( );
    kind = 7L;
  }

@Override
  public String toString()
  {
    String s = Messages.get( "", 1119, 22, 93 ) + data.length + Messages.get( "", 1141, 19, 11 ) + value + "";
        
    return "" + s;
  }

@Override
  public void computeChecksum()
  {
    DataStream ds = new DataStream(data);
    value = ds.readLong((int[]) null);
  }

@Override
  public void refresh()
  {
    DataStream ds = new DataStream();
    ds.writeLong(value);

    setData(ds.toByteArray());
  }

}
