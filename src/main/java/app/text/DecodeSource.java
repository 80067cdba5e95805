package app.text;

/** Downstream decoder of ChunkedDecoder: takes the data after the length prefix. */
public abstract class DecodeSource {
    /** Told of the channel's errors. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    /**
     * Starts null until someone sets it.
     */
    public ErrorListener listener;

    public abstract void decode(byte[] data, Object target, Object owner);
}
