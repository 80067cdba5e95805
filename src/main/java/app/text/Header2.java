package app.text;

/**
 * One BER element read incrementally: the tag and length octets first, then the content.
 * Each read step takes the input and an offset and returns the offset it reached; the
 * element is complete once its content is all there. Subclasses read their members in
 * one of the content steps and end with one of the finishing steps.
 */
public class Header2 {
  /** The tag written (and expected). */
  public int tag;
  /** The tag as some subclasses name it. */
  public int tagValue;
  /** The identifier octet read. */
  public int type;
  /** The content length read (-1 while unknown). */
  public int length = -1;
  /** The content length, as the list readers name it. */
  public int limit;
  /** How many octets the tag and length took. */
  public int headerLength;
  /** The content octets, once complete. */
  public byte[] content;
  public byte[] data;
  public byte[] value;
  public boolean complete;
  public boolean finished;
  public boolean done;
  public boolean present;
  public boolean parsed;
  public boolean tagged;
  public boolean constructed;
  /** Indefinite length: the content ends with two zero octets. */
  public boolean streaming;

  private boolean headerDone;
  private int contentStart;

  public void setConstructed(boolean constructed) {
    this.constructed = constructed;
  }

  public void setEnabled(boolean enabled) {
    this.present = enabled;
  }

  /** The unsigned octet at the offset, or -1 past the end. */
  public int readAt(byte[] data, int offset) {
    return offset >= 0 && offset < data.length ? data[offset] & 0xFF : -1;
  }

  // ---- read steps: the header, then parseContent -> readBody -> decode -> parse -> finish

  public int read(byte[] data, int offset) {
    // A complete element takes no more octets and returns the offset unchanged.
    if (complete || finished || done) {
      syncFlags();
      return offset;
    }
    if (!headerDone) {
      offset = readTagAndLength(data, offset);
      // Partial header: the caller's offset comes back, so the same octets are read again once
      // more data is there.
      if (!headerDone) return offset;
    }
    int next = parseContent(data, offset);
    syncFlags();
    return next;
  }

  public int readHeader(byte[] data, int offset) {
    return read(data, offset);
  }

  public int encode(byte[] data, int offset) {
    return read(data, offset);
  }

  public int readFrom(byte[] data, int offset) {
    return read(data, offset);
  }

  /**
   * Until the header is in, each content step goes back to read; after that it passes on to the
   * next step, ending in finish.
   */
  public int parseContent(byte[] data, int offset) {
    if (!headerDone) return read(data, offset);
    return readBody(data, offset);
  }

  public int readBody(byte[] data, int offset) {
    if (!headerDone) return read(data, offset);
    return decode(data, offset);
  }

  public int decode(byte[] data, int offset) {
    if (!headerDone) return read(data, offset);
    return parse(data, offset);
  }

  public int parse(byte[] data, int offset) {
    if (!headerDone) return read(data, offset);
    return finish(data, offset);
  }

  public int decodeBody(byte[] data, int offset) {
    return finish(data, offset);
  }

  public int readContent(byte[] data, int offset) {
    return finish(data, offset);
  }

  public int writeTo(byte[] data, int offset) {
    return finish(data, offset);
  }

  /** Hook run on the content of a complete element. */
  public void decode() {
  }

  /** Hook run on the content of a complete element. */
  public void readFrom() {
  }

  /**
   * Ends the element at the offset: takes any content octets that the members left unread,
   * or waits for them.
   */
  public final int finish(byte[] data, int offset) {
    // With no header read, the element is marked complete at once and takes no octets.
    if (!headerDone) {
      markComplete();
      return offset;
    }
    int end;
    if (streaming) {
      // Indefinite length: the content ends where the members stopped; the two zero octets after
      // it are passed over only if both are present.
      end = offset;
      content = java.util.Arrays.copyOfRange(data, contentStart, end);
      if (end + 1 < data.length && data[end] == 0 && data[end + 1] == 0) end += 2;
    } else {
      end = contentStart + length;
      // The members read past the declared length.
      if (offset > end) throw new CodeException(446, "content overruns its length");
      // Content not all there yet: wait, returning the offset unchanged.
      if (data.length < end) return offset;
      content = java.util.Arrays.copyOfRange(data, contentStart, end);
    }
    this.data = content;
    this.value = content;
    // The hooks run only after content is set and before the element is marked complete.
    decode();
    readFrom();
    markComplete();
    return end;
  }

  /** Whether the content of this element goes on at the offset. */
  public boolean hasMore(byte[] data, int offset) {
    if (offset >= data.length) return false;
    // Before the header, or with indefinite length, content is assumed to go on while input
    // remains.
    return !headerDone || streaming || offset < contentStart + length;
  }

  /** The identifier octet at the offset, or -1. */
  public int peekTag(byte[] data, int offset) {
    return readAt(data, offset);
  }

  private void markComplete() {
    complete = finished = done = present = true;
    parsed = true;
  }

  private void syncFlags() {
    if (complete || finished || done) markComplete();
  }

  private int readTagAndLength(byte[] data, int offset) {
    int pos = offset;
    if (pos >= data.length) return offset;
    int first = data[pos++] & 0xFF;
    // High tag number form: tag octets continue while bit 8 is set; only the first octet is kept
    // in type.
    if ((first & 0x1F) == 0x1F) {
      do {
        if (pos >= data.length) return offset;
      } while ((data[pos++] & 0x80) != 0);
    }
    if (pos >= data.length) return offset;
    int lb = data[pos++] & 0xFF;
    int len;
    boolean indefinite = false;
    if (lb < 0x80) {
      len = lb;
    } else if (lb == 0x80) {
      // 0x80 marks indefinite length; length stays -1.
      len = -1;
      indefinite = true;
    } else {
      int n = lb & 0x7F;
      // At most four length octets, so the length fits an int; for example 0x82 0x01 0x00 gives
      // 256.
      if (n > 4) throw new CodeException(446, "length too long");
      if (pos + n > data.length) return offset;
      len = 0;
      for (int i = 0; i < n; i++) len = (len << 8) | (data[pos++] & 0xFF);
      // A four-octet length with its top bit set wraps negative, for example 0x84 0x80 0x00 0x00
      // 0x00.
      if (len < 0) throw new CodeException(446, "length too long");
    }
    // Fields change only once every header octet is present, so a partial header leaves the state
    // as it was.
    type = first;
    constructed = (first & 0x20) != 0;
    streaming = indefinite;
    length = len;
    limit = len;
    headerLength = pos - offset;
    contentStart = pos;
    headerDone = true;
    return pos;
  }

  // ---- write steps: writeTo -> encode -> write

  public void writeTo(ByteWriter writer) {
    encode(writer);
  }

  public void encode(ByteWriter writer) {
    write(writer);
  }

  public void write(ByteWriter writer) {
    // An explicit tag takes precedence over the identifier octet read; null content is written as
    // empty.
    writer.write(content == null ? new byte[0] : content, tag != 0 ? tag : type);
  }
}
