/*
 * Holds output bytes in a growable array and packs bit fields into it, low bits first. writeBits
 * gathers bits in bitBuf and stores them two bytes at a time. flushBits stores any leftover
 * partial byte or bytes. readBytes drains stored bytes from bufStart up to bufPos. Once everything
 * is drained, both indexes drop back to zero so the array is reused.
 */
package app.text;

public class PendingBuffer {
   public int maxPos = 33048;
   public byte[] buf = new byte[33068];
   public int bufStart;
   public int bufPos;
   public int bitBuf;
   public int bitCount;

   public boolean isEmpty() {
      return this.bufPos == 0;
   }

   /**
    * Doubles the capacity. maxPos stays 20 below the array length so writeBits has room for two
    * bytes past a passing check.
    */
   public void growBuffer() {
      byte[] newData = new byte[this.buf.length * 2];
      System.arraycopy(this.buf, 0, newData, 0, this.buf.length);
      this.buf = newData;
      this.maxPos = newData.length - 20;
   }

   public void flushBits() {
      if(this.bufPos == this.buf.length) {
         this.growBuffer();
      }

      if(this.bitCount > 0) {
         this.buf[this.bufPos++] = (byte)this.bitBuf;
      }

      if(this.bitCount > 8) {
         this.buf[this.bufPos++] = (byte)(this.bitBuf >> 8);
      }

      this.bitBuf = this.bitCount = 0;
   }

   /**
    * Worked example: after writeBits(5,3), writeBits(1,14) leaves bitBuf 13 and bitCount 17. That
    * stores bytes 13 and 0, then leaves bitBuf 0 with a count of 1.
    */
   public void writeBits(int b, int count) {
      this.bitBuf |= b << this.bitCount;
      this.bitCount += count;
      if(this.bitCount >= 16) {
         if(this.bufPos > this.maxPos) {
            this.growBuffer();
         }

         this.buf[this.bufPos++] = (byte)this.bitBuf;
         this.buf[this.bufPos++] = (byte)(this.bitBuf >> 8);
         this.bitBuf >>>= 16;
         this.bitCount -= 16;
      }

   }

   public int readBytes(byte[] b, int offset, int length) {
      // A whole pending byte is moved into buf first so the reader can take it.
      if(this.bitCount >= 8) {
         this.buf[this.bufPos++] = (byte)this.bitBuf;
         this.bitBuf >>>= 8;
         this.bitCount -= 8;
      }

      int balance = this.bufPos - this.bufStart;
      int copyLength = Math.min(length, balance);
      System.arraycopy(this.buf, this.bufStart, b, offset, copyLength);
      this.bufStart += copyLength;
      // Fully drained, so reset both indexes rather than keep growing.
      if(this.bufStart == this.bufPos) {
         this.bufPos = 0;
         this.bufStart = 0;
      }

      return copyLength;
   }

   public int read(byte[] b, int offset, int length) {
      return this.readBytes(b, offset, length);
   }

   public boolean atEnd() {
      return this.isEmpty();
   }

   public void alignToByte() {
      this.flushBits();
   }

}
