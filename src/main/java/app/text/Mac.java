/*
 * Declares a keyed digest: init with algorithm and key, processBlocks with a first-call flag,
 * reset and digest.
 */
package app.text;

public interface Mac {

    void init(String algorithmName, byte[] keyMaterial) throws DataException;
    void processBlocks(byte[] buf, int offset, int len, boolean isFirst) throws DataException;
    void reset() throws DataException;
    byte[] digest();

}
