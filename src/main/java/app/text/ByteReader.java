package app.text;

//----------
/**
 * Octet string reader. Stores data passed onto the buffer.
 */
//----------
public class ByteReader extends DataBuffer
{
   //------------------
   /**
    * Constructor.
    */
   public ByteReader()
   {
   }

   //------------------
   /**
    * Creates a buffer over a part of the given data.
    *
    * @param bytes
    *           raw data to put into the buffer
    * @param startAt
    *           position offset in source data
    * @param howMuch
    *           the length of source data
    */
   public ByteReader(byte[] bytes, int startAt, int howMuch)
   {
      this();
      wrap(bytes, startAt, howMuch);
   }

   //------------------
   /**
    * Creates a buffer over the given data.
    *
    * @param bytes
    *           raw data to put into the buffer
    */
   public ByteReader(byte[] bytes)
   {
      this(bytes, 0, bytes.length);
   }

   //------------------
   /**
    * Creates a decoder.
    *
    * @return decoder
    */
   @Override
   public Decoder2 createCodec()
   {
      return new DefaultDecoder();
   }// createCodec()

}// ByteReader
