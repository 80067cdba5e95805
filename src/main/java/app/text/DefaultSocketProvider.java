/*
 * Creates datagram sockets and preallocated random-access files for callers through
 * SocketProvider.
 */
package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class DefaultSocketProvider extends SocketProviderBase implements SocketProvider {
    @Override
    public DatagramSocket createSocket(InetAddress address, int port, boolean reuse)
            throws IOException {
        try {
            // Creating the socket unbound lets the reuse-address option be set before bind,
            // because setting it after binding has no defined effect.
            DatagramSocket result = new DatagramSocket(null);
            result.setReuseAddress(reuse);
            result.bind(new InetSocketAddress(address, port));
            return result;
        } catch (Throwable t) {
            // Fall back to the plain bound constructor
            return new DatagramSocket(port, address);
        }
    }

    @Override
    public RandomAccessFile openFile(String filename, long size)
            throws IOException {
        RandomAccessFile result = new RandomAccessFile(filename, "");
        // Seeking to size and then setting the length leaves a file of exactly size bytes with its
        // pointer at the end.
        result.seek(size);
        result.setLength(size);
        return result;
    }

    @Override
    public boolean canReuseAddress(final DatagramSocket datagramSocket) {
        try {
            return datagramSocket.getReuseAddress();
        } catch (Throwable t) {
            // Reports false when the option cannot be read, for example on a closed socket.
            return false;
        }
    }
}
