/*
 * Parses a prompt header: two shorts, a UTF title and a flags byte. When bit 1 of flags is set, a
 * byte-counted list of option strings follows. The reader's readExtra is called after each option,
 * so those calls interleave with the option strings in stream order.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class Prompt {
   private short groupId;
   private short typeId;
   private String title;
   private byte flags;
   private String[] options;

   private Prompt() {
   }

   public static Prompt parse(DataInputStream in, PacketReader reader) throws IOException {
      Prompt v = new Prompt();
      v.groupId = in.readShort();
      v.typeId = in.readShort();
      v.title = in.readUTF();
      v.flags = in.readByte();
      if ((v.flags & 1) == 1) {
         // Without bit 1, options stays null; with it, at most 127 options are accepted.
         byte count = in.readByte();
         if (count < 0) {
            throw new IOException("Negative count: " + count);
         }
         v.options = new String[count];

         for (int ix = 0; ix < count; ix++) {
            v.options[ix] = in.readUTF();
            reader.readExtra();
         }
      }

      return v;
   }

   public final String getTitle() {
      return this.title;
   }

   /**
    * Returns the first short read; getZoneId returns the second.
    */
   public final short getTypeId() {
      return this.groupId;
   }

   public final short getZoneId() {
      return this.typeId;
   }
}
