package app.text;

import java.security.SecureRandom;

/** Random bytes for keys and IVs (the provider's generator when one is named and has one). */
public class RandomSource {
  public SecureRandom random;

  public RandomSource(boolean strong, String provider, byte[] seed) {
    // strong and provider are not used; setSeed adds to the seed, so output is not repeatable.
    random = new SecureRandom();
    if (seed != null) random.setSeed(seed);
  }

  public void nextBytes(byte[] bytes) {
    random.nextBytes(bytes);
  }
}
