/*
 * Decodes one menu entry and, recursively, its children. The layout branches on the kind byte:
 * kind 3 carries a UTF text, and every other kind carries a short-counted list of shorts. Kinds 10
 * to 16 then add a packed int parameter. Every entry ends with a byte count of child entries, each
 * parsed by this same method.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class MenuEntry {
   private short id;
   private String value;
   private byte kind;
   private boolean bold;
   private int[] values;
   private MenuEntry[] entries;
   private String text;
   private int param;

   private MenuEntry() {
   }

   public static MenuEntry parse(DataInputStream in) throws IOException {
      MenuEntry v = new MenuEntry();
      v.id = in.readShort();
      v.value = in.readUTF();
      v.kind = in.readByte();
      v.bold = in.readByte() == 1;
      if (v.kind == 3) {
         v.text = in.readUTF();
      } else {
         short count = in.readShort();
         if (count < 0) {
            throw new IOException("Negative count: " + count);
         }
         v.values = new int[count];

         for (int j = 0; j < count; j++) {
            // readShort sign-extends into the int array, so 0xFFFF is stored as -1.
            v.values[j] = in.readShort();
         }
      }

      v.param = 0;
      if (isWideType(v.kind)) {
         // The first two bytes form the low half: 0x01 0x02 gives 0x0102, which is 258. For kind
         // 12, a further 0x03 0x04 yields 0x03040102.
         v.param = in.read() << 8 | in.read();
         // kinds 12 and 14 carry two more high-order bytes
         if (v.kind == 12 || v.kind == 14) {
            v.param = in.read() << 24 | (in.read() << 16 | v.param);
         }
      }

      // At most 127 children per level. Nesting depth is bounded only by the data, since each
      // child calls parse again.
      byte count = in.readByte();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      v.entries = new MenuEntry[count];

      for (int ix = 0; ix < count; ix++) {
         v.entries[ix] = parse(in);
      }

      return v;
   }

   /**
    * Covers kinds 10 through 16 inclusive; negative kinds fall outside the range.
    */
   public static boolean isWideType(byte value) {
      return 10 <= value && value <= 16;
   }

   public final boolean isSelected() {
      return this.bold;
   }

   public final short getCode() {
      return this.id;
   }

   public final String getLabel() {
      return this.value;
   }

   public final int[] getValues() {
      return this.values;
   }

   public final MenuEntry[] getChildren() {
      return this.entries;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final int getExtra() {
      return this.param;
   }

   public final String getText() {
      return this.text;
   }
}
