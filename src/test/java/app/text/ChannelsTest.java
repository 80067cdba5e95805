/*
 * Tests byte-stream and I/O helpers. ChunkedDecoder and Session3 rebuild length-prefixed messages
 * from partial reads, ByteWindow flushes the range it is handed, and Session3 writes to a real
 * loopback socket and refuses writes after finish. FileDataSource writes and measures a temporary
 * file, FileEntryCache drops an entry when its file's modification time changes, and FixedWriter
 * pads or cuts fields. MessageRelay forwards only when a listener is set.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class ChannelsTest {

  private static byte[] b(String s) {
    return s.getBytes();
  }

  @Test
  public void chunkedDecoderSplitsPrefixAndEndsAfterLength() {
    final List<String> got = new ArrayList<>();
    DecodeSource src = new DecodeSource() {
      @Override
      public void decode(byte[] data, Object target, Object owner) {
        got.add(new String(data));
      }
    };
    ChunkedDecoder d = new ChunkedDecoder("owner", src);
    // The two-byte prefix 00 05 arrives split, giving a length of 5. "ab" is passed on at once
    // without waiting for the rest, and the decoder closes only when "cde" completes the five
    // bytes.
    d.decode(new byte[] {0}, false);          // half of the length prefix
    d.decode(new byte[] {5, 'a', 'b'}, false);
    assertFalse(d.isClosed());
    d.decode(b("cde"), false);
    assertEquals(List.of("ab", "cde"), got);
    assertTrue(d.isClosed());
  }

  @Test
  public void byteWindowFlushesTheRangeItIsGiven() {
    final List<String> got = new ArrayList<>();
    ByteWindow w = new ByteWindow() {
      @Override
      public void flushBlock(byte[] array, int offset, int len) {
        got.add(new String(array, offset, len));
      }
    };
    // With 2 remaining, readInto takes the two bytes at offset 2 and flushes exactly that range,
    // "ab".
    w.setRemaining(2);
    assertEquals(2, w.readInto(b("xxab"), 2, 2));
    assertEquals(List.of("ab"), got);
  }

  /**
   * Records each delivery as host:port=text, so the tests can check both the payload and the
   * address it was tagged with.
   */
  static class Collect extends BaseNotifier {
    final List<String> got = new ArrayList<>();

    @Override
    public void deliver(byte[] data, String host, int port) {
      got.add(host + ":" + port + "=" + new String(data));
    }
  }

  @Test
  public void session3ReassemblesAndDropsBadLength() {
    Collect sink = new Collect();
    Session3 s = new Session3(null, null, sink);
    s.host = "127.0.0.1";
    s.port = 9;
    // Session3 uses a 4-byte big-endian prefix. {0,0,0} and then {3,'x'} complete the length 3 and
    // the first body byte, and "yz" completes "xyz".
    s.accumulate(new byte[] {0, 0, 0}, false);          // truncated prefix
    s.accumulate(new byte[] {3, 'x'}, false);           // truncated body
    assertTrue(sink.got.isEmpty());
    s.accumulate(b("yz"), false);
    assertEquals(List.of("127.0.0.1:9=xyz"), sink.got);
    // 0xFF000000 read as an int is negative, so the message is dropped along with the byte after
    // it, and the buffers are emptied.
    s.accumulate(new byte[] {(byte) 0xFF, 0, 0, 0, 1}, false);  // negative length
    assertEquals(1, sink.got.size());
    assertTrue(s.buffers.isEmpty());
    // Two complete frames in one read must both be delivered, in order.
    s.accumulate(new byte[] {0, 0, 0, 1, 'a', 0, 0, 0, 1, 'b'}, false);  // two messages in one read
    assertEquals(List.of("127.0.0.1:9=xyz", "127.0.0.1:9=a", "127.0.0.1:9=b"), sink.got);
  }

  @Test
  public void session3FlushesOnLoopbackAndRefusesAfterClose() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        Socket peer = server.accept()) {
      Session3 s = new Session3(null, null, new Collect());
      // The socket is set directly. After flush, pending must be empty, and the loop reads until
      // all 5 bytes arrive because a single read may return fewer.
      s.socket = client;
      s.pending.append(b("hello"));
      s.flush();
      assertEquals(0, s.pending.size);
      byte[] in = new byte[5];
      InputStream is = peer.getInputStream();
      for (int n = 0; n < 5; ) n += is.read(in, n, 5 - n);
      assertArrayEquals(b("hello"), in);
      // After finish, a write must raise CodeException with alert code 302.
      s.finish(false, false);
      try {
        s.write(in, 0, 5);
        fail("closed channel");
      } catch (CodeException e) {
        assertEquals(302, e.alertCode);
      }
    }
  }

  @Test
  public void fileDataSourceWritesFileAndStream() throws Exception {
    File f = File.createTempFile("fds", ".bin");
    f.deleteOnExit();
    FileDataSource fds = new FileDataSource(null, null);
    fds.randomFile = new RandomAccessFile(f, "rw");
    // The range of 3 bytes from offset 1, "bcd", is written and then the trailing "!", giving a
    // 4-byte file.
    fds.writeToFile(b("abcdef"), 1, 3, b("!"));
    fds.closeFile();
    assertArrayEquals(b("bcd!"), Files.readAllBytes(f.toPath()));
    fds.filePath = f.getPath();
    assertEquals(4, fds.getFileLength());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Only the 2-byte range "xy" reaches the stream. The fourth argument, 1, adds nothing here.
    fds.writeOut(b("xyz"), 0, 2, 1, out);
    assertArrayEquals(b("xy"), out.toByteArray());
    fds.filePath = f.getPath() + ".missing";
    try {
      // A path that does not exist must raise CodeException with alert code 303.
      fds.getFileLength();
      fail("missing file");
    } catch (CodeException e) {
      assertEquals(303, e.alertCode);
    }
  }

  @Test
  public void fileEntryCacheDropsEntryWhenFileChanges() throws Exception {
    File f = File.createTempFile("certs", ".pem");
    f.deleteOnExit();
    FileEntryCache cache = new FileEntryCache();
    Vector<Certificate> list = new Vector<>();
    cache.putList(f.getPath(), list);
    assertSame(list, cache.getCachedList(f.getPath()));
    // The setLastModified result is asserted so that a file system refusing the change cannot make
    // the null check below pass or fail for the wrong reason.
    assertTrue(f.setLastModified(f.lastModified() + 60000));
    assertNull(cache.getCachedList(f.getPath()));
    assertNull(cache.getCachedList("other"));
  }

  @Test
  public void fixedWriterPadsAndCuts() {
    FixedWriter w = new FixedWriter();
    // "abc" in width 5 is left-padded to "  abc", "abcdef" in width 4 is cut to "abcd" (keeping
    // the leading characters), and 42 in width 4 with '0' becomes "0042".
    w.writePadded("abc", 5, ' ');
    w.writePadded("abcdef", 4, '*');
    w.writeIntPadded(42, 4, '0');
    assertEquals("  abcabcd0042", new String(w.out.toByteArray()));
  }

  @Test
  public void messageRelayForwardsToListener() {
    MessageRelay relay = new MessageRelay();
    relay.notifyListener(1, "x", "y");                    // no listener: nothing happens
    final List<String> got = new ArrayList<>();
    // The lambda ignores the category, so only the code and the text are checked.
    relay.listener = (code, text, category) -> got.add(code + text);
    relay.notifyListener(7, "up", "ignored");
    assertEquals(1, got.size());
    assertTrue(got.get(0).startsWith("7") && got.get(0).endsWith("up"));
  }
}
