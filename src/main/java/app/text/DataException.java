package app.text;

//----------
/**
 * The class handles exceptions on a structure content.
 */
//----------
public class DataException extends Exception
{
   //------------------
   /**
    * Constructor.
    *
    * @param message
    *           error diagnostics
    */
   public DataException(String message)
   {
      super(message);
   }// DataException()

}// class DataException
