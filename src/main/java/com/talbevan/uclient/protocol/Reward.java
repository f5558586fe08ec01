/*
 * Decodes a reward: a short index, a flags byte, an int offset and a short size, followed by
 * optional parts chosen by flag bits. Bit 4 adds a bonus int, a rank short and a UTF label. Bit 8
 * triggers the reader's readExtra. Bits 1 and 2 change no layout and are only exposed as the
 * highlighted and locked tests.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class Reward {
   private short index;
   private int flags;
   private int offset;
   private short size;
   private int bonus;
   private short rank;
   private String label;

   private Reward() {
   }

   public static Reward parse(DataInputStream in, PacketReader reader) throws IOException {
      Reward v = new Reward();
      v.index = in.readShort();
      v.flags = in.readByte();
      v.offset = in.readInt();
      v.size = in.readShort();
      // Without bit 4, bonus and rank stay 0 and getLabel returns null.
      if (v.hasBonus()) {
         v.bonus = in.readInt();
         v.rank = in.readShort();
         v.label = in.readUTF();
      }

      if ((v.flags & 8) == 8) {
         reader.readExtra();
      }

      return v;
   }

   public final short getSize() {
      return this.size;
   }

   public final int getOffset() {
      return this.offset;
   }

   public final short getRank() {
      return this.rank;
   }

   public final int getBonus() {
      return this.bonus;
   }

   public final String getLabel() {
      return this.label;
   }

   public final short getIndex() {
      return this.index;
   }

   public final boolean isHighlighted() {
      return (this.flags & 1) == 1;
   }

   public final boolean isLocked() {
      return (this.flags & 2) == 2;
   }

   public final boolean hasBonus() {
      return (this.flags & 4) == 4;
   }
}
