/*
 * Parses a notice in one of two layouts that differ only in an int stamp read after the text
 * string. The trailing text byte's bits are then tested against a fixed mask: 4 for parse and 2
 * for parseWithStamp. When all mask bits are set, the reader's readExtra is invoked before
 * returning.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;
import java.io.DataInputStream;
import java.io.IOException;

public final class Notice {
   private short typeId;
   private short name;
   private String id;
   private byte text;
   private byte flags;
   private int code;

   private Notice() {
   }

   public static Notice parse(DataInputStream in, PacketReader reader) throws IOException {
      Notice n = new Notice();
      n.typeId = in.readShort();
      n.name = in.readShort();
      n.id = in.readUTF();
      n.text = in.readByte();
      // flags holds the mask, not data from the stream. With a text byte of 0x05, mask 4 matches
      // and readExtra runs.
      n.flags = 4;
      if (n.matchesMask()) {
         reader.readExtra();
      }

      return n;
   }

   public static Notice parseWithStamp(DataInputStream in, PacketReader reader) throws IOException {
      Notice n = new Notice();
      n.typeId = in.readShort();
      n.name = in.readShort();
      n.id = in.readUTF();
      // Only this layout carries the stamp; parse leaves code at 0, so getStamp returns 0 there.
      n.code = in.readInt();
      n.text = in.readByte();
      n.flags = 2;
      if (n.matchesMask()) {
         reader.readExtra();
      }

      return n;
   }

   private boolean matchesMask() {
      // Checks that every bit of the mask is set in text: text 0x03 against mask 2 gives 0x02 ==
      // 0x02, which is true.
      return (this.text & this.flags) == this.flags;
   }

   public final boolean isFirstFlag() {
      return (this.text & 1) == 1;
   }

   public final boolean isSecondFlag() {
      return (this.text & 2) == 2;
   }

   public final short getKind() {
      return this.typeId;
   }

   public final short getSlot() {
      return this.name;
   }

   public final String getText() {
      return this.id;
   }

   public final int getStamp() {
      return this.code;
   }
}
