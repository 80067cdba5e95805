/*
 * Holds one long value tagged 22; writeTo emits the tag byte before the value.
 */
package app.text;

public class LongValue extends Message2
{
   public LongValue()
   {
      tag = 22;
   }

   public String toString()
   {
      return "" + Messages.get("", 430, 30, 52) + value + Messages.get("", 460, 17, 40) + (tag == 22) + "";
   }

   public void readFrom(DataStream dataStream)
   {
      // Reads only the long, so the caller must already have consumed the tag byte.
      value = dataStream.readLong((int[]) null);
   }

   public void writeTo(DataStream dataStream)
   {
      dataStream.writeByte((byte)22);
      dataStream.writeLong(value);
   }

   public long value;
}
