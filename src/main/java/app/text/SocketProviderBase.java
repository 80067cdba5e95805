/*
 * Declares the same three operations as the SocketProvider interface without implementing it. It
 * has no state, so each subclass supplies sockets, files and the reuse check itself.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** The base of the socket providers. */
public abstract class SocketProviderBase {
  public abstract DatagramSocket createSocket(InetAddress address, int port, boolean reuse) throws IOException;

  public abstract RandomAccessFile openFile(String filename, long size) throws IOException;

  public abstract boolean canReuseAddress(DatagramSocket socket);
}
