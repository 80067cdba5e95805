/*
 * A frame whose payload holds one int encoded through DataBuffer.
 */
package app.text;

public class IntFrame extends Frame {
   public int value;

   public IntFrame() {
      this.value = 0;
   }

   public byte[] toBytes() {
      DataBuffer buffer = new DataBuffer();
      buffer.writeInt(this.value);
      // The flags and payload must be set before super.toBytes builds the framed bytes from them.
      this.flags = 3;
      this.payload = buffer.toByteArray();
      return super.toBytes();
   }

   public void fromBytes(byte[] bytes) {
      // super.fromBytes runs first so that payload holds the frame contents before the int is
      // read.
      super.fromBytes(bytes);
      this.value = (new DataBuffer(this.payload)).readInt();
   }
}
