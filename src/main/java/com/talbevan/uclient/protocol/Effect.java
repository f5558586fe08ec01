/*
 * Builds an immutable effect from five bytes: a short id, an active byte and a short duration.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Effect {
   private short id;
   private boolean active;
   private short duration;

   private Effect() {
   }

   public static Effect parse(DataInputStream in) throws IOException {
      Effect v = new Effect();
      v.id = in.readShort();
      // Only a byte of exactly 1 counts as active; 2 or -1 read as false.
      v.active = in.readByte() == 1;
      v.duration = in.readShort();
      return v;
   }

   /**
    * Returns the id, the first short of the record.
    */
   public final short getPosition() {
      return this.id;
   }

   public final boolean isActive() {
      return this.active;
   }

   public final short getDuration() {
      return this.duration;
   }
}
