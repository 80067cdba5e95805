package app.text;

import java.util.Vector;

public class IntKeyedBlobMap {
  public Vector<Integer> keys = new Vector<>();
  public Vector<byte[]> values = new Vector<>();

  public byte[] lookup(int key) {
    for (int i = 0; i < this.keys.size(); ++i) {
      if (this.keys.get(i).intValue() == key) {
        return this.values.get(i);
      }
    }

    return null;
  }
}
