package app.text;

import java.nio.charset.StandardCharsets;

/** Collects octets, one char per octet, and hands them back as bytes. */
public class ByteAccumulator {
    public StringBuilder content = new StringBuilder();

    public void append(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            // Masking keeps each char in 0-255, so the ISO-8859-1 encoding in getBytes gives back
            // the same bytes.
            content.append((char) (data[i] & 0xFF));
        }
    }

    public byte[] getBytes() {
        return content.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    public void clear() {
        content.setLength(0);
    }
}
