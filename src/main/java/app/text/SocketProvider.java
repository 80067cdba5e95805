package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Opens the UDP sockets and the files that a transfer uses. */
public interface SocketProvider {
  /**
   * The two open methods declare IOException; canReuseAddress declares none and answers only by
   * its result.
   */
  DatagramSocket createSocket(InetAddress address, int port, boolean reuse) throws IOException;

  RandomAccessFile openFile(String filename, long size) throws IOException;

  boolean canReuseAddress(DatagramSocket socket);
}
