/*
 * Describes a 64-bit block cipher with a 128-bit key and 64-bit IV, and builds XteaEncryptor or
 * XteaDecryptor from those settings. Helpers convert big-endian words and run the block rounds in
 * place.
 */
package app.text;

public class XteaCipher extends ConfigTarget {
   public int ivLength = 0;

   public XteaCipher() {
      this.keySizes = new CipherParams[]{new CipherParams(128, 128, 0)};
      this.ivSizes = new CipherParams[]{new CipherParams(64, 64, 0)};
      this.ivLength = 64;
      this.ivSize = 64;
      this.blockSize = 64;
      this.keySize = 128;
      this.mode = 1;
      this.padding = 1;
   }

   @Override
   public void generateKey() throws DataException {
      // keySize is in bits, so 128 gives 16 bytes; the IV of 64 bits gives 8.
      this.setKey(Defaults.newBytes(this.keySize / 8));
   }

   @Override
   public void generateIv() {
      this.setIv(Defaults.newBytes(this.ivSize / 8));
   }

   @Override
   public CipherProcessor createEncryptor(byte[] key, byte[] iv) {
      return new XteaEncryptor(key, iv, this.mode, this.padding, this.ivLength, this.blockSize);
   }

   @Override
   public CipherProcessor createDecryptor(byte[] key, byte[] iv) {
      return new XteaDecryptor(key, iv, this.mode, this.padding, this.ivLength, this.blockSize);
   }

   public static int readInt(byte[] data, int offset) {
      // The masks undo sign extension. A byte -1 at offset+1 shifts to 0xFFFF0000 and masks to
      // 0x00FF0000.
      return data[offset] << 24 & -16777216 | data[offset + 1] << 16 & 16711680 | data[offset + 2] << 8 & '\uff00' | data[offset + 3] & 255;
   }

   public static void writeInt(int value, byte[] data, int offset) {
      data[offset] = (byte)(value >>> 24);
      data[offset + 1] = (byte)(value >>> 16);
      data[offset + 2] = (byte)(value >>> 8);
      data[offset + 3] = (byte)value;
   }

   /**
    * Reads the first 16 bytes of src as four big-endian ints.
    */
   public static void loadKey(byte[] src, int[] dest) {
      for(int i = 0; i < 4; ++i) {
         dest[i] = readInt(src, i * 4);
      }

   }

   /**
    * Treats the first 8 bytes as two big-endian halves. sum advances by delta before each pair of
    * half updates, and the result overwrites the same 8 bytes.
    */
   public static void encryptBlock(byte[] data, int[] key, int rounds) {
      int v0 = readInt(data, 0);
      int v1 = readInt(data, 4);
      int delta = -1640531527;
      int sum = 0;

      for(int i = 0; i < rounds; ++i) {
         sum += delta;
         v0 += (v1 << 4) + key[0] ^ v1 + sum ^ (v1 >>> 5) + key[1];
         v1 += (v0 << 4) + key[2] ^ v0 + sum ^ (v0 >>> 5) + key[3];
      }

      writeInt(v0, data, 0);
      writeInt(v1, data, 4);
   }
}
