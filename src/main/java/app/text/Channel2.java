package app.text;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket channel base of Session3, ChunkedDecoder and FileDataSource: sends on its socket and
 * calls the event hooks, which subclasses override.
 */
public class Channel2 implements SslEventListener {
    public final Object lock = new Object();
    public Object owner;
    public Object target;
    public Socket socket;
    public String host = "";
    public int port;
    public int mode;
    public int requestedMode;
    public long size;
    public int state;
    public int timeout;
    public boolean blocking;
    public boolean closed;

    public Channel2(Object owner, Socket socket, Object target) {
        this.owner = owner;
        this.socket = socket;
        this.target = target;
        // An unconnected socket has no address; host then stays "" and port 0.
        if (socket != null && socket.getInetAddress() != null) {
            host = socket.getInetAddress().getHostAddress();
            port = socket.getPort();
        }
    }

    public Channel2(Socket socket, Object owner) {
        this(owner, socket, null);
    }

    public boolean isClosed() {
        return closed;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Read timeout in seconds. */
    public void setTimeout(int seconds) {
        timeout = seconds;
        if (socket != null) {
            try {
                // Seconds become milliseconds; 0 means reads wait without limit.
                socket.setSoTimeout(seconds * 1000);
            } catch (IOException e) {
                throw new CodeException(e, 301, e.getMessage());
            }
        }
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /** Sends len bytes of data from off. */
    public void write(byte[] data, int off, int len) {
        if (closed || socket == null) {
            throw new CodeException(302, "channel not connected");
        }
        try {
            socket.getOutputStream().write(data, off, len);
            // Flushed on every write; size counts the bytes sent.
            socket.getOutputStream().flush();
            size += len;
        } catch (IOException e) {
            throw new CodeException(e, 302, e.getMessage());
        }
    }

    /** Sends count bytes from start; unless flag is 1 the write is reported to onWritten. */
    public void writeRaw(byte[] data, int start, int count, int flag) {
        write(data, start, count);
        // Flag 1 leaves out the onWritten report.
        if (flag != 1) {
            onWritten(count, data);
        }
    }

    /** Called when the data a channel expects is used up (ChunkedDecoder): ends the channel as finish does. */
    public void open(boolean notify, boolean force) {
        // Despite the name, this closes the channel.
        finish(notify, force);
    }

    /** Half-closes the socket: its input side if input, else its output side. */
    public void shutdown(boolean input) {
        if (socket == null || socket.isClosed()) {
            return;
        }
        try {
            if (input) {
                socket.shutdownInput();
            } else {
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            // already shut
        }
    }

    /** Closes the channel; notify reports it to onDone. */
    public void finish(boolean notify, boolean force) {
        synchronized (lock) {
            // The lock makes closing happen once; a later call returns without calling onDone.
            if (closed) {
                return;
            }
            closed = true;
            state = 0;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
        }
        // onDone runs after the lock is released, so it can call back into the channel.
        if (notify) {
            onDone();
        }
    }

    public void reset() {
        state = 0;
        size = 0;
        mode = 0;
        // Only the fields are reset; a closed socket stays closed.
        closed = false;
    }

    public void resolveMode() {
        mode = requestedMode;
    }

    /** Takes data read from the channel. */
    public void decode(byte[] data, boolean truncated) {
    }

    public void onInfo(int level, String message) {
    }

    public void onWarning(int level, String message) {
    }

    public void onError(int code, String message) {
    }

    public void onDone() {
    }

    public void onWritten(int count, byte[] data) {
    }

    @Override
    public void fireSSLStatus(String message) {
    }

    @Override
    public void fireSSLServerAuthentication(byte[] certEncoded, String message, String serverRoot, String host,
            boolean[] accept) {
    }
}
