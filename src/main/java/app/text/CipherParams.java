package app.text;

/** A range of legal sizes in bits: start to end in steps of step (0 = the one size start). */
public class CipherParams {
  public int start, end, step;

  /**
   * Sizes are in bits: 128 to 256 in steps of 64 allows 128, 192 and 256.
   */
  public CipherParams(int start, int end, int step) {
    this.start = start;
    this.end = end;
    this.step = step;
  }
}
