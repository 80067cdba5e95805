package app.text;

public class BufferHolder {
   public ScratchBuffer buffer = new ScratchBuffer();

   public BufferHolder() {
      // Reads the shared byte array; the value is unused.
      byte[] bytes = ByteArrays.SHARED;
   }

}
