/*
 * Decodes a sprite sheet description whose path comes from the caller, not from the stream. After
 * a visibility byte, two size shorts and a title, a signed short count gives the number of frame
 * records. The seven fields of each record are split across seven parallel arrays at the same
 * index. Three UTF strings close the record.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class Sprite {
   private String path;
   private boolean visible;
   private short width;
   private short height;
   private String title;
   private String[] labels;
   private short[] offsetsX;
   private short[] offsetsY;
   private byte[] frames;
   private byte[] delays;
   private byte[] extras;
   private byte[] masks;
   private String hint;
   private String author;
   private String credits;

   private Sprite(String path) {
      this.path = path;
   }

   public static Sprite parse(String path, DataInputStream in) throws IOException {
      Sprite v = new Sprite(path);
      // Only positive bytes make the sprite visible; 0 and negative bytes read as false.
      v.visible = in.readByte() > 0;
      v.width = in.readShort();
      v.height = in.readShort();
      v.title = in.readUTF();
      // A negative count aborts. A count of zero yields empty arrays, and the parser moves
      // straight to the trailing strings.
      int count = in.readShort();
      if (count < 0) {
         throw new IOException("Negative count: " + count);
      }
      v.labels = new String[count];
      v.offsetsX = new short[count];
      v.offsetsY = new short[count];
      v.frames = new byte[count];
      v.delays = new byte[count];
      v.extras = new byte[count];
      v.masks = new byte[count];

      // Each record takes a UTF label plus 8 bytes: two shorts and four single bytes, read in this
      // order.
      for (int ix = 0; ix < count; ix++) {
         v.labels[ix] = in.readUTF();
         v.offsetsX[ix] = in.readShort();
         v.offsetsY[ix] = in.readShort();
         v.frames[ix] = in.readByte();
         v.delays[ix] = in.readByte();
         v.extras[ix] = in.readByte();
         v.masks[ix] = in.readByte();
      }

      // These three strings follow the last record, so a count that does not match the records
      // misaligns them.
      v.hint = in.readUTF();
      v.author = in.readUTF();
      v.credits = in.readUTF();
      return v;
   }

   public final byte[] getMasks() {
      return this.masks;
   }

   public final String getPath() {
      return this.path;
   }

   public final String getTitle() {
      return this.title;
   }

   public final String getAuthor() {
      return this.author;
   }

   public final String getCredits() {
      return this.credits;
   }

   public final short getWidth() {
      return this.width;
   }

   public final String getHint() {
      return this.hint;
   }

   /**
    * Arrays are returned as held, so index ix of getLabels matches index ix of the offset, frame,
    * delay, extra and mask arrays.
    */
   public final String[] getLabels() {
      return this.labels;
   }

   public final byte[] getDelays() {
      return this.delays;
   }

   public final byte[] getFrames() {
      return this.frames;
   }

   public final short[] getOffsetsX() {
      return this.offsetsX;
   }

   public final short[] getOffsetsY() {
      return this.offsetsY;
   }

   public final byte[] getExtras() {
      return this.extras;
   }
}
