/*
 * Configures LongDigest for a 224-bit output. reset restores the base state and then loads eight
 * fixed 64-bit starting words. clone copies the running state into a fresh instance.
 */
package app.text;

public class Sha512Digest224 extends LongDigest {
   public Sha512Digest224() {
      // digestLength is set before reset so the base state sees it.
      this.digestLength = 224;
      this.reset();
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      Sha512Digest224 copy = new Sha512Digest224();
      this.copyState(copy);
      return copy;
   }

   @Override
   public void reset() {
      super.reset();
      this.state[0] = -8341449602262348382L;
      this.state[1] = 8350123849800275158L;
      this.state[2] = 2160240930085379202L;
      this.state[3] = 7466358040605728719L;
      this.state[4] = 1111592415079452072L;
      this.state[5] = 8638871050018654530L;
      this.state[6] = 4583966954114332360L;
      this.state[7] = 1230299281376055969L;
   }
}
