/*
 * Round-trips several wire encodings: a frame with a 3-byte length header, zero-terminated strings
 * in DataBuffer, QUIC variable-length integers checked against the RFC 9000 examples, and field
 * codecs over DataStream. It also checks stream id allocation in StreamTable and datagram exchange
 * through DefaultSocketProvider on loopback.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import nts.TripleValue;
import org.junit.Test;

public class FramingTest {

  private static byte[] hex(String s) {
    byte[] b = new byte[s.length() / 2];
    // Each pair of hex characters becomes one byte, and any odd trailing character is ignored.
    for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  @Test
  public void http2FrameRoundTripAndBadLength() {
    Frame f = new Frame();
    f.flags = 1;
    f.type = 4;
    f.count = 3;
    f.payload = new byte[] {9, 8, 7};
    byte[] bytes = f.toBytes();
    // The expected 12 bytes are the length 000003, then 01 (flags) and 04 (type), then the count 3
    // in four bytes, then the payload.
    assertArrayEquals(hex("000003010400000003090807"), bytes);
    Frame back = new Frame();
    back.fromBytes(bytes);
    assertEquals(3, back.seq);
    assertEquals(4, back.type);
    assertArrayEquals(f.payload, back.payload);
    // Setting the length byte to 9 claims more payload than the 3 bytes present, so fromBytes must
    // throw IllegalArgumentException.
    bytes[2] = 9;
    try {
      new Frame().fromBytes(bytes);
      fail("length past the data");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void terminatedStringNeedsItsZero() {
    DataBuffer b = new DataBuffer(new byte[] {'a', 'b', 0, 'c'});
    // The first call consumes "ab" and its zero. The second starts at 'c', finds no terminator,
    // and must raise CodeException.
    assertEquals("ab", b.terminatedString());
    try {
      b.terminatedString();
      fail("no terminator");
    } catch (CodeException expected) {
    }
  }

  @Test
  public void quicVarintsAndFrames() {
    // the variable-length integer examples of RFC 9000 A.1
    String[] enc = {"c2197c5eff14e88c", "9d7f3e7d", "7bbd", "25"};
    // The top two bits of the first byte choose the size: c2 (11) means 8 bytes, 9d (10) means 4,
    // 7b (01) means 2, and 25 (00) means 1.
    long[] val = {151288809941952652L, 494878333L, 15293L, 37L};
    for (int i = 0; i < enc.length; i++) {
      assertEquals(val[i], new DataStream(hex(enc[i])).readLong(null));
      DataStream out = new DataStream();
      out.writeLong(val[i]);
      assertArrayEquals(hex(enc[i]), out.toByteArray());
    }
    try {
      // The 9d prefix calls for four bytes but only two are present.
      new DataStream(hex("9d7f")).readLong(null);
      fail("truncated");
    } catch (CodeException expected) {
    }

    DataStream s = new DataStream();
    new TripleValue(4, 70000, 1).write(s);
    DataStream in = new DataStream(s.toByteArray());
    // The leading byte 4 is read by the caller before TripleValue.read takes the rest, and
    // afterwards nothing is left in the stream.
    assertEquals(4, in.readByte());
    TripleValue t = new TripleValue();
    t.read(in);
    assertEquals(70000, t.secondValue);
    assertEquals(0, in.size());
    LongValue lv = new LongValue();
    lv.value = 300;
    DataStream ls = new DataStream();
    lv.write(ls);
    DataStream lin = new DataStream(ls.toByteArray());
    // LongValue writes a leading byte 22 ahead of its value, and the caller consumes that byte
    // before read.
    assertEquals(22, lin.readByte());
    LongValue lb = new LongValue();
    lb.read(lin);
    assertEquals(300, lb.value);

    PageQuery q = new PageQuery();
    q.deadline = 90;
    q.offset = 5;
    q.pageSize = 20;
    q.writeFields();
    PageQuery r = new PageQuery();
    // The reader gets the writer's data array and must restore all three fields.
    r.setData(q.data);
    r.readFields();
    assertEquals(90, r.deadline);
    assertEquals(5, r.offset);
    assertEquals(20, r.pageSize);

    Packet p = new Packet();
    p.sequenceNumber = 3;
    p.payload = new byte[] {1, 2, 3};
    p.writeFields();
    Packet pb = new Packet();
    pb.setBuffer(p.buffer);
    pb.readFields();
    assertArrayEquals(p.payload, pb.payload);

    LongArrayBox box = new LongArrayBox();
    box.type = 0x80;
    box.timestamp = 1;
    box.values = new long[] {0x6B3343CFL, 1};
    DataStream vs = new DataStream();
    box.write(vs, new CodecState());
    LongArrayBox vn = new LongArrayBox();
    // Each side gets a fresh CodecState, and the type and both values must survive the trip.
    vn.read(new DataStream(vs.toByteArray()), new CodecState());
    assertArrayEquals(box.values, vn.values);
    assertEquals(0x80, vn.type);
  }

  @Test
  public void streamIdsFollowTheSideAndLimits() {
    StreamTable table = new StreamTable(new LogContext(true));
    // With a client limit of 1, the first stream gets id 0 and the second open returns null
    // instead of throwing.
    table.clientLimit = 1;
    Stream first = table.open(true, true);
    assertEquals(0, first.id);
    assertNull(table.open(true, true));
    assertEquals(first, table.find(0));
  }

  @Test
  public void socketProviderOnLoopback() throws Exception {
    DefaultSocketProvider p = new DefaultSocketProvider();
    InetAddress lo = InetAddress.getLoopbackAddress();
    // The third argument is true only for socket a, and canReuseAddress is asserted on that
    // socket. The 5-second timeout keeps receive from blocking the test forever.
    try (DatagramSocket a = p.createSocket(lo, 0, true); DatagramSocket b = p.createSocket(lo, 0, false)) {
      assertTrue(p.canReuseAddress(a));
      b.setSoTimeout(5000);
      a.send(new DatagramPacket(new byte[] {1, 2}, 2, lo, b.getLocalPort()));
      DatagramPacket got = new DatagramPacket(new byte[10], 10);
      b.receive(got);
      assertEquals(2, got.getLength());
    }
  }
}
