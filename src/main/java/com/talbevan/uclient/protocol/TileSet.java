/*
 * Reads and writes a tile set record. read takes a leading type byte and then delegates to load.
 * load reads a UTF name, four header fields, one fixed-size entry per character of the name and a
 * length-prefixed data block. save writes back exactly what load reads and omits the type byte, so
 * its output suits load but not read. load overwrites every field except path and the type flag.
 */
package com.talbevan.uclient.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class TileSet {
   private String path;
   private boolean type;
   private String name;
   private byte level;
   private short mode;
   private byte tier;
   private byte terrain;
   private short[] originX;
   private short[] originY;
   private byte[] collision;
   private byte[] properties;
   private byte[] data;

   /**
    * Public so a caller can build an instance with only a path and then fill it through load.
    */
   public TileSet(String path) {
      this.path = path;
   }

   public static TileSet read(String path, DataInputStream in) throws IOException {
      TileSet v = new TileSet(path);
      // Only a byte of exactly 1 sets the flag.
      v.type = in.readByte() == 1;
      v.load(in);
      return v;
   }

   public final String getName() {
      return this.name;
   }

   public final void load(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      this.level = in.readByte();
      this.mode = in.readShort();
      this.tier = in.readByte();
      this.terrain = in.readByte();
      // one entry per character of the name
      int length = this.name.length();
      this.originX = new short[length];
      this.originY = new short[length];
      this.collision = new byte[length];
      this.properties = new byte[length];

      for(int ix = 0; ix < length; ++ix) {
         this.originX[ix] = in.readShort();
         this.originY[ix] = in.readShort();
         this.collision[ix] = in.readByte();
         this.properties[ix] = in.readByte();
      }

      // The int prefix gives the data length; readData rejects negative values.
      this.data = readData(in, in.readInt());
   }

   /**
    * Copies exactly length bytes. A single read may return fewer bytes than asked, so the loop
    * repeats until the count is met: a length of 20000 reads 8192, then 8192, then 3616. End of
    * stream before that raises EOFException.
    */
   private static byte[] readData(DataInputStream in, int length) throws IOException {
      if (length < 0) {
         throw new IOException("Negative data length: " + length);
      }

      // Capping the initial capacity at 8192 keeps a large declared length from allocating memory
      // up front; the buffer grows only as bytes actually arrive.
      ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(length, 8192));
      byte[] chunk = new byte[8192];
      int remaining = length;

      while(remaining > 0) {
         int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
         if (n < 0) {
            throw new EOFException();
         }

         buf.write(chunk, 0, n);
         remaining -= n;
      }

      return buf.toByteArray();
   }

   /**
    * Needs load or read to have run first, since it dereferences name and data. The loop bound
    * comes from the name's length, so the four arrays must still match it.
    */
   public final void save(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      out.writeByte(this.level);
      out.writeShort(this.mode);
      out.writeByte(this.tier);
      out.writeByte(this.terrain);
      // Same bound as in load, which keeps the entry count in step with the name it follows.
      int length = this.name.length();

      for(int ix = 0; ix < length; ++ix) {
         out.writeShort(this.originX[ix]);
         out.writeShort(this.originY[ix]);
         out.writeByte(this.collision[ix]);
         out.writeByte(this.properties[ix]);
      }

      out.writeInt(this.data.length);
      out.write(this.data);
   }

   /**
    * Returns the first byte after the name.
    */
   public final byte getType() {
      return this.level;
   }

   public final byte getTier() {
      return this.terrain;
   }

   public final byte[] getData() {
      return this.data;
   }

   public final byte getMode() {
      return this.tier;
   }

   /**
    * Returns the first per-character byte array; getCollision returns the second.
    */
   public final byte[] getTerrain() {
      return this.collision;
   }

   public final short[] getOriginX() {
      return this.originX;
   }

   public final short[] getOriginY() {
      return this.originY;
   }

   public final String getPath() {
      return this.path;
   }

   public final boolean isActive() {
      return this.type;
   }

   public final byte[] getCollision() {
      return this.properties;
   }

   public final short getLevel() {
      return this.mode;
   }
}
