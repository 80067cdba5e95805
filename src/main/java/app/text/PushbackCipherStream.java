package app.text;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class PushbackCipherStream extends InputFilter2 {
    public PushbackCipherStream(InputStream stream) throws IOException {
        super(ensurePushback(stream, 4096), new NoPadding(), 4096);
        this.setOwnsStream(true);
    }

    public static PushbackInputStream ensurePushback(InputStream stream, int size) {
        // An existing PushbackInputStream is reused as is, keeping its own pushback size; any
        // other stream is wrapped with room for 4096 bytes.
        return stream instanceof PushbackInputStream ? (PushbackInputStream) stream : new PushbackInputStream(stream, size);
    }

    @Override
    public void close() throws IOException {
        // The closed flag makes a second close do nothing.
        if (!this.closed) {
            if (this.closeSource) {
                this.source.close();
            }

            this.closed = true;
        }

    }

    @Override
    public void readHeader() throws IOException {
        byte[] header = this.readBytes(8);
        this.readFully(header, 0, 4);
        this.readFully(header, 4, 4);
        throw null;
    }
}
