package app.text;

/** Per-connection state handed to the packet readers and writers. */
public class CodecState {
}
