package app.text;

import java.util.Vector;

public abstract class ChunkReader extends Asn1Node {
   public int total;
   public Vector stack;

   public ChunkReader() {
      this.total = 0;
      this.stack = new Vector<>();
      this.tag = 49;
   }

   public Asn1Node itemAt(int index) {
      return (Asn1Node)this.stack.get(index);
   }

   public int decode(byte[] data, int offset) {
      Object item;
      while(!this.finished) {
         int count = this.stack.size();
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

         ((Asn1Node)item).parsed = false;
         offset = ((Asn1Node)item).parse(data, offset);
         if(!((Asn1Node)item).finished) {
            return offset;
         }

         ((Asn1Node)item).tag = ((Asn1Node)item).length;
         count = ((Asn1Node)item).headerLength;
         int contentLength = ((Asn1Node)item).limit;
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

   public abstract Asn1Node createItem();
}
