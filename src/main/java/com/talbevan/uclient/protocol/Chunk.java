/*
 * Decodes one chunk record from a DataInputStream: two coordinate shorts, a signed short count,
 * then count pairs, each a short index and an int value. The pairs are stored in two parallel
 * arrays, so position ix in each array belongs to the same pair. read refills the same instance,
 * so the getters reflect the most recent call.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Chunk {
   private short x;
   private short y;
   private short[] indices;
   private int[] values;

   public final void read(DataInputStream in) throws IOException {
      this.x = in.readShort();
      this.y = in.readShort();
      // readShort sign-extends, so a count above 32767 on the wire arrives negative and is
      // rejected below. The largest accepted count is therefore 32767, at 6 bytes per pair.
      int count = in.readShort();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      this.indices = new short[count];
      this.values = new int[count];

      for(int ix = 0; ix < count; ++ix) {
         this.indices[ix] = in.readShort();
         this.values[ix] = in.readInt();
      }

   }

   /**
    * Returns the internal array, not a copy.
    */
   public final short[] getIndices() {
      return this.indices;
   }

   public final int[] getValues() {
      return this.values;
   }

   public final short getSourceX() {
      return this.x;
   }

   public final short getSourceY() {
      return this.y;
   }
}
