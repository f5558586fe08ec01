/*
 * Parses object descriptions in two layouts. parseSimple reads only a group id, a label and a list
 * of shorts. parse reads a header with a flags byte whose bits decide which optional parts follow,
 * in fixed order: a label or an index list, a four-slot payload, a description, and a call to the
 * reader's readExtra. Payload bytes are handed to the reader as they are read, so the reader sees
 * them in stream order.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class ObjectInfo {
   private short groupId;
   private short typeCode;
   private int flags;
   private String name;
   /**
    * These defaults keep getLabel and getValues non-null whichever branch parse takes.
    */
   private String label = "";
   private int[] indices = new int[0];
   private String description;
   private byte[] payload;

   private ObjectInfo() {
   }

   /**
    * Leaves typeCode and flags at 0 and name null, so hasPayload is false for objects built here.
    */
   public static ObjectInfo parseSimple(DataInputStream in) throws IOException {
      ObjectInfo v = new ObjectInfo();
      v.groupId = in.readShort();
      v.label = in.readUTF();
      int count = in.readShort();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      v.indices = new int[count];

      for (int ix = 0; ix < count; ix++) {
         v.indices[ix] = in.readShort();
      }

      return v;
   }

   public static ObjectInfo parse(DataInputStream in, PacketReader reader) throws IOException {
      ObjectInfo v = new ObjectInfo();
      v.groupId = in.readShort();
      v.typeCode = in.readShort();
      // The byte is sign-extended into an int; the low bits tested below are unaffected.
      v.flags = in.readByte();
      v.name = in.readUTF();
      // bit 2 selects a label string instead of an index list
      if ((v.flags & 2) == 2) {
         v.label = in.readUTF();
      } else {
         int count = in.readShort();
         if (count < 0) {
            throw new IOException("Negative count: " + count);
         }
         v.indices = new int[count];

         for (int j = 0; j < count; j++) {
            v.indices[j] = in.readShort();
         }
      }

      if (v.hasPayload()) {
         v.payload = new byte[4];

         // Each of the four slots starts with a presence byte, and only a positive one is followed
         // by a value byte, which is passed to dispatchOpcode and then stored. Absent slots stay
         // 0, so presence bytes 1,0,0,1 with values 7 and 9 give a payload of {7,0,0,9}.
         for (int ix = 0; ix < 4; ix++) {
            if (in.readByte() > 0) {
               byte b = in.readByte();
               reader.dispatchOpcode(b);
               v.payload[ix] = b;
            }
         }
      }

      // Bit 8 adds a description; without it, getDescription returns null.
      if ((v.flags & 8) == 8) {
         v.description = in.readUTF();
      }

      if ((v.flags & 16) == 16) {
         reader.readExtra();
      }

      return v;
   }

   public final boolean hasPayload() {
      return (this.flags & 4) == 4;
   }

   public final short getKind() {
      return this.groupId;
   }

   public final short getCode() {
      return this.typeCode;
   }

   public final String getTitle() {
      return this.name;
   }

   public final String getLabel() {
      return this.label;
   }

   public final int[] getValues() {
      return this.indices;
   }

   public final String getDescription() {
      return this.description;
   }

   public final byte[] getPayload() {
      return this.payload;
   }
}
