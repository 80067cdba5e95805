package app.text;

/** A random generator of the data provider; generate(n) gives n bytes of the current provider's. */
public abstract class RandomSource2 {
  public abstract void fill(byte[] bytes);

  public static byte[] generate(int length) throws DataException {
    byte[] bytes = new byte[length];
    // Takes the generator from the shared DataProvider.instance on every call.
    DataProvider.instance.getRecord(null).fill(bytes);
    return bytes;
  }
}
