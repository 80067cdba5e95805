package app.text;

public class DefaultHmac extends HmacBase {

    /**
     * Create a Default <code>HMac</code> with specified keyMaterial argument.
     */
    public DefaultHmac(byte[] keyMaterial) throws DataException {
        super(Defaults.defaultValue(0, 3, 34), keyMaterial);
    }

}
