package app.text;

/** A key-store item of ConnectionSettings.proxy, kept in its encoded form. */
public class Item {
    public byte[] encoded = new byte[0];

    public void load(byte[] data) {
        // Cloned so later changes to the caller's array do not reach the item.
        encoded = data.clone();
    }

    public byte[] toBytes() {
        // Cloned again so callers cannot change the stored octets.
        return encoded.clone();
    }
}
