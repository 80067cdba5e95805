/*
 * Decodes DEFLATE blocks from a BitReader into a 32 KiB ring window, from which read hands out
 * octets. Each read call inflates until the window holds unread output or the last block ends; at
 * the end it aligns to a byte and runs readTrailer once. Decoding state (current trees, stored
 * octets left, a pending copy) lives in fields, so a block or a long copy can span several read
 * calls. readBytes and readFully take byte-aligned octets that follow the compressed data.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

/**
 * Inflates a raw DEFLATE stream (stored, fixed and dynamic Huffman blocks) read from
 * {@link #in}. Subclasses read what comes before the data in {@link #readHeader()} and what
 * comes after it in {@link #readTrailer()}.
 */
public class InputFilter2 extends InputStream {
  /**
   * Indexed by length symbol minus 257: symbol 266 gives base 13 plus 1 extra bit, so 13 or 14.
   */
  private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
      35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
  private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
      3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
  /**
   * Indexed by distance code: code 4 gives base 5 plus 1 extra bit, so 5 or 6.
   */
  private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
      257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
  private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
      7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
  /**
   * The order in which the 19 code-length code lengths appear in a dynamic block header.
   */
  private static final int[] CL_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

  /** The compressed input. */
  public InputStream in;
  /** The stream closed with this one when it is owned. */
  public InputStream source;
  /** The transform between the input and the inflater. */
  public NoPadding stream;
  /**
   * When set, close also closes source.
   */
  public boolean closeSource;
  public boolean closed;
  /** Compressed octets taken outside the blocks (header and trailer). */
  public long count;

  private final BitReader bits;
  private final OutputWindow window = new OutputWindow(32768);
  /**
   * Null while inside a stored block; that is how inflateSome tells stored blocks from Huffman
   * ones.
   */
  private HuffmanDecoder literals;
  private HuffmanDecoder distances;
  private int storedLeft;
  private boolean lastBlock;
  private boolean inBlock;
  private boolean ended;
  private boolean trailerRead;
  /**
   * A length/distance pair not yet fully copied, kept across calls.
   */
  private int copyLength;
  private int copyDistance;

  public InputFilter2(InputStream in, NoPadding transform, int bufferSize) {
    this.in = in;
    this.source = in;
    this.stream = transform;
    this.bits = new BitReader(in);
  }

  public void setOwnsStream(boolean owns) {
    this.closeSource = owns;
  }

  /** Reads what precedes the compressed data. */
  public void readHeader() throws IOException {
  }

