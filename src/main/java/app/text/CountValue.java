/*
 * A message of type 16 carrying one long that is read from and written to a DataStream.
 */
package app.text;

public class CountValue extends Message2 {
   public long value;

   public CountValue() {
      this.type = 16;
   }

   public CountValue(long value) {
      this.type = 16;
      this.value = value;
   }

   public String toString() {
      return Messages.decode("", 261, 20, 17) + this.value + "";
   }

   public void read(DataStream stream) {
      this.value = stream.readLong((int[])null);
   }

   public void write(DataStream stream) {
      // The type byte goes first, but read takes only the long, so the type byte must already be
      // consumed before read is called.
      stream.writeByte((byte)16);
      stream.writeLong(this.value);
   }
}
