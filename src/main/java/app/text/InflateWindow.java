package app.text;

import java.util.Arrays;

/**
 * The compressing side of DEFLATE: the data to compress comes in {@link #pending} (from
 * {@link #readPos} to {@link #writeEnd}) and is moved into the 64 KiB {@link #window};
 * {@link #readHeader(boolean)} finds repeats through the hash chains {@link #head} and
 * {@link #prev}, and {@link #codes} writes them as fixed-code blocks to {@link #input}.
 * {@link #blockType}: 0 more data to come, 1 finish asked, 2 finished, 3 flush asked.
 */
public class InflateWindow implements Source {
  public byte[] window = new byte[65536];
  /**
   * 16384 hash buckets; -1 (0xFFFF once masked) marks an empty bucket or the end of a chain.
   */
  public short[] head = new short[16384];
  /**
   * One link per window position, to the previous position with the same hash.
   */
  public short[] prev = new short[65536];
  public int start;
  public int windowPos;
  public byte[] pending = new byte[0];
  public int readPos;
  public int writeEnd;
  public int blockType;
  public long totalIn;
  public PendingBuffer input = new PendingBuffer();
  public Codes codes = new Codes();

  public InflateWindow() {
    Arrays.fill(head, (short) -1);
    Arrays.fill(prev, (short) -1);
  }

  private int hash(int pos) {
    // Hash of three octets, so pos needs two more octets after it; for example 0x41 0x42 0x43
    // gives 0x10C03 & 16383 = 3075.
    int h = ((window[pos] & 0xFF) << 10) ^ ((window[pos + 1] & 0xFF) << 5) ^ (window[pos + 2] & 0xFF);
    return h & 16383;
  }

  /**
   * Turns the window from {@link #start} into literals and repeats. With {@code keepLookahead}
   * it stops 257 octets short of the end, so that later data can still extend a repeat.
   * @return whether anything is waiting to be written as a block
   */
  public boolean readHeader(boolean keepLookahead) {
    // Stopping 257 short leaves at least 258 octets from start, the longest repeat.
    int stop = keepLookahead ? windowPos - 257 : windowPos;
    while (start < stop && !codes.isFull()) {
      int best = 0;
      int bestDist = 0;
      // Repeats run from 3 to 258 octets; near the end, max is what remains.
      int max = Math.min(258, windowPos - start);
      if (max >= 3) {
        int h = hash(start);
        // The mask undoes the sign of the short, so positions up to 65535 come back intact.
        int cand = head[h] & 0xFFFF;
        // Following at most 128 candidates per position bounds the search, at the cost of missing
        // some longer repeats.
        int chain = 128;
        // Candidates more than 32768 back are beyond the largest distance.
        while (cand != 0xFFFF && start - cand <= 32768 && cand < start && chain-- > 0) {
          int n = 0;
          while (n < max && window[cand + n] == window[start + n]) n++;
          if (n > best) {
            best = n;
            bestDist = start - cand;
            // No longer repeat is possible, so the search stops.
            if (n == max) break;
          }
          cand = prev[cand] & 0xFFFF;
        }
      }
      int step = best >= 3 ? best : 1;
      if (best >= 3) codes.addRepeat(best, bestDist);
      else codes.addLiteral(window[start] & 0xFF);
      // Every position passed over is linked into the chains, including those inside a repeat, so
      // later searches can find them.
      for (int i = 0; i < step; i++, start++) {
        // Three octets are needed to hash.
        if (start + 2 < windowPos) {
          int h = hash(start);
          prev[start] = head[h];
          head[h] = (short) start;
        }
      }
    }
    return !codes.isEmpty();
  }

  /** The symbols of the block being built, written with the fixed codes. */
  public static class Codes {
    private final int[] lengths = new int[65536];
    private final int[] distances = new int[65536];
    private int n;

    boolean isFull() {
      // 65536 symbols fill a block; the search then stops so that the block can be written.
      return n == lengths.length;
    }

    boolean isEmpty() {
      return n == 0;
    }

    void addLiteral(int b) {
      lengths[n] = b;
      distances[n++] = 0;
    }

    void addRepeat(int length, int distance) {
      lengths[n] = length;
      distances[n++] = distance;
    }

    /** Writes the block, the last one when {@code last}. */
    public void decode(PendingBuffer out, boolean last) {
      out.writeBits(last ? 1 : 0, 1);
      // Block type 1: the fixed Huffman codes.
      out.writeBits(1, 2);
      for (int i = 0; i < n; i++) {
        if (distances[i] == 0) {
          writeSymbol(out, lengths[i]);
        } else {
          writeLength(out, lengths[i]);
          writeDistance(out, distances[i]);
        }
      }
      // Symbol 256 ends the block.
      writeSymbol(out, 256);
    }

    public void flushCodes() {
      n = 0;
    }

    private static void writeCode(PendingBuffer out, int code, int len) {
      // Huffman codes go out most significant bit first while writeBits packs from the least, so
      // the code is reversed into the low len bits.
      out.writeBits(BitUtils.reverse(code << (16 - len)), len);
    }

    private static void writeSymbol(PendingBuffer out, int s) {
      // Fixed codes: 0-143 take 8 bits from 0x30, 144-255 take 9 bits from 0x190, 256-279 take 7
      // bits from 0, and 280-287 take 8 bits from 0xC0.
      if (s < 144) writeCode(out, 0x30 + s, 8);
      else if (s < 256) writeCode(out, 0x190 + s - 144, 9);
      else if (s < 280) writeCode(out, s - 256, 7);
      else writeCode(out, 0xC0 + s - 280, 8);
    }

    private static void writeLength(PendingBuffer out, int length) {
      // 258 must use symbol 285 with no extra bits; symbol 284 covers only up to 257.
      if (length == 258) {
        writeSymbol(out, 285);
        return;
      }
      int code = 0;
      int base = 3;
      int extra = 0;
      for (int c = 0; c < 28; c++) {
        // For example, length 13 gives code 9 (symbol 266), base 13 and one extra bit of value 0.
        int e = c < 8 ? 0 : (c - 4) / 4;
        int b = c < 8 ? 3 + c : ((4 + (c % 4)) << e) + 3;
        if (b > length) break;
        code = c;
        base = b;
        extra = e;
      }
      writeSymbol(out, 257 + code);
      if (extra > 0) out.writeBits(length - base, extra);
    }

    private static void writeDistance(PendingBuffer out, int dist) {
      int code = 0;
      int base = 1;
      int extra = 0;
      for (int c = 0; c < 30; c++) {
        int e = c < 4 ? 0 : (c - 2) / 2;
        // For example, distance 6 gives code 4, base 5 and one extra bit of value 1.
        int b = c < 4 ? 1 + c : ((2 + (c % 2)) << e) + 1;
        if (b > dist) break;
        code = c;
        base = b;
        extra = e;
      }
      // Fixed distance codes are plain 5-bit numbers, reversed like the others.
      writeCode(out, code, 5);
      if (extra > 0) out.writeBits(dist - base, extra);
    }
  }
}
