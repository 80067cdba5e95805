package app.text;

/** A [2] certificate choice: the attribute certificate and its signature algorithm. */
public class TaggedDef {
  /**
   * Both fields are created with the object, so neither is null until reassigned.
   */
  public Message message = new Message();
  public DigestEntry signed = new DigestEntry();
}
