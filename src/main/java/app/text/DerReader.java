/*
 * Reads DER with a cursor and a stack of end offsets, so each read stays within the innermost
 * entered element, or the array at top level. header parses the identifier and length without
 * moving the cursor, and each reader then sets pos past what it consumes. enter stops at the
 * content start, while readValue and readBytes go past the whole element. begin and end keep a
 * separate stack of positions for capturing raw encodings. Expected tags are compared with the
 * first identifier octet only.
 */
package app.text;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Pulls DER elements from a byte array. Entering a constructed element pushes its end;
 * leaving goes to that end and pops it (leaving with nothing entered does nothing).
 * {@link #readTag()} and {@link #peekTag()} look at the next identifier without moving.
 */
public class DerReader {
  private final byte[] data;
  private int pos;
  /**
   * End offsets of the entered elements, with the innermost on top.
   */
  private final Deque<Integer> ends = new ArrayDeque<>();
  private final Deque<Integer> marks = new ArrayDeque<>();
  /**
   * lastLength and lastEnd are set by every header parse, not only by enter.
   */
  private int lastLength;

  public DerReader(byte[] data) {
    this.data = data;
  }

  // ---- looking

  public int peekTag() {
    if (pos >= limit()) throw new CodeException(446, "no more elements");
    return data[pos] & 0xFF;
  }

  public int readTag() {
    return peekTag();
  }

  public int peekByte() {
    // Checks against the end of the array, not the end of the current element.
    if (pos >= data.length) throw new CodeException(446, "unexpected end of data");
    return data[pos] & 0xFF;
  }

  public byte readByte() {
    if (pos >= limit()) throw new CodeException(446, "unexpected end of data");
    return data[pos++];
  }

  public boolean hasMore() {
    return pos < limit();
  }

  public boolean hasNext() {
    return hasMore();
  }

  /** The octets at the given distance from the position. */
  public byte[] peek(int offset, int length) {
    int from = pos + offset;
    // Bounded by the array, not by the entered element.
    if (from < 0 || from + length > data.length) throw new CodeException(446, "unexpected end of data");
    return Arrays.copyOfRange(data, from, from + length);
  }

  /** The content length of the element entered last. */
  public int readLength() {
    return lastLength;
  }

  // ---- going in and out

  public void enter() {
    enterElement(-1);
  }

  public void enter(int tag) {
    enterElement(tag);
  }

  public void open(int tag) {
    enterElement(tag);
  }

  public void expect(int tag) {
    enterElement(tag);
  }

  public void expectTag(int tag) {
    enterElement(tag);
  }

  public void leave() {
    leaveElement();
  }

  public void exit() {
    leaveElement();
  }

  public void close() {
    leaveElement();
  }

  public void closeSet() {
    leaveElement();
  }

  public void closeEntry() {
    leaveElement();
  }

  public void endSequence() {
    leaveElement();
  }

  public void endConstructed() {
    leaveElement();
  }

  public void readEnd() {
    leaveElement();
  }

  public void finish() {
    leaveElement();
  }

  public void leaveTagged() {
    leaveElement();
  }

  /** Marks the position. */
  public void begin() {
    marks.push(pos);
  }

  /** The octets from the last mark to the position. */
  public byte[] end() {
    if (marks.isEmpty()) return new byte[0];
    int from = marks.pop();
    // Math.max yields an empty array if the position is before the mark.
    return Arrays.copyOfRange(data, from, Math.max(from, pos));
  }

  // ---- reading whole elements

  /** The next element's content octets. */
  public byte[] readValue() {
    int[] h = header(-1);
    // Moves to the content start plus its length, while readBytes keeps the identifier and length
    // octets too.
    pos = h[1] + h[2];
    return Arrays.copyOfRange(data, h[1], h[1] + h[2]);
  }

  /** The next element's whole encoding. */
  public byte[] readContent() {
    return readBytes();
  }

  public byte[] readPayload() {
    return readValue();
  }

  public byte[] readKey() {
    return readValue();
  }

  /** The next element's whole encoding. */
  public byte[] readBytes() {
    int start = pos;
    int[] h = header(-1);
    pos = h[1] + h[2];
    return Arrays.copyOfRange(data, start, pos);
  }

  public byte[] readPrefix() {
    return readBytes();
  }

  public void skip() {
    readBytes();
  }

  public void skipElement() {
    readBytes();
  }

  public void skipValue() {
    readBytes();
  }

  public void skipInteger() {
    header(2);
    // lastEnd is the end of the INTEGER whose header was just parsed.
    pos = lastEnd;
  }

  /** Moves on by the given number of octets. */
  public void skip(int count) {
    if (pos + count > limit()) throw new CodeException(446, "unexpected end of data");
    pos += count;
  }

  public int readInt() {
    int[] h = header(2);
    if (h[2] < 1 || h[2] > 4) throw new CodeException(446, "integer out of range");
    pos = h[1] + h[2];
    // Reads signed two's complement, so 02 01 FF gives -1 and 02 02 00 80 gives 128.
    return new BigInteger(Arrays.copyOfRange(data, h[1], h[1] + h[2])).intValue();
  }

  public boolean readBoolean() {
    int[] h = header(1);
    if (h[2] != 1) throw new CodeException(446, "bad boolean");
    pos = h[1] + 1;
    // Any non-zero octet is true.
    return data[h[1]] != 0;
  }

  public String readOid() {
    int[] h = header(6);
    pos = h[1] + h[2];
    return oidText(data, h[1], h[2]);
  }

  /** The next element as text: an OBJECT IDENTIFIER in dotted form, any other as UTF-8. */
  public String readString() {
    int tag = peekTag();
    // Tag 6 is OBJECT IDENTIFIER.
    if (tag == 6) return readOid();
    return new String(readValue(), StandardCharsets.UTF_8);
  }

  static String oidText(byte[] b, int off, int len) {
    if (len == 0) throw new CodeException(446, "empty object identifier");
    StringBuilder sb = new StringBuilder();
    long v = 0;
    boolean first = true;
    for (int i = off; i < off + len; i++) {
      // Stops when another 7-bit shift would push bits out of the long.
      if ((v >>> 56) != 0) throw new CodeException(446, "object identifier arc too large");
      v = (v << 7) | (b[i] & 0x7F);
      if ((b[i] & 0x80) == 0) {
        if (first) {
          // The first subidentifier packs two arcs as 40*a+b, with a at most 2. For example, 06 03
          // 2A 86 48 reads 42 as 1.2, then 0x86 0x48 as 6*128+72 = 840, giving 1.2.840.
          long a = v < 80 ? v / 40 : 2;
          sb.append(a).append('.').append(v - a * 40);
          first = false;
        } else {
          sb.append('.').append(v);
        }
        v = 0;
      } else if (i == off + len - 1) {
        // A last octet that still has its continuation bit set leaves an arc unfinished.
        throw new CodeException(446, "truncated object identifier");
      }
    }
    return sb.toString();
  }

  // ---- internals

  private int lastEnd;

  private int limit() {
    return ends.isEmpty() ? data.length : ends.peek();
  }

  private void enterElement(int tag) {
    // The cursor goes to the content start, and the content end becomes the new limit.
    int[] h = header(tag);
    pos = h[1];
    ends.push(h[1] + h[2]);
  }

  private void leaveElement() {
    if (ends.isEmpty()) return;
    // Jumps to the element's end, skipping whatever part of it was not read.
    pos = ends.pop();
  }

  /** Reads the identifier and length at the position: {tag, content start, content length}. */
  private int[] header(int expected) {
    int limit = limit();
    int p = pos;
    if (p >= limit) throw new CodeException(446, "unexpected end of data");
    int tag = data[p++] & 0xFF;
    if (expected >= 0 && tag != expected)
      throw new CodeException(446, "tag " + tag + " where " + expected + " was expected");
    // In the high-tag-number form the tag number continues in octets with bit 8 set. These are
    // skipped, and the returned tag stays the first octet.
    if ((tag & 0x1F) == 0x1F) {
      while (true) {
        if (p >= limit) throw new CodeException(446, "unexpected end of data");
        if ((data[p++] & 0x80) == 0) break;
      }
    }
    if (p >= limit) throw new CodeException(446, "unexpected end of data");
    int lb = data[p++] & 0xFF;
    int len;
    if (lb < 0x80) {
      len = lb;
    } else {
      int n = lb & 0x7F;
      // Indefinite length (0x80, not allowed in DER) and lengths of more than four octets are
      // refused. Four octets with the top bit set come out negative and are refused below.
      if (n == 0 || n > 4) throw new CodeException(446, "unsupported length form");
      if (p + n > limit) throw new CodeException(446, "unexpected end of data");
      len = 0;
      for (int i = 0; i < n; i++) len = (len << 8) | (data[p++] & 0xFF);
      if (len < 0) throw new CodeException(446, "bad length");
    }
    // The content must fit inside the enclosing element, or inside the array at top level.
    if (p + len > limit) throw new CodeException(446, "element overruns its container");
    lastLength = len;
    lastEnd = p + len;
    return new int[] {tag, p, len};
  }
}
