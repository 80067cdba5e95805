package app.text;

/** Key derivation parameters: salt, iteration count, key length, pseudo-random function. */
public class ReadState {
  /** The salt when it is given as octets. */
  public byte[] rawValue;
  public String data;
  public Salt value = new Salt();
  public Envelope2 pendingChunks = new Envelope2();
  public int code;
  public int position;
  /**
   * index and mark start at -1; the other counters start at zero.
   */
  public int index = -1;
  public int mark = -1;
  public Prf extra = new Prf();
  public Envelope2 doneChunks = new Envelope2();

  /** A salt given as text, written as an OCTET STRING. */
  public static class Salt {
    public String text = "";

    public void writeTo(BerEncoder encoder) {
      // The text is written as its UTF-8 octets.
      encoder.writeTlv(4, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
  }

  /** The pseudo-random function named by its object identifier. */
  public static class Prf {
    public String text = "";

    public void writeTo(BerEncoder encoder) {
      // Tag 48 opens a frame that holds only the identifier; endSequence closes it, so the two
      // calls stay paired.
      encoder.startFrame(48);
      encoder.writeOid(text);
      encoder.endSequence();
    }
  }
}
