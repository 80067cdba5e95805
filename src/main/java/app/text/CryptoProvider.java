/*
 * Declares a provider contract: key info, seeded init, reset and a level setting, two
 * key-derivation calls returning bytes, and verify and process calls that each have a variant
 * taking a flag and extra bytes. Every method except getKeyInfo, reset and setLevel can throw
 * DataException.
 */
package app.text;

/**
 * CryptoProvider 인터페이스는 암호화 작업을 위한 메소드들을 정의합니다.
 * 
 */
public interface CryptoProvider {
   ByteSource getKeyInfo();
   void init(ByteSource seed) throws DataException;
   void reset();
   void setLevel(int level);

   byte[] deriveKey(ByteSource request, int lengthBits, byte[] nonce, byte[] info, byte[] salt) throws DataException;
   byte[] deriveKeyWithLabel(ByteSource seed, String salt, byte[] nonce, byte[] salt2, byte[] info, byte[] salt3, byte[] iv) throws DataException;

   boolean verify(byte[] pubKey, byte[] sigBytes) throws DataException;
   boolean verifyWithFlag(byte[] pubKey, byte[] sigBytes, boolean flag, byte[] extra) throws DataException;

   byte[] process(byte[] privKey) throws DataException;
   byte[] processWithFlag(byte[] privKey, boolean flag, byte[] extra) throws DataException;
}
