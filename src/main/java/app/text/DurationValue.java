/*
 * A message of type 25 carrying one long that is read from and written to a DataStream.
 */
package app.text;

public class DurationValue extends Message2 {
   public long value;

   public DurationValue() {
      this.type = 25;
   }

   public String toString() {
      return Messages.decode("", 526, 24, 61) + this.value + "";
   }

   public void read(DataStream stream) {
      this.value = stream.readLong((int[])null);
   }

   public void write(DataStream stream) {
      // write emits the type byte, but read expects it already consumed.
      stream.writeByte((byte)25);
      stream.writeLong(this.value);
   }
}
