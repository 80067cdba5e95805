package app.text;

/** Bit helpers for the Huffman codes. */
public class BitUtils {
  /** The low 16 bits of the value in reverse order. */
  public static int reverse(int value) {
    // Shifting first puts bit 0 at bit 16, which the 32-bit reverse moves to bit 15, e.g. 0x0001
    // gives 0x8000.
    return Integer.reverse(value << 16) & 0xFFFF;
  }
}
