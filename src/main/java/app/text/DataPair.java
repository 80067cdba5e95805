package app.text;

/** A helper structure that associates key information with data. */
public class DataPair {
    public SecretKeyHolder first = null;
    public Parser second = null;

    public DataPair() {
        super();
    }

}
