/*
 * Reads a short profile record: a short id widened to int, a UTF name and a flags byte, of which
 * only bit 1 is exposed, as the enabled state.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Profile {
   private int id;
   private String name;
   private int flags;

   private Profile() {
   }

   public static Profile parse(DataInputStream in) throws IOException {
      Profile profile = new Profile();
      // readShort sign-extends, so 0xFFFF gives an id of -1.
      profile.id = in.readShort();
      profile.name = in.readUTF();
      profile.flags = in.readByte();
      return profile;
   }

   public final String getName() {
      return this.name;
   }

   public final int getCode() {
      return this.id;
   }

   public final boolean isEnabled() {
      return (this.flags & 1) == 1;
   }
}
