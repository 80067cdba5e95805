package app.text;

public class BufferPair {
  public Envelope2 outputBuffer = new Envelope2();
  public ContextHolder inputBuffer = new ContextHolder();

  public BufferPair() {
    byte[] empty = ByteArrays.EMPTY;
  }
}
