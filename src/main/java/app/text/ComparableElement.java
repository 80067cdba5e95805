package app.text;

/** A value that can be copied and compared with a copy. */
public class ComparableElement {
  public byte[] value = new byte[0];

  public byte[] snapshot() {
    return value.clone();
  }

  /**
   * Compares contents, not identity; a null other never matches a non-null value.
   */
  public boolean matches(byte[] other) {
    return java.util.Arrays.equals(value, other);
  }
}
