/*
 * Contract for encrypting, decrypting, and computing or checking MACs over byte arrays, with IV
 * and key attributes named by strings, plus a ConnectionState that can be set, read and reset.
 */
package app.text;

public interface CryptoSession {
    byte[] encrypt(byte[] plainText, boolean isReencrypted, byte[] key, String ivAttrName, String pathName) throws DataException;

    byte[] decrypt(byte[] cipherText, boolean isReencrypted, byte[] key, String ivAttrName, String pathName) throws DataException;

    boolean verifyMac(byte[] mac, byte[] data, String keyAttrName, boolean isReencrypted, String algoPath, int offset, boolean lsbFirst) throws DataException;

    byte[] computeMac(byte[] data, String keyAttrName, boolean isReencrypted, String algoPath, int offset, boolean lsbFirst) throws DataException;

    void setState(ConnectionState state) throws DataException;

    ConnectionState getState();

    void reset();
}
