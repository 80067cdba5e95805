package app.text;

//----------
//----------
public interface Sink
{
   //------------------
   /**
    * Registers an event.
    *
    * @param severity 
    *           event severity
    * @param message 
    *           message string
    */
   void onEvent(int severity, String message);

   //------------------
   /**
    * Reports a quantity.
    *
    * @param amount 
    *           various quantity value (see context)
    * @param type 
    *           quantity type
    */
   void onCount(long amount, int type);
}// interface Sink
