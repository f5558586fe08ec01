/*
 * Parses a structure record: two shorts, a UTF name and a flags byte whose bits select optional
 * blocks, read in fixed order. Bit 2 adds a position and a min/max range, bit 8 a width and
 * height, and bit 16 a UTF string; bit 32 triggers the reader's readExtra. Bits 1 and 4 only feed
 * the walkable and destructible tests.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class Structure {
   private short groupId;
   private short typeId;
   private String name;
   private byte flags;
   private short x;
   private short y;
   private short width;
   private short height;
   /**
    * -1 marks an absent range, since these fields are only read when bit 2 is set; the position
    * stays 0 in that case.
    */
   private short rangeMin = -1;
   private short rangeMax = -1;
   private String actionUrl;

   private Structure() {
   }

   public static Structure parse(DataInputStream in, PacketReader reader) throws IOException {
      Structure v = new Structure();
      v.groupId = in.readShort();
      v.typeId = in.readShort();
      v.name = in.readUTF();
      v.flags = in.readByte();
      if ((v.flags & 2) == 2) {
         v.x = in.readShort();
         v.y = in.readShort();
         v.rangeMin = in.readShort();
         v.rangeMax = in.readShort();
      }

      // Without bit 8, getSizeW and getSizeH return 0.
      if ((v.flags & 8) == 8) {
         v.width = in.readShort();
         v.height = in.readShort();
      }

      if ((v.flags & 16) == 16) {
         // Without bit 16, getTag returns null.
         v.actionUrl = in.readUTF();
      }

      if ((v.flags & 32) == 32) {
         reader.readExtra();
      }

      return v;
   }

   public final boolean isWalkable() {
      return (this.flags & 1) == 1;
   }

   public final boolean isDestructible() {
      return (this.flags & 4) == 4;
   }

   /**
    * Returns the first short read; getZoneId returns the second.
    */
   public final short getTypeId() {
      return this.groupId;
   }

   public final short getSizeH() {
      return this.height;
   }

   public final String getTitle() {
      return this.name;
   }

   public final short getSizeW() {
      return this.width;
   }

   public final short getRangeMax() {
      return this.rangeMax;
   }

   public final short getRangeMin() {
      return this.rangeMin;
   }

   public final short getOffsetX() {
      return this.x;
   }

   public final short getOffsetY() {
      return this.y;
   }

   public final short getZoneId() {
      return this.typeId;
   }

   public final String getTag() {
      return this.actionUrl;
   }
}
