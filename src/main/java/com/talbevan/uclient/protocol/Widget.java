/*
 * Decodes a widget record from a fixed sequence: a UTF label, width and height shorts, kind and
 * level bytes, a count short, an active byte and a UTF hint. The layout has no optional parts, so
 * every record consumes the same fields in the same order.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Widget {
   private String label;
   private short width;
   private short height;
   private byte kind;
   private byte level;
   private short count;
   private boolean active;
   private String hint;

   private Widget() {
   }

   public static Widget parse(DataInputStream in) throws IOException {
      Widget v = new Widget();
      v.label = in.readUTF();
      v.width = in.readShort();
      v.height = in.readShort();
      v.kind = in.readByte();
      v.level = in.readByte();
      v.count = in.readShort();
      // Any nonzero byte marks the widget as active.
      v.active = in.readByte() != 0;
      v.hint = in.readUTF();
      return v;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final String getLabel() {
      return this.label;
   }

   public final short getHeight() {
      return this.height;
   }

   public final short getWidth() {
      return this.width;
   }

   public final String getHint() {
      return this.hint;
   }

   public final short getCount() {
      return this.count;
   }

   public final byte getLevel() {
      return this.level;
   }
}
