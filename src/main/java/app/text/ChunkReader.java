/*
 * Decodes a series of child elements from a byte buffer and keeps partly parsed children on a
 * stack, so decoding can resume when more bytes arrive. Subclasses supply each new child through
 * createItem. decode parses that child and adds its header and content lengths to a running total.
 * It stops at the declared limit or, in streaming mode, at a two-zero-byte end marker.
 */
package app.text;

import java.util.Vector;

public abstract class ChunkReader extends Header2 {
   public int total;
   public Vector stack;

   public ChunkReader() {
      this.total = 0;
      this.stack = new Vector<>();
      this.tag = 49;
   }

   public Header2 itemAt(int index) {
      return (Header2)this.stack.get(index);
   }

   public int decode(byte[] data, int offset) {
      Object item;
      while(!this.finished) {
         int count = this.stack.size();
         // Reuse the top child only if its parse stopped midway; otherwise push a fresh one from
         // createItem.
         if(count > 0) {
            --count;
            if(!this.itemAt(count).finished) {
               item = this.itemAt(count);
            } else {
               item = this.createItem();
               this.stack.add(item);
            }
         } else {
            item = this.createItem();
            this.stack.add(item);
         }

         ((Header2)item).parsed = false;
         offset = ((Header2)item).parse(data, offset);
         if(!((Header2)item).finished) {
            // The bytes ran out inside a child, so return here; a later decode call continues that
            // same child from the stack.
            return offset;
         }

         ((Header2)item).tag = ((Header2)item).length;
         count = ((Header2)item).headerLength;
         int contentLength = ((Header2)item).limit;
         this.total += count + contentLength;
         if(this.streaming) {
            // indefinite length: two zero bytes end the contents
            if(data.length > offset + 1 && (data[offset] & 255) == 0 && this.readAt(data, offset + 1) == 0) {
               this.finished = true;
               offset += 2;
            }
         } else if(this.total >= this.limit) {
            this.finished = true;
         }
      }

      return offset;
   }

   public abstract Header2 createItem();
}
