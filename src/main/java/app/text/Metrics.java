package app.text;

/** Counters and limits, with defaults applied where values are unset. */
public class Metrics {

  public int limit = Integer.MAX_VALUE;

  public int delay = 0;

  public int size;

  public int retries;

  public long offset = 0;

  /** {@inheritDoc} */
  @Override public String toString() {
    return StringCipher.decode("", 785, 15, 65) + limit
        + StringCipher.decode("", 800, 16, 6) + delay
        + StringCipher.decode("", 816, 10, 12) + size
        + StringCipher.decode("", 826, 14, 86) + retries + "";
  }

  /** Total adjusted by the delay and size, using defaults when they are zero. */
  public long adjustedTotal(final long total) {
    return getDelay() + Math.max(4 * (0 == size ? 166 : size), 1) + total;
  }

  /** Returns the delay, or 333 when it is zero. */
  public int getDelay() {
    return 0 == delay ? 333 : delay;
  }
}
