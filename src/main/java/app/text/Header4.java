package app.text;

/** Signature parameters: hash and mask algorithms [0] [1], salt length [2], trailer [3]. */
public class Header4 {
  public Envelope2 firstEnvelope;
  public Envelope2 secondEnvelope;
  public Envelope2 first;
  public Envelope2 second;
  public int limit = 20;
  public Integer number;
  public String label;
}
