package app.text;

//----------
/**
 * A line offset span identifier.
 */
//----------
public class OffsetSpan extends BaseSpan
{
   //------------------
   /**
    * Line offset span identifier.
    */
   public OffsetSpan(LogContext context, long first, long last)
   {
      super(context);
      
      offset = first;
      pos = first;
      length = last;
   }// OffsetSpan()

   //------------------
   /**
    * A debug description.
    * 
    * @return an identifier description
    */
   @Override
   public String toString()
   {
      String buffer = "";

      buffer += MessageUtil.messageFormat("", 209, 11, 105);
      buffer += super.toString();

      return buffer;
   }
   
   //------------------
   /**
    * Returns a length of a tag or value.
    */
   @Override
   public long getLength()
   {
      return super.getLength();
   }
}// class OffsetSpan
