package app.text;

/** The literal/length code of a block being decoded. */
public class Tree {
  /**
   * Null until assigned. Nothing in this class creates the decoder.
   */
  public HuffmanDecoder decoder;
}
