/*
 * Wraps a single public HeaderParser, created when the holder is constructed.
 */
package app.text;

public class BufferHolder2 {
    public HeaderParser buffer = new HeaderParser();
}
