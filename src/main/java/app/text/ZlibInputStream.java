/*
 * Filters a stream, checking a two-byte zlib header and a four-byte checksum trailer. The header
 * is read in the constructor when asked, or else lazily on the first read. Every byte handed to
 * the caller feeds the checksum, and readTrailer compares its digest with the stored trailer.
 */
package app.text;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends InputFilter2 {
   public boolean headerRead = false;
   public ChecksumState checksum = new ChecksumState();

   public ZlibInputStream(InputStream in, boolean readHeader) throws IOException {
      super(in, new NoPadding(), 4096);
      if(readHeader) {
         this.readHeader();
      }

   }

   @Override
   public int read(byte[] data, int offset, int length) throws IOException {
      if(!this.headerRead) {
         this.readHeader();
      }

      int result = super.read(data, offset, length);
      // Only bytes actually returned are hashed, so end-of-stream or empty reads change nothing.
      if(result > 0) {
         this.checksum.update(data, offset, result);
      }

      return result;
   }

   public void readHeader() throws IOException {
      int first = this.in.read();
      if(first == -1) {
         throw new IOException(StringCodec.decode("", 0, 27, 86));
      } else {
         int second = this.in.read();
         if(second == -1) {
            throw new IOException(StringCodec.decode("", 27, 27, 80));
         } else if((first & 15) != 8) {
            throw new IOException(StringCodec.decode("", 54, 67, 32));
         } else if(first > 127) {
            throw new IOException(StringCodec.decode("", 121, 29, 94));
         } else if((second & 32) == 32) {
            throw new IOException(StringCodec.decode("", 150, 31, 58));
         } else if(((first << 8) + second) % 31 != 0) {
            throw new IOException(StringCodec.decode("", 181, 26, 52));
         } else {
            // The header bytes are added to the count, since they were read directly from in.
            this.count += 2L;
            this.headerRead = true;
         }
      }
   }

   @Override
   public void readTrailer() throws IOException {
      byte[] expected = this.readBytes(4);
      byte[] actual = this.checksum.digest();

      // Any single differing byte fails the check.
      for(int i = 0; i < expected.length; ++i) {
         if(expected[i] != actual[i]) {
            throw new ProtocolException(null, 127, StringCodec.decode("", 207, 35, 118));
         }
      }

   }

}
