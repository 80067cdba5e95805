package app.text;

/** A running cipher with an authentication tag. */
public interface TaggedBlockTransform {
  /**
   * The tag length is fixed by the implementing cipher, not by this interface.
   */
  byte[] getTag();

  void setExpectedTag(byte[] tag);
}
