/*
 * Builds BER-encoded bytes in one growing buffer, writing each primitive value as tag, length and
 * content. Constructed values are opened with startFrame, which writes only the tag and pushes a
 * record onto a linked stack of open frames. Every write adds its byte count to each open frame
 * through addToFrames. When endFrame pops a frame, the length octets are computed from that total
 * and spliced in directly after the frame's tag. Frames must be closed innermost first, and endSet
 * or endSequence fail if the innermost frame has a different tag.
 */
package app.text;

public class BerEncoder extends Attribute2 {

  public ByteBuilder buffer = new ByteBuilder();

  /**
   * Innermost open frame. Its next link leads outward, and null means no frame is open.
   */
  public LinkedRecord top = null;

  public void endSet() {
    // Tag 49 is the only tag this method accepts for the innermost frame. Tag 48 belongs to
    // endSequence.
    if (top != null && top.startIndex != 49) {
      throw new CodeException(null, 445,
          Messages.getMessage("", 1758, 34, 27));
    }
    endFrame();
  }

  public void writeOid(String oid) {
    // Each entry must parse as a long, or the whole call fails. Octet 0 packs the first two arcs
    // as 40*a+b, masked to eight bits.
    String[] entries = StringUtil.split(oid, "", true, false);
    long[] octets = new long[entries.length];
    for (int i = 0; i < entries.length; i++) {
      try {
        octets[i] = Long.parseLong(entries[i]);
      } catch (Exception e) {
        throw new CodeException(null, 445,
            Messages.getMessage("", 1831, 33, 108) + oid + "");
      }
    }

    ByteBuilder outBuffer = new ByteBuilder(256);

    // the first two arcs share one octet
    outBuffer.append((byte) (octets[0] * 40 + octets[1] & 0xFF));

    // remaining arcs in base 128, high bit set on all but the last octet
    for (int i = 2; i < octets.length; i++) {
      long value = octets[i];
      // For 113549, a climbs to 16384. This emits 6|0x80=0x86, then 119|0x80=0xF7, and then
      // 13=0x0D.
      long a = 1;

      while (a * 128 <= value) {
        a *= 128;
      }

      while (a >= 128) {
        long multiple = value / a;
        byte octet = (byte) (multiple | 128);
        outBuffer.append(octet);
        value -= multiple * a;
        a /= 128;
      }
      byte octet = (byte) (value & 255);
      outBuffer.append(octet);
    }

    writeTlv(6, outBuffer.toBytes());
  }

  /**
   * Throws when no frame is open. Otherwise it pops the top frame and closes it using the byte
   * count held in endTime.
   */
  public void endFrame() {
    if (top == null) {
      throw new CodeException(null, 446,
          Messages.getMessage("", 1683, 36, 48));
    }
    LinkedRecord previous = top;
    top = previous.next;
    // Here two zero octets are appended and counted, and no length is inserted.
    if (previous.startTime == -1L) {
      buffer.append(new byte[2]);
      addToFrames(2);
    } else {
      // endIndex is the buffer position just after the frame's tag.
      byte[] length = encodeLength(previous.endTime);
      int index = previous.endIndex;
      ByteBuilder output = buffer;
      int upper = output.size;
      output.append(length);
      // move the frame content right and insert the length octets after the tag
      if (index >= 0 && index < output.size) {
        byte[] internal = output.bytes;

        // The append has already grown the buffer, so shifting the content right by the length's
        // size stays inside the array.
        System.arraycopy(internal, index, internal, index + length.length, upper - index);
        System.arraycopy(length, 0, internal, index, length.length);
      }
      // Only enclosing frames remain on the stack, and they grow by the inserted length octets.
      addToFrames(length.length);
    }
  }

  public void writeTime(String timeString) {
    // A 13-character string takes tag 23, and any other length takes tag 24.
    if (timeString.length() == 13) {
      writeTlv(23, StringUtil.hexToBytes(timeString));
    } else {
      writeTlv(24, StringUtil.hexToBytes(timeString));
    }
  }

