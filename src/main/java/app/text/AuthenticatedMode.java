package app.text;

/** Block-cipher mode engine, decrypt direction (see BlockCipherBase). */
public abstract class AuthenticatedMode extends BlockCipherBase {
  public AuthenticatedMode(byte[] iv, int blockSize, int ivLength, int mode, int padding, int segmentBits) {
    super(iv, blockSize, ivLength, mode, padding, segmentBits);
    // Set after the super call, so the base engine runs each mode in the decrypt direction.
    decrypting = true;
  }
}
