/*
 * Checks the project's deflate classes against java.util.zip. ZlibInputStream must inflate
 * Deflater output at levels 0, 1 and 9, and must reject a changed checksum, a bad header and
 * truncation. DeflateReader is driven by hand through its InflateWindow, and its raw deflate
 * output must inflate back to the input. MinHeap and HuffmanNode must build code lengths that form
 * a complete prefix code. GzipCompressingStream output must be readable by GZIPInputStream.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import org.junit.Test;

public class CompressionTest {

  private static byte[] sample(int n) {
    Random r = new Random(7);
    byte[] b = new byte[n];
    // A fixed seed of 7 makes the data repeatable. In each 700-byte stretch the first 350 bytes
    // cycle the 21-character phrase and the rest are random, so 0 to 349 are text, 350 to 699 are
    // noise, and 700 is text again.
    for (int i = 0; i < n; i++) b[i] = (byte) (i % 700 < 350 ? "some text, repeated. ".charAt(i % 21) : r.nextInt(256));
    return b;
  }

  private static byte[] zlib(byte[] data, int level) {
    Deflater d = new Deflater(level);
    d.setInput(data);
    d.finish();
    // Twice the input plus 64 bytes leaves room even for level 0 stored blocks, so one deflate
    // call emits the whole stream.
    byte[] out = new byte[data.length * 2 + 64];
    int n = d.deflate(out);
    return Arrays.copyOf(out, n);
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[1000];
    // Stops on a return of 0 as well as -1.
    for (int n; (n = in.read(buf, 0, buf.length)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }

  @Test
  public void zlibStreamInflatesWhatJavaUtilZipMakes() throws IOException {
    byte[] data = sample(100_000);
    for (int level : new int[] {0, 1, 9}) {
      byte[] z = zlib(data, level);
      assertArrayEquals("level " + level, data, readAll(new ZlibInputStream(new ByteArrayInputStream(z), true)));
    }
  }

  @Test
  public void zlibStreamRejectsBadChecksumHeaderAndTruncation() throws IOException {
    byte[] z = zlib(sample(5000), 6);
    byte[] bad = z.clone();
    // A zlib stream ends with its Adler-32 trailer, so flipping the last byte breaks only the
    // checksum, and the failure must come while reading.
    bad[bad.length - 1] ^= 1;
    try {
      readAll(new ZlibInputStream(new ByteArrayInputStream(bad), true));
      fail("checksum");
    } catch (CodeException expected) {
    }
    byte[] header = z.clone();
    // Byte 1 is FLG, and CMF*256+FLG must be a multiple of 31, so flipping its low bit breaks the
    // header check. The constructor itself must throw, so the header is read at construction.
    header[1] ^= 1;
    try {
      new ZlibInputStream(new ByteArrayInputStream(header), true);
      fail("header check");
    } catch (IOException expected) {
    }
    try {
      // Half a stream may fail either as CodeException or as IOException.
      readAll(new ZlibInputStream(new ByteArrayInputStream(Arrays.copyOf(z, z.length / 2)), true));
      fail("truncated");
    } catch (CodeException | IOException expected) {
    }
  }

  @Test
  public void deflateReaderMakesWhatInflaterReads() throws Exception {
    byte[] data = sample(200_000);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DeflateReader reader = new DeflateReader(out::write);
    InflateWindow w = (InflateWindow) reader.input;
    int fed = 0;
    // The loop runs until blockType is 2 and the window's input is at its end, and the guard fails
    // the test instead of spinning forever.
    for (int guard = 0; w.blockType != 2 || !w.input.atEnd(); guard++) {
      // Whenever the window is drained, up to 4096 more bytes go into pending by resetting readPos
      // and writeEnd. blockType is set to 1 once the last chunk is in.
      if (w.readPos == w.writeEnd && fed < data.length) {
        int n = Math.min(4096, data.length - fed);
        w.pending = Arrays.copyOfRange(data, fed, fed + n);
        w.readPos = 0;
        w.writeEnd = n;
        fed += n;
        if (fed == data.length) w.blockType = 1;
      }
      reader.readChunk();
      if (guard > 100_000) fail("no end");
    }
    // Inflater(true) expects raw deflate with no zlib header or trailer, so that is the form
    // DeflateReader must emit. The 10 spare bytes would expose any extra output.
    Inflater inf = new Inflater(true);
    inf.setInput(out.toByteArray());
    byte[] back = new byte[data.length + 10];
    int n = inf.inflate(back);
    assertEquals(data.length, n);
    assertArrayEquals(data, Arrays.copyOf(back, n));
    // The input is half repeated text, so a working compressor must get below three quarters of
    // the input size.
    assertEquals(true, out.size() < data.length * 3 / 4);
  }

  @Test
  public void huffmanLengthsFromMinHeapFillTheCode() {
    // Tracing the merges: 1+5=6, 6+9=15, 12+13=25, 15+16=31, 25+31=56 and 45+56=101. Symbol 5
    // (weight 45) therefore sits at depth 1, and the zero-weight symbol 6 gets no code.
    short[] freq = {5, 9, 12, 13, 16, 45, 0, 1};
    MinHeap heap = new MinHeap(freq, freq.length);
    while (heap.size > 1) {
      HuffmanNode a = heap.extractMin();
      HuffmanNode b = heap.extractMin();
      heap.array[heap.size++] = new HuffmanNode(a, b);
      // Appending the merged node and then sifting down every internal node from size/2-1 back to
      // 0 rebuilds the whole heap.
      for (int i = heap.size / 2 - 1; i >= 0; --i) heap.siftDown(i);
    }
    byte[] lengths = new byte[freq.length];
    heap.extractMin().writeCode(lengths, 0);
    double kraft = 0;
    // A Kraft sum of exactly 1 means the lengths form a complete prefix code.
    for (byte l : lengths) if (l > 0) kraft += Math.pow(2, -l);
    assertEquals(1.0, kraft, 1e-9);
    assertEquals(1, lengths[5]);
    assertEquals(0, lengths[6]);
    try {
      // With only one nonzero frequency the heap cannot build a tree, and the constructor must
      // raise CodeException.
      new MinHeap(new short[] {0, 3}, 2);
      fail("one symbol");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void gzipStreamIsReadByGzipInputStream() throws IOException {
    byte[] data = sample(30_000);
    GzipCompressingStream gz = new GzipCompressingStream(null, new ByteArrayInputStream(data));
    byte[] packed = readAll(gz);
    // After the end of the stream, a further read must return -1.
    assertEquals(-1, gz.read(new byte[1], 0, 1));
    assertArrayEquals(data, readAll(new GZIPInputStream(new ByteArrayInputStream(packed))));
  }
}
