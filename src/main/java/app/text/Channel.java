/*
 * Tracks a channel's sequence counter and its active cipher state, which select forks from a
 * shared registry by index and send uses to write payloads.
 */
package app.text;

public class Channel {
  public int index;
  public RecordCipherState current;
  public boolean started = false;
  public long sequence = 0;

  public long nextSequence() {
    // Post-increment returns the current value before advancing, so the first call after reset
    // yields 0.
    return this.sequence++;
  }

  public void reset() {
    this.started = true;
    this.sequence = 0;
  }

  public void send(byte[] bytes)
      throws DataException {
    RecordCipherState s = this.current;
    s.writer.write(RecordCipherState.nonce(s.counter), bytes);
    s.lastPayload = bytes;
  }

  public void select(int i)
      throws Exception {
    RecordCipherState cipherState = (RecordCipherState) RecordCipherState.registry.get(new Integer(i));
    this.current = (cipherState == null) ? null : cipherState.fork();
  }
}
