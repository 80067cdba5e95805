package app.text;

import java.security.MessageDigest;

public class DigestWrapper extends TransformBase {
  public String algorithm;
  public String provider = "";
  public MessageDigest messageDigest = null;

  public DigestWrapper() {}

  @Override
  public Object clone() throws CloneNotSupportedException {
    DigestWrapper copy = new DigestWrapper();
    copy.algorithm = this.algorithm;
    copy.provider = this.provider;
    copy.blockCount = Defaults.blockCountFor(copy.algorithm);
    // MessageDigest.clone copies the running hash state, and throws CloneNotSupportedException
    // when the implementation can't be cloned.
    copy.messageDigest = (MessageDigest) this.messageDigest.clone();
    return copy;
  }

  @Override
  public void reset() throws DataException {
    try {
      // An empty provider means the platform's default provider lookup.
      if (this.provider.length() == 0) {
        this.messageDigest = MessageDigest.getInstance(this.algorithm);
      } else {
        this.messageDigest = MessageDigest.getInstance(this.algorithm, this.provider);
      }

    } catch (Exception e) {
      // Any lookup failure, such as an unknown algorithm or provider, becomes a DataException
      // carrying only the message.
      throw new DataException(e.getMessage());
    }
  }

  @Override
  public byte[] finish() throws DataException {
    // digest() also resets the MessageDigest, so the next feed starts a new hash.
    return this.messageDigest.digest();
  }

  @Override
  public void feed(byte[] in, int offset, int length) throws DataException {
    try {
      this.messageDigest.update(in, offset, length);
    } catch (Exception e) {
      throw new DataException(e.getMessage());
    }
  }

  public DigestWrapper(String alg, String provider) throws DataException {
    // An empty provider leaves the default empty string in place.
    if (!StringUtils2.isEmpty(provider)) {
      this.provider = provider;
    }

    this.blockCount = Defaults.blockCountFor(alg);
    this.algorithm = alg.toUpperCase();
    this.reset();
  }
}
