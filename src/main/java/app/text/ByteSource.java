/*
 * Holds encoded key bytes in data; isEmpty treats null and zero length alike, and concat joins up
 * to five arrays in order, skipping nulls.
 */
package app.text;

import java.io.ByteArrayOutputStream;

/** Key or seed material: the encoded key in data. */
public class ByteSource {
  public byte[] data = new byte[0];

  public boolean isEmpty() {
    return data == null || data.length == 0;
  }

  public static byte[] concat(byte[] a, byte[] b, byte[] c, byte[] d, byte[] e) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] x : new byte[][] {a, b, c, d, e})
      if (x != null) out.write(x, 0, x.length);
    return out.toByteArray();
  }
}
