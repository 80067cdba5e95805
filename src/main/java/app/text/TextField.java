/*
 * Holds a primitive text value whose tag is 23 by default. readFrom loads text and tag from
 * decoded content and type, asText returns the text only for tags 23 and 24, and writeTo emits the
 * text bytes under the current tag.
 */
package app.text;

//----------
//----------
public class TextField extends Header2
{
   //-------------------------------------------------------------------------
   public TextField(String value)
   {
      tag = 23;
      text = value;
      setConstructed(false);
   }// TextField()

   //-------------------------------------------------------------------------
   @Override
   public void readFrom() {
      // Content bytes are decoded with the platform default charset.
      text = new String(content);
      tag = type;
   }
   
   //-------------------------------------------------------------------------
   public String asText() throws CodeException {
      String buffer = "";

      // For tag 23 with 13 characters the first two must be digits, or Integer.parseInt throws
      // NumberFormatException; both sides of the 50 comparison append the text unchanged.
      if ((tag == 23) && (13 == text.length()))
      {
         String shortText = text.substring(0, 2);
         int yy = Integer.parseInt(shortText);
         if (50 > yy)
         {
            buffer += text;
         } else
         {
            buffer += text;
         }
      } else if ((tag == 24))
      {
         buffer += text;
      } else
      {
         // Any other tag, such as one copied by readFrom from a different type, raises
         // CodeException.
         throw new CodeException(0, MessageUtil.messageFormat("", 340, 31, 35));
      }
      
      return (buffer.endsWith(""))
         ? StringUtil.stripChars(buffer, new char[]{})
         : buffer;
   }// asText()

   //-------------------------------------------------------------------------
   @Override
   public void writeTo(ByteWriter buffer) throws CodeException
   {
      // getBytes uses the default charset, matching the decoding in readFrom.
      buffer.write(text.getBytes(), tag);
   }// writeTo()

   //-------------------------------------------------------------------------
   public TextField()
   {
      tag = 23;
      setConstructed(false);
   }// TextField()
   
   /**
    * The text value field.
    */
   public String text = "";
}
