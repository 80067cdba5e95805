/*
 * Feeds an output sink with raw bytes taken from an InflateWindow, one call of readChunk at a
 * time, using a reusable 4096-byte buffer. Each call reads directly while the window's input has
 * data. Once that input is at its end, it moves pending bytes into a sliding window of at most
 * 65535 bytes, rebasing the head and prev hash chains when the window slides. It then decodes
 * codes and advances the window's blockType state machine before reading again. The window's
 * totalIn tracks every byte read.
 */
package app.text;

import java.io.IOException;

public class DeflateReader
{
   public DeflateReader(ByteSink output, Source input)
   {
      super();
      this.output = output;
      this.buffer = new byte[4096];
      this.input = input;
   }

   public DeflateReader(ByteSink output)
   {
      this(output, new InflateWindow());
   }

   /**
    * Requires input to be an InflateWindow because of the cast below; returns the byte count read
    * into buffer, and writes those bytes to output only when the count is positive.
    */
   public final int readChunk() throws IOException
   {
      int n = this.buffer.length;
      InflateWindow inflater = (InflateWindow)this.input;
      byte[] data = this.buffer;
      int count;
      if (!inflater.input.atEnd())
      {
         count = inflater.input.read(data, 0, n);
         inflater.totalIn += count;
      }
      else
      {
         if (inflater.readPos < inflater.writeEnd)
         {
            int amount;
            // Slide only when appending the pending bytes would reach 65535, so the copy below
            // always has room.
            if (inflater.windowPos + inflater.writeEnd - inflater.readPos >= '\uffff')
            {
               // Slide the window down and rebase the hash chains onto the new origin.
               amount = inflater.start - '耀';
               byte[] window = inflater.window;
               System.arraycopy(window, amount, window, 0, inflater.windowPos - amount);

               int index;
               short entry;
               for(index = 0; index < 16384; ++index)
               {
                  entry = inflater.head[index];
                  // 0xFFFF marks an empty slot; entries pointing below amount now fall outside the
                  // window and are cleared to -1.
                  if ((65535 & entry) != '\uffff')
                  {
                     if ((65535 & entry) < amount)
                     {
                        inflater.head[index] = -1;
                     }
                     else
                     {
                        inflater.head[index] = (short)(entry - (short)amount);
                     }
                  }
               }

               // Only prev slots from amount up to start are rebased, each moving down by amount
               // to match the shifted window.
               for(index = amount; index < inflater.start; ++index)
               {
                  entry = inflater.prev[index];
                  if ((65535 & entry) >= amount && (65535 & entry) != '\uffff')
                  {
                     inflater.prev[index - amount] = (short)(entry - (short)amount);
                  }
                  else
                  {
                     inflater.prev[index - amount] = -1;
                  }
               }

               inflater.start -= amount;
               inflater.windowPos -= amount;
            }

            // Copy as much pending data as fits below 65535, so leftover bytes wait for a later
            // call.
            amount = Math.min('\uffff' - inflater.windowPos, inflater.writeEnd - inflater.readPos);
            System.arraycopy(inflater.pending, inflater.readPos, inflater.window, inflater.windowPos, amount);
            inflater.windowPos += amount;
            inflater.readPos += amount;
         }

         // Needs at least 257 bytes of window data past start before a header is read with true.
         if (inflater.start + '\u0101' <= inflater.windowPos && inflater.readHeader(true))
         {
            inflater.codes.decode(inflater.input, false);
            inflater.codes.flushCodes();
            count = inflater.input.read(data, 0, n);
            inflater.totalIn += count;
         }
         else if (inflater.blockType == 1 || inflater.blockType == 3)
         {
            inflater.readHeader(false);
            if (inflater.start != inflater.windowPos)
            {
               inflater.codes.decode(inflater.input, false);
               inflater.codes.flushCodes();
               count = inflater.input.read(data, 0, n);
               inflater.totalIn += count;
            }
            else
            {
               inflater.codes.decode(inflater.input, inflater.blockType == 1);
               inflater.codes.flushCodes();
               if (inflater.blockType == 1)
               {
                  inflater.input.alignToByte();
               }

               // After the final decode, blockType 1 moves to 2 and blockType 3 moves to 0.
               inflater.blockType = inflater.blockType == 1 ? 2 : 0;
               count = inflater.input.read(data, 0, n);
               inflater.totalIn += count;
            }
         }
         else if (inflater.blockType == 2)
         {
            count = inflater.input.read(data, 0, n);
            inflater.totalIn += count;
         }
         else
         {
            // No state matches, so nothing is read and nothing is written.
            count = 0;
         }
      }

      n = count;
      data = this.buffer;
      if (n > 0)
      {
         this.output.write(data, 0, n);
      }

      return n;
   }

   public ByteSink output;
   public byte[] buffer;
   public Source input;
}
