package app.text;

/**
 * Base class for elements that hold a binary value.
 */
public abstract class BinaryValue extends TransformBase {
    public byte[] value = new byte[0];

    /**
     * Set the binary value.
     * Makes a defensive copy of the input array.
     *
     * @param data new binary data
     */
    public void setValue(byte[] data) throws DataException {
        this.value = data.clone();
    }
}
