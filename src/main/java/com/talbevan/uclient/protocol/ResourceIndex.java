/*
 * Parses an index of int ids paired with UTF names, in two layouts. Both read a group id, a
 * version and a flags byte, then a signed short total followed by total id/name pairs. Both call
 * the reader's readExtra when flag bit 2 is set. parse also reads one more short, placed between
 * the total and the pairs.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceIndex {
   private short groupId;
   private short version;
   private byte flags;
   private short count;
   private int[] indices;
   private String[] keys;

   private ResourceIndex() {
   }

   public static ResourceIndex parse(DataInputStream in, PacketReader reader) throws IOException {
      ResourceIndex v = new ResourceIndex();
      v.groupId = in.readShort();
      v.version = in.readShort();
      v.flags = in.readByte();
      int total = in.readShort();
      // This short sits before the pairs on the wire, so it is read before total is checked.
      // parseCompact has no such field and leaves it at 0.
      v.count = in.readShort();
      // A negative total aborts parsing; a total of 0 yields empty, non-null arrays.
      if (total < 0) {
         throw new IOException("Negative count: " + total);
      }
      v.indices = new int[total];
      v.keys = new String[total];

      for (int ix = 0; ix < total; ix++) {
         // ids and names are parallel arrays, so index ix in each belongs to the same pair.
         v.indices[ix] = in.readInt();
         v.keys[ix] = in.readUTF();
      }

      if (v.hasExtra()) {
         reader.readExtra();
      }

      return v;
   }

   public static ResourceIndex parseCompact(DataInputStream in, PacketReader reader) throws IOException {
      ResourceIndex v = new ResourceIndex();
      v.groupId = in.readShort();
      v.version = in.readShort();
      v.flags = in.readByte();
      int total = in.readShort();
      if (total < 0) {
         throw new IOException("Negative count: " + total);
      }
      v.indices = new int[total];
      v.keys = new String[total];

      for (int ix = 0; ix < total; ix++) {
         v.indices[ix] = in.readInt();
         v.keys[ix] = in.readUTF();
      }

      if (v.hasExtra()) {
         reader.readExtra();
      }

      return v;
   }

   private boolean hasExtra() {
      return (this.flags & 2) == 2;
   }

   public final short getTypeCode() {
      // Returns the short read after total in parse, or 0 for objects built by parseCompact.
      return this.count;
   }

   public final short getGroupId() {
      return this.groupId;
   }

   public final int[] getIds() {
      return this.indices;
   }

   public final String[] getNames() {
      return this.keys;
   }

   public final short getVersion() {
      return this.version;
   }

   public final boolean isEnabled() {
      return (this.flags & 1) == 1;
   }
}
