package app.text;

import java.util.Vector;

//----------
/**
 * Holds the state of a decoding operation.
 */
//----------
public class Context2
{
   //------------------
   /**
    * Token header.
    */
   public Session header = new Session();
   
   /**
    * Session context.
    */
   public Session2 session = null;
   
   //------------------
   /**
    * A pointer in a current node tree.
    */
   public Asn1Node cursor = null;
   
   //------------------
   /**
    * A set of tag/text pairs.
    */
   public Vector<TlvEntry> entries = null;
   
}// class Context2
