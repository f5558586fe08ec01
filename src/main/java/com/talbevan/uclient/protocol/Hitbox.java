/*
 * Decodes a hitbox from a fixed field order: two int position fields, three flag bytes, three int
 * size fields and, when extended is true, two int offsets. A record is 23 bytes plain or 31 bytes
 * extended, so the caller must pass the same extended value the data was written with.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Hitbox {
   private int x;
   private int y;
   private boolean solid;
   private boolean visible;
   private boolean enabled;
   private int width;
   private int height;
   private int depth;
   private int offsetX;
   private int offsetY;

   private Hitbox() {
   }

   public static Hitbox parse(DataInputStream in, boolean extended) throws IOException {
      Hitbox hitbox = new Hitbox();
      hitbox.x = in.readInt();
      hitbox.y = in.readInt();
      // Any nonzero byte sets a flag here, unlike the == 1 tests used elsewhere in this package.
      hitbox.solid = in.readByte() != 0;
      hitbox.visible = in.readByte() != 0;
      hitbox.enabled = in.readByte() != 0;
      hitbox.width = in.readInt();
      hitbox.height = in.readInt();
      hitbox.depth = in.readInt();
      // The offsets stay zero when the stream carries none.
      hitbox.offsetX = 0;
      hitbox.offsetY = 0;
      if (extended) {
         hitbox.offsetX = in.readInt();
         hitbox.offsetY = in.readInt();
      }

      return hitbox;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final int getOffsetX() {
      return this.offsetX;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getDepth() {
      return this.depth;
   }

   public final boolean isSolid() {
      return this.solid;
   }
}
