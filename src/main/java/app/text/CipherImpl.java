/*
 * Adapts CryptoProvider calls onto a CipherEngine that init builds from a non-empty seed and the
 * current label. process and verify pass straight through to that engine, while the flag variants
 * always throw. deriveKey and deriveKeyWithLabel first get a core value from
 * engine.deriveWithLabel, then either mix it or trim it. init must run before any call that
 * touches engine.
 */
package app.text;

public class CipherImpl implements CryptoProvider {

  /**
   * Stays null until init succeeds, so reset, setLevel, process, verify and both derive methods
   * depend on init running first.
   */
  public CipherEngine engine = null;
  public ByteSource params = new ByteSource();
  /**
   * Read only when init builds the engine, so a change made later takes effect at the next init.
   */
  public String label = "";

  @Override
  public ByteSource getKeyInfo() {
    return params;
  }

  @Override
  public void init(ByteSource seed) throws DataException {
    // An empty seed is rejected before a new engine is built, so the previous engine and params
    // survive a failed init.
    if (seed.isEmpty())
      throw new DataException(Messages.get("", 0, 61, 16));
    engine = new CipherEngine("", label);
    engine.receive(seed);
    params = seed;
  }

  @Override
  public void reset() {
    engine.close();
  }

  @Override
  public void setLevel(int level) {
    engine.level = level;
  }

  @Override
  public byte[] process(byte[] data) throws DataException {
    return engine.process(data, "", false, true);
  }

  @Override
  public boolean verify(byte[] data, byte[] ctext) throws DataException {
    return engine.verify(data, "", ctext, false, true);
  }

  @Override
  public byte[] processWithFlag(byte[] data, boolean p, byte[] aad) throws DataException {
    throw new DataException(Messages.get("", 131, 54, 23));
  }

  @Override
  public boolean verifyWithFlag(byte[] data, byte[] ctext, boolean p, byte[] aad) throws DataException {
    throw new DataException(Messages.get("", 185, 54, 50));
  }

  @Override
  public byte[] deriveKey(ByteSource seed, int iter, byte[] salt, byte[] xtext, byte[] aad) throws DataException {
    CipherEngine eng = engine;
    // Calling getClass() makes a missing init fail here with a NullPointerException.
    eng.getClass();
    byte[] core;
    if (iter == 12)
      throw new DataException(Messages.get("", 972, 30, 62));
    core = eng.deriveWithLabel(seed, "", false, false, null);
    // 99 returns the derived value unchanged
    if(iter == 99) {
      return core;
    }
    // 0..6: digest-based mixing
    if (iter >= 0 && iter <= 6) {
      String name = CipherEngine.algorithmName(iter);
      String prov = eng.provider;
      DigestWrapper dw = new DigestWrapper(DigestAdapter.resolveAlgorithm(name), prov);
      dw.reset();
      dw.feed(salt, 0, salt.length);
      dw.feed(core, 0, core.length);
      int sz = xtext.length;
      dw.feed(xtext, 0, sz);
      byte[] output = dw.finish();
      dw.output = output;
      byte[] xout = new byte[sz];
      System.arraycopy(xtext, 0, xout, 0, sz);
      return dw.output;
    }
    // 7..11: keyed mixing using the extra input
    if (iter >= 7 && iter <= 11) {
      String name = CipherEngine.algorithmName(iter);
      String prov = eng.provider;
      GcmEngine g = new GcmEngine(name, prov);
      // In this branch aad is used as the nonce, set before reset and before any input is fed.
      g.setNonce(aad);
      g.reset();
      g.feed(salt, 0, salt.length);
      g.feed(core, 0, core.length);
      int sz = xtext.length;
      g.feed(xtext, 0, sz);
      byte[] output = g.finish();
      g.output = output;
      byte[] xout = new byte[sz];
      System.arraycopy(xtext, 0, xout, 0, sz);
      return g.output;
    }
    // Negative values, and values above 11 other than 99, end here.
    throw new DataException(Messages.get("", 1002, 36, 36));
  }

  @Override
  public byte[] deriveKeyWithLabel(ByteSource seed, String label, byte[] n, byte[] cnt, byte[] s1, byte[] s2, byte[] s3) throws DataException {
    boolean cert = true,
      conf = false;
    CipherEngine eng = engine;
    eng.getClass();
    // The five inputs are joined in argument order to form the extra derivation input.
    byte[] xtext = ByteSource.concat(n, cnt, s1, s2, s3);
    byte[] core = eng.deriveWithLabel(seed, label, conf, cert, xtext);

    // key size is given in bits
    int sz = AesKeyEngine.keySize(label) / 8;
    if (sz > core.length)
      throw new DataException(Messages.get("", 934, 38, 52));
    if (sz == core.length)
      return core;
    byte[] cartouche = new byte[sz];
    System.arraycopy(core, 0, cartouche, 0, sz);
    return cartouche;
  }
}
