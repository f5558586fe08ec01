/*
 * Parses a menu header (a short id, two flag bytes and a UTF title) followed by a byte count of
 * entries. Each entry is decoded in stream order by MenuEntry.parse, which may recurse into child
 * entries.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Menu {
   private short id;
   private boolean left;
   private boolean visible;
   private String title;
   private MenuEntry[] entries;

   private Menu() {
   }

   public static Menu parse(DataInputStream in) throws IOException {
      Menu menu = new Menu();
      menu.id = in.readShort();
      // left needs exactly 1, while visible accepts any positive byte. A byte of 2 therefore
      // sets visible but not left.
      menu.left = in.readByte() == 1;
      menu.visible = in.readByte() > 0;
      menu.title = in.readUTF();
      // The count is a signed byte, so a menu holds at most 127 top-level entries; a negative
      // value aborts parsing.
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

   /**
    * Returns the internal array, so any change a caller makes is seen by later callers.
    */
   public final MenuEntry[] getEntries() {
      return this.entries;
   }

   public final boolean isLeft() {
      return this.left;
   }

   public final short getCode() {
      return this.id;
   }
}
