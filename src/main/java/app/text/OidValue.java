package app.text;

/** Password-based encryption parameters: salt and iteration count. */
public class OidValue {
  /**
   * Only fields; nothing here checks the identifier's form or the range of value.
   */
  public String oid;
  public int value;
}
