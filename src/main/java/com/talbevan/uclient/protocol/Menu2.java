package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Menu with a title and a list of top-level entries, each of which may nest children.
 */
public final class Menu2 {
   private short id;
   private boolean active;
   private boolean visible;
   private String title;
   private MenuEntry[] entries;

   private Menu2() {
   }

   public static Menu2 parse(DataInputStream in) throws IOException {
      Menu2 menu = new Menu2();
      menu.id = in.readShort();
      // active needs exactly 1, while visible accepts any positive byte. A byte of 2 therefore
      // sets visible but not active.
      menu.active = in.readByte() == 1;
      menu.visible = in.readByte() > 0;
      menu.title = in.readUTF();
      // The count is a signed byte, so there are at most 127 entries.
      byte count = in.readByte();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      menu.entries = new MenuEntry[count];

      for(int ix = 0; ix < count; ++ix) {
         menu.entries[ix] = MenuEntry.parse(in);
      }

      return menu;
   }

   public final String getTitle() {
      return this.title;
   }

   public final MenuEntry[] getEntries() {
      return this.entries;
   }

   public final boolean isEnabled() {
      return this.active;
   }

   public final short getCode() {
      return this.id;
   }
}
