package app.text;

public class OutputWindow {
    public int size = 0;
    public int mask = 0;
    public byte[] window = null;
    public int bytesWritten = 0;
    public int writePos = 0;

    public OutputWindow(int size) {
        this.size = size;
        this.mask = size - 1;
        this.window = new byte[size];
    }

    /**
    * Writes to the window from an input source.
    */
    public int readFrom(BitReader source, int bytes) throws CodeException {
        int freeSpace = size - bytesWritten;

        /**
         * We don't want to read more data than there is space
         * for in the buffer.
         */
        if (freeSpace < bytes) {
            bytes = freeSpace;
        }

        /**
         * We also don't want to read more data bytes than there
         * are available in the input buffer.
         */
        if (source.availableBytes() < bytes) {
            bytes = source.availableBytes();
        }

        int firstCopy = size - writePos;
        int totalRead = 0;

        /**
         * If the read would wrap around the end of the window buffer,
         * split it up into two reads.
         */
        if (bytes > firstCopy) {
            /**
             * Read the part that fits at the end of the buffer.
             */
            totalRead = source.readBytes(window, writePos, firstCopy);

            /**
             * If the whole part was read, go on with the second
             * part, otherwise the stream is most probably empty
             * and we just return whatever got written.
             */
            if (totalRead == firstCopy) {
                /**
                 * Read the part that fits at window start.
                 */
                totalRead += source.readBytes(window, 0, bytes - firstCopy);
            }
        } else {
            totalRead = source.readBytes(window, writePos, bytes);
        }

        writePos = (writePos + totalRead) & mask;
        bytesWritten += totalRead;

        return totalRead;
    }
}
