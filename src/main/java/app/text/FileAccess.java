package app.text;

import java.io.IOException;
import java.io.RandomAccessFile;

/** The file opener FileDataSource uses: opens through the socket provider's openFile. */
public class FileAccess {
    /**
     * Shared and replaceable; changing current or its provider changes how every caller opens
     * files.
     */
    public static FileAccess current = new FileAccess();

    public SocketProvider provider = new DefaultSocketProvider();

    public RandomAccessFile open(String path, long offset) throws IOException {
        return provider.openFile(path, offset);
    }
}
