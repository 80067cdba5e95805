/*
 * Base for transforms whose subclasses supply reset, feed and finish; the methods here run those
 * steps and keep the finish result in lastOutput.
 */
package app.text;

public abstract class TransformBase implements EncoderHandle {
  public int blockCount = 0;
  public byte[] lastOutput = new byte[0];
  public byte[] output, lastDigest;
  public int outputBits;

  static {
    StringDecoder.decode("", 0, 3, 117);
    StringDecoder.decode("", 3, 4, 87);
    StringDecoder.decode("", 7, 6, 98);
    StringDecoder.decode("", 13, 6, 40);
    StringDecoder.decode("", 19, 6, 39);
    StringDecoder.decode("", 25, 6, 120);
  }

  @Override
  public boolean isReady() {
    return true;
  }

  public abstract void reset() throws DataException;

  public abstract void feed(byte[] buffer, int start, int length) throws DataException;

  public abstract byte[] finish() throws DataException;

  public byte[] transform(byte[] input) throws DataException {
    int length = input.length;

    // Resetting first makes each call independent of earlier feeds.
    reset();
    feed(input, 0, length);

    this.lastOutput = finish();
    // The caller receives a clone, so changing it leaves lastOutput unchanged.
    byte[] output = this.lastOutput.clone();

    return output;
  }

  @Override
  public int processInto(byte[] input, int inputOffset, int inputLength, byte[] output, int outputOffset) throws DataException {
    // Input passes through unchanged: it is fed, then copied to output when output is non-null,
    // with no reset or finish.
    feed(input, inputOffset, inputLength);

    if (output != null) {
      System.arraycopy(input, inputOffset, output, outputOffset, inputLength);
    }

    return inputLength;
  }

  @Override
  public byte[] processCopy(byte[] input, int inputOffset, int inputLength) throws DataException {
    feed(input, inputOffset, inputLength);

    this.lastOutput = finish();

    // The returned array is a copy of the input slice, while the finish result is kept only in
    // lastOutput.
    byte[] output = new byte[inputLength];
    System.arraycopy(input, inputOffset, output, 0, inputLength);

    return output;
  }
}
