/*
 * Bundles session state, a choice, an envelope, a key and a list built with tag 48; entries stays
 * null until it is filled.
 */
package app.text;

import java.util.Vector;

public class Message {
   public SessionState head = new SessionState();
   public ChoiceDef body = new ChoiceDef();
   public Envelope2 meta = new Envelope2();
   public EmptyRecord2 key;
   public TaggedList cipher;
   public Vector<TlvEntry> entries;

   public Message() {
      byte[] bs = Defaults.bytes;
      this.key = new EmptyRecord2();
      this.cipher = new TaggedList(48);
      this.entries = null;
   }
}
