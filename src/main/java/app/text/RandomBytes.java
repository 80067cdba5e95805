/*
 * Fills byte arrays that callers pass in with output from one SecureRandom per instance.
 */
package app.text;

import java.security.SecureRandom;

public class RandomBytes extends RandomSource2 {
   public SecureRandom random = null;

   public RandomBytes() {
      this.random = new SecureRandom();
   }

   public void fill(byte[] bytes) {
      this.random.nextBytes(bytes);
   }
}