  public void writeInteger(int value) {
    byte[] output = null;
    long l = value;

    byte[] buffer = new byte[16];
    if (l < 0L) {
      for (int i = 0; i < 8; i++) {
        buffer[i] = (byte) (int) (l >> (7 - i) * 8 & 0xFFL);
      }

      // skip leading 0xFF octets that are not needed to keep the sign
      int index = 0;
      int countRed = 0;
      // The loop stops before a 0xFF whose following octet has a clear top bit. For -129 (FF..FF
      // 7F), six octets are skipped, leaving FF 7F. For -1, a single FF remains.
      while (index < 7 && buffer[index] == (byte) 0xFF) {
        index++;
        if ((buffer[index] & 0x80) != 128) {
          break;
        }
        countRed++;
      }

      output = StringUtil.copyRange(buffer, countRed, 8 - countRed);
    } else if (l < 128L) {
      output = new byte[1];
      output[0] = (byte) (int) (l & 0xFFL);
    } else {
      // For 200, the octet C8 lands at 8, a zero is placed at 7, and the two bytes 00 C8 are
      // copied.
      int index = 8;

      while (l > 0L) {
        buffer[index--] = (byte) (int) (l & 0xFFL);
        l >>= 8;
      }

      // leading zero keeps a positive value from reading as negative
      if ((buffer[index + 1] & 0x80) != 0) {
        buffer[index--] = 0;
      }
      output = StringUtil.copyRange(buffer, index + 1, 8 - index);
    }

    writeTlv(2, output);
  }

  public void startFrame(int tag) {
    buffer.append((byte) (tag & 0xFF));
    // The tag byte is counted only by enclosing frames, because the new frame is pushed after the
    // call.
    addToFrames(1);

    LinkedRecord newTop = new LinkedRecord();
    if (top == null) {
      top = newTop;
    } else {
      newTop.next = top;
      top = newTop;
    }
    top.startIndex = tag;
    newTop.endIndex = buffer.size;
  }

  public void writeBytes(byte[] value) {
    buffer.append(value);
    addToFrames(value.length);
  }

  /**
   * Returns true when every character is a letter, a digit or one of the listed symbols. An empty
   * string yields true.
   */
  public static boolean isPrintable(String value) {
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);

      if ((c < 'a' || c > 'z') && (c < 'A' || c > 'Z') && (c < '0' || c > '9') && c != ' ' && c != '\''
          && c != '(' && c != ')' && c != '+' && c != ',' && c != '.' && c != '/' && c != ':' && c != '=' && c != '?'
          && c != '-' && c != '*' && c != '&' && c != '@' && c != '_') {
        return false;
      }
    }

    return true;
  }

  public final byte[] encodeLength(long value) {
    byte[] output;
    if (value < 128L) {
      output = new byte[1];
      output[0] = (byte) (int) (value & 0xFFL);
    } else {
      // long form: count octet followed by the length octets
      byte[] buffer = new byte[9];
      int index = 8;
      while (value > 0L) {
        buffer[index--] = (byte) (int) (value & 0xFFL);
        value >>= 8;
      }

      // For 300, octets 01 2C fill positions 7 and 8, and the count octet 0x82 goes at 6.
      buffer[index] = (byte) (8 - index | 0x80);
      output = StringUtil.copyRange(buffer, index, 9 - index);
    }
    return output;
  }

  public void writeTlv(int tag, byte[] value) {
    buffer.append((byte) (tag & 0xFF));
    addToFrames(1);
    byte[] length = encodeLength(value.length);
    buffer.append(length);
    addToFrames(length.length);
    buffer.append(value);
    addToFrames(value.length);
  }

  /**
   * Every open frame, not only the innermost one, counts each written byte toward its own length.
   */
  public final void addToFrames(int length) {
    LinkedRecord node = top;
    while (node != null) {
      node.endTime += length;
      node = node.next;
    }
  }

  public void writeBitString(int tag, byte[] value) {
    // leading octet: number of unused bits
    byte[] output = new byte[value.length + 1];
    output[0] = 0;
    System.arraycopy(value, 0, output, 1, value.length);
    writeTlv(tag, output);
  }

  public void endSequence() {
    // Closing with no open frame skips this check and fails in endFrame.
    if (top != null && top.startIndex != 48) {
      throw new CodeException(null, 445,
          Messages.getMessage("", 1719, 39, 54));
    }
    endFrame();
  }

  public void writeTagged(int tag, byte[] value) {
    writeTlv(tag, value);
  }

  /**
   * Succeeds only when the innermost frame is a SEQUENCE.
   */
  public void finishFrame() {
    endSequence();
  }

  public void writeInt(int value) {
    writeInteger(value);
  }

  public void writePrimitive(int tag, int value) {
    // The integer TLV always has a one-octet tag and a one-octet length. Dropping its first two
    // bytes leaves the content, so 5 gives 02 01 05 and then 05.
    BerEncoder integer = new BerEncoder();
    integer.writeInteger(value);
    byte[] tlv = integer.buffer.toBytes();
    byte[] content = StringUtil.copyRange(tlv, 2, tlv.length - 2);
    writeTlv(tag, content);
  }
}
