package app.text;

/** A data processor: processInto continues, processCopy ends the data. */
public interface EncoderHandle {
  boolean isReady();

  int processInto(byte[] in, int off, int len, byte[] out, int outOff) throws DataException;

  /**
   * processCopy ends the data, so every earlier piece must go through processInto first.
   */
  byte[] processCopy(byte[] in, int off, int len) throws DataException;
}
