/*
 * One entry with a name, an optional flag and raw bytes, plus a reader for lists of entries from
 * tagged input.
 */
package app.text;

import java.util.Vector;

public class TlvEntry {
   public String name;
   public boolean enabled;
   public byte[] data;

   public TlvEntry() {
      this.name = "";
      this.enabled = false;
      this.data = Defaults.bytes;
   }

   /**
    * Enters the element with the given tag, then reads each inner SEQUENCE (tag 48) as a string,
    * the optional boolean and a byte value. It appends an entry for each one until the element has
    * no more children.
    */
   public static void readList(DerReader reader, int tag, Vector<TlvEntry> list) {
      reader.enter(tag);

      while(reader.hasNext()) {
         TlvEntry entry = new TlvEntry();
         reader.enter(48);
         entry.name = reader.readString();
         // the flag is optional; a BOOLEAN tag (1) marks its presence
         if(reader.peekTag() == 1) {
            entry.enabled = reader.readBoolean();
         } else {
            entry.enabled = false;
         }

         entry.data = reader.readBytes();
         reader.leave();
         list.add(entry);
      }

      reader.finish();
   }
}
