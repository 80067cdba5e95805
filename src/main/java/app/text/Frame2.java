/*
 * Groups a new header, body and trailer with counters and flags that all start at zero.
 */
package app.text;

public class Frame2 {
   public Header2 header = new Header2();
   public Body2 body = new Body2();
   public Trailer2 trailer = new Trailer2();
   public int count = 0;
   public int index = 0;
   public int flags = 0;
   public int mode = 0;
   public int status = 0;
}
