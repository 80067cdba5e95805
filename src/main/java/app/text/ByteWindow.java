package app.text;

public class ByteWindow {
  public ByteAccumulator buffer = new ByteAccumulator();
  public int remaining;
  public int position;

  public ByteWindow() {
    this.reset();
  }

  public void reset() {
    this.buffer.clear();
    this.remaining = 0;
    this.position = 0;
  }

  public void setRemaining(int len) {
    this.remaining = len;
  }

  public void flushBlock(byte[] array, int offset, int len) {}

  public int readInto(byte[] out, int offset, int length) {
    int end = offset;
    int left = length;
    // The input is appended first, so the loop's length checks already include it; with remaining
    // 0 the loop never runs and 0 is returned while the bytes stay buffered.
    this.buffer.append(java.util.Arrays.copyOfRange(out, offset, offset + length), length);

    while (this.remaining > 0 && left > 0) {
      // not enough buffered data for a whole block: take the rest as consumed
      if (this.remaining > this.buffer.content.length() - this.position) {
        end += left;
        break;
      }
      // Example: empty buffer, remaining 4, 10 bytes in; two passes consume 4 each, flushing
      // blocks at positions 0 and 4, then the last 2 bytes are short of a block and count as
      // consumed, so 10 is returned.
      int consumed = this.remaining + left + this.position - this.buffer.content.length();
      end += consumed;
      left -= consumed;
      int blockLength = this.remaining;
      this.flushBlock(this.buffer.getBytes(), this.position, blockLength);
      this.position += blockLength;
    }

    return end - offset;
  }
}
