/*
 * Input stream that gzip-compresses another stream as it is read: any initial bytes go into the
 * compressor first, then reads pull 4096-byte chunks from the source until compressed output
 * appears. Compressed bytes move from the shared output buffer into buffer, and read hands them
 * out from bufferPos up to bufferLength.
 */
package app.text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompressingStream extends InputStream {
  public InputStream source = null;
  public boolean eof = false;
  public ByteArrayOutputStream compressed = new ByteArrayOutputStream();
  public byte[] buffer = EmptyBytes.EMPTY;
  public int bufferLength = 0;
  public int bufferPos = 0;
  public GZIPOutputStream gzipOut = null;

  public GzipCompressingStream(byte[] data, InputStream data_stm) {
    this.source = data_stm;

    try {
      this.gzipOut = new GZIPOutputStream(this.compressed);
      // Exceptions here are ignored; if the compressor could not be created, gzipOut stays null.
      if (data != null && data.length > 0) {
        this.gzipOut.write(data, 0, data.length);
      }
    } catch (Exception ignored) {}
  }

  @Override
  public int available() throws IOException {
    // Adds the compressed bytes already buffered to the source's own estimate of its unread bytes.
    int length = remaining() + this.source.available();

    if (length <= 0) {
      return 0;
    }

    return length;
  }

  @Override
  public void close() throws IOException {
    this.source.close();
    this.source = null;
  }

  @Override
  public int read() throws IOException {
    if (remaining() == 0) {
      fillBuffer();
      if (remaining() == 0) {
        return -1;
      }
    }

    int value = buffer[bufferPos++] & 255;

    return value;
  }

  // Reads the source until compressed bytes are available; each handed-out chunk
  // is followed by a fresh gzip stream writing into the reset output buffer.
  public final void fillBuffer() throws IOException {
    if (this.eof) {
      return;
    }

    // Deflate may hold small inputs back, so the loop keeps reading until the compressed buffer is
    // non-empty or the source ends.
    while(remaining() == 0) {
      int length = 4096;
      byte[] buffer = new byte[length];

      int read = this.source.read(buffer, 0, length);
      if (read <= 0) {
        // Finishing writes the remaining compressed data and the gzip trailer, so the last chunk
        // taken below includes them.
        this.gzipOut.finish();
        this.gzipOut.close();
        this.eof = true;
      } else {
        gzipOut.write(buffer, 0, read);
      }

      if (this.compressed.size() > 0) {
        this.buffer = compressed.toByteArray();
        this.bufferPos = 0;
        this.bufferLength = this.buffer.length;
        // The same gzip stream keeps writing into this buffer, so resetting it stops bytes from
        // being handed out twice.
        this.compressed.reset();
      }
      if (this.eof) {
        break;
      }
    }
  }

  public final int remaining() {
    return bufferLength - bufferPos;
  }

  @Override
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int read = 0;
    while (read < len) {
      if (remaining() == 0) {
        fillBuffer();
      }

      if (remaining() == 0) {
        break;
      }

      int count = Math.min(len - read, remaining());
      System.arraycopy(this.buffer, this.bufferPos, b, off + read, count);

      read += count;

      this.bufferPos += count;
    }

    // At end of data a request for bytes returns -1, while a zero-length request returns 0.
    return read == 0 && len > 0 ? -1 : read;
  }
}
