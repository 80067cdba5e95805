/*
 * Receives a run of bytes from an array, given by offset and length.
 */
package app.text;

public interface ByteSink {
   void write(byte[] data, int offset, int length);
}
