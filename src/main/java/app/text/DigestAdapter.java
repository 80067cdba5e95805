package app.text;

/** An adapter to generate message-digest codes on sent data blocks.
*/
public class DigestAdapter implements Connection {

   public DigestWrapper digest;

   public byte[] lastDigest = new byte[0];

   public String algorithm = null;

   /** Support cloning of the adapter for workspace instance generation.
     * Only the digest is copied; the other fields keep their defaults.
     */
   @Override
   public Object clone() throws CloneNotSupportedException {
      DigestAdapter d = new DigestAdapter();
      try {
         d.digest = (DigestWrapper) this.digest.clone();
      }
      catch (Exception x) {
         throw new ProtocolException(x, ProtocolException.describe(x));
      }

      return d;
   }

   /** Get the computed digest.
     * @return the last computed digest.
     */
   @Override
   public byte[] receive () {

      return this.lastDigest;
   }

   @Override
   public void connect (String algorithm) throws DataException {
      (this.digest = new DigestWrapper(resolveAlgorithm(algorithm), this.algorithm)).reset();
   }

   public static String resolveAlgorithm(String name) {
      return switch (name) {
         case "sha224" -> Messages.lookup("", 0, 7, 47);
         case "sha256" -> Messages.lookup("", 7, 7, 126);
         case "sha384" -> Messages.lookup("", 14, 7, 35);
         case "sha512" -> Messages.lookup("", 21, 7, 110);
         case "sha512/224" -> Messages.lookup("", 28, 11, 70);
         case "sha512/256" -> Messages.lookup("", 39, 11, 25);
         case "sha3_224" -> Messages.lookup("", 50, 8, 16);
         case "sha3_256" -> Messages.lookup("", 58, 8, 78);
         case "sha3_384" -> Messages.lookup("", 66, 8, 44);
         case "sha3_512" -> Messages.lookup("", 74, 8, 108);
         default -> name;
      };
   }

   /** Collect the hash digest.
     * @param buffer the buffer to hash
     * @param from the offset in the buffer to start at
     * @param size the number of bytes to hash
     * @param finish if the last parcel of data is sent
     * @exception DataException if the digest generation fails
     */
   @Override
   public void write (byte[] buffer, int from, int size, boolean finish) throws DataException {
      if (finish) {
         digest.feed(buffer, from, size);
         digest.lastDigest = digest.finish();
         byte[] blk = new byte[size];
         System.arraycopy(buffer, from, blk, 0, size);
         this.lastDigest = digest.lastDigest;
      }
      else {
         digest.feed(buffer, from, size);
      }
   }

   /** Resets the underlying message digest and clears the last computed digest,
     * so that a fresh digest operation commences on the next call
     * to <code>write()</code>.
     */
   @Override
   public void close() throws DataException {
      digest.messageDigest.reset();
      this.lastDigest = new byte[0];
   }

}
