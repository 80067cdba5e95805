package app.text;

/** A running cipher: process(in,off,len) ends the message, process(in,off,len,out,outOff) continues it. */
public interface BlockTransform {
  byte[] process(byte[] in, int off, int len) throws Exception;

  /**
   * Returns how many bytes were written to out.
   */
  int process(byte[] in, int off, int len, byte[] out, int outOff) throws Exception;
}