  /** Reads what follows the compressed data. */
  public void readTrailer() throws IOException {
  }

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    int n = read(one, 0, 1);
    return n <= 0 ? -1 : one[0] & 0xFF;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (closed) throw new IOException("stream closed");
    if (len == 0) return 0;
    // bytesWritten counts octets in the window not yet handed out.
    while (window.bytesWritten == 0) {
      if (ended) {
        if (!trailerRead) {
          trailerRead = true;
          bits.alignToByte();
          readTrailer();
        }
        return -1;
      }
      inflateSome();
    }
    int n = Math.min(len, window.bytesWritten);
    // The oldest unread octet sits bytesWritten places behind writePos, wrapped by the mask.
    int from = (window.writePos - window.bytesWritten) & window.mask;
    for (int i = 0; i < n; i++) b[off + i] = window.window[(from + i) & window.mask];
    window.bytesWritten -= n;
    return n;
  }

  /** Takes n octets after the compressed data. */
  public byte[] readBytes(int n) throws IOException {
    byte[] b = new byte[n];
    readFully(b, 0, n);
    return b;
  }

  public void readFully(byte[] b, int off, int len) throws IOException {
    // Starts at the next byte boundary after the compressed data and reads through the bit reader,
    // not in.
    bits.alignToByte();
    int done = 0;
    while (done < len) {
      int r = bits.readBytes(b, off + done, len - done);
      if (r <= 0) throw new IOException("unexpected end of stream");
      done += r;
    }
    // Only these octets are counted; block data is not.
    count += len;
  }

  @Override
  public void close() throws IOException {
    if (!closed) {
      if (closeSource) source.close();
      closed = true;
    }
  }

  private void inflateSome() {
    // Stops while fewer than 258 slots are free, so the longest copy never overwrites unread
    // output.
    while (!ended && window.size - window.bytesWritten >= 258) {
      if (copyLength > 0) {
        copy();
        continue;
      }
      if (!inBlock) {
        if (lastBlock) {
          ended = true;
          return;
        }
        startBlock();
        continue;
      }
      if (literals == null) {
        if (storedLeft == 0) {
          inBlock = false;
          continue;
        }
        // Stored data goes straight into the window, limited to the free space; a short read ends
        // with an error.
        int n = window.readFrom(bits, Math.min(storedLeft, window.size - window.bytesWritten));
        if (n <= 0) throw new CodeException(101, "compressed data is truncated");
        storedLeft -= n;
        continue;
      }
      int symbol = literals.decode(bits);
      if (symbol < 0) throw new CodeException(101, "compressed data is truncated");
      if (symbol < 256) {
        put((byte) symbol);
      } else if (symbol == 256) {
        inBlock = false;
      } else {
        // Symbols 257 to 285 give lengths; a distance code must follow.
        int li = symbol - 257;
        if (li >= 29) throw new CodeException(101, "bad length code");
        copyLength = LENGTH_BASE[li] + bits.readBits(LENGTH_EXTRA[li]);
        int ds = distances == null ? -1 : distances.decode(bits);
        if (ds < 0 || ds >= 30) throw new CodeException(101, "bad distance code");
        copyDistance = DIST_BASE[ds] + bits.readBits(DIST_EXTRA[ds]);
        // The window is 32768 octets, so farther distances cannot be served.
        if (copyDistance > window.size) throw new CodeException(101, "distance too far back");
      }
    }
  }

  private void put(byte b) {
    window.window[window.writePos] = b;
    window.writePos = (window.writePos + 1) & window.mask;
    window.bytesWritten++;
  }

  private void copy() {
    while (copyLength > 0) {
      // Copies one octet at a time, so overlaps repeat: distance 1 and length 5 writes the last
      // octet five times.
      put(window.window[(window.writePos - copyDistance) & window.mask]);
      copyLength--;
    }
  }

  private void startBlock() {
    // Header bits: one last-block flag, then a two-bit type (0 stored, 1 fixed, 2 dynamic, 3
    // rejected).
    lastBlock = bits.readBits(1) == 1;
    int type = bits.readBits(2);
    inBlock = true;
    if (type == 0) {
      bits.alignToByte();
      int len = bits.readBits(16);
      int nlen = bits.readBits(16);
      // NLEN must be LEN's one's complement: LEN 5 needs NLEN 0xFFFA.
      if ((len ^ 0xFFFF) != nlen) throw new CodeException(101, "stored block length does not match");
      literals = null;
      distances = null;
      storedLeft = len;
    } else if (type == 1) {
      byte[] lit = new byte[288];
      // The fixed literal/length code uses code lengths 8, 9, 7 and 8 over these four symbol
      // ranges; all 32 distance codes are 5 bits.
      for (int i = 0; i < 288; i++) lit[i] = (byte) (i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8);
      byte[] dist = new byte[32];
      java.util.Arrays.fill(dist, (byte) 5);
      literals = new HuffmanDecoder(lit);
      distances = new HuffmanDecoder(dist);
    } else if (type == 2) {
      readDynamicTrees();
    } else {
      throw new CodeException(101, "bad block type");
    }
  }

  private void readDynamicTrees() {
    // Counts of literal/length codes (257 to 288), distance codes (1 to 32) and code-length codes
    // (4 to 19).
    int hlit = bits.readBits(5) + 257;
    int hdist = bits.readBits(5) + 1;
    int hclen = bits.readBits(4) + 4;
    byte[] cl = new byte[19];
    for (int i = 0; i < hclen; i++) cl[CL_ORDER[i]] = (byte) bits.readBits(3);
    HuffmanDecoder lengths = new HuffmanDecoder(cl);
    // Both trees' lengths are read as one run, so a repeat may cross from literals into distances.
    byte[] all = new byte[hlit + hdist];
    int i = 0;
    while (i < all.length) {
      int sym = lengths.decode(bits);
      if (sym < 0) throw new CodeException(101, "compressed data is truncated");
      if (sym < 16) {
        all[i++] = (byte) sym;
        continue;
      }
      int repeat;
      byte value = 0;
      if (sym == 16) {
        if (i == 0) throw new CodeException(101, "repeat with no previous length");
        value = all[i - 1];
        // Symbol 16 repeats the previous length 3 to 6 times; 17 writes 3 to 10 zeros, 18 writes
        // 11 to 138.
        repeat = 3 + bits.readBits(2);
      } else if (sym == 17) {
        repeat = 3 + bits.readBits(3);
      } else {
        repeat = 11 + bits.readBits(7);
      }
      // A repeat may not run past hlit plus hdist entries.
      if (i + repeat > all.length) throw new CodeException(101, "code lengths overrun");
      while (repeat-- > 0) all[i++] = value;
    }
    literals = new HuffmanDecoder(java.util.Arrays.copyOfRange(all, 0, hlit));
    distances = new HuffmanDecoder(java.util.Arrays.copyOfRange(all, hlit, all.length));
  }
}
