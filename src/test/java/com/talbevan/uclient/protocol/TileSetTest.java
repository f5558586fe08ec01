package com.talbevan.uclient.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class TileSetTest {
   private static byte[] record(int dataLength, int dataSent) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeUTF("ab");
      out.writeByte(1);
      out.writeShort(2);
      out.writeByte(3);
      out.writeByte(4);
      for (int i = 0; i < 2; i++) {
         out.writeShort(10 + i);
         out.writeShort(20 + i);
         out.writeByte(30 + i);
         out.writeByte(40 + i);
      }
      out.writeInt(dataLength);
      out.write(new byte[dataSent]);
      return bytes.toByteArray();
   }

   @Test
   public void savesBackWhatItRead() throws IOException {
      byte[] body = record(20000, 20000);
      byte[] stream = new byte[body.length + 1];
      stream[0] = 1;
      System.arraycopy(body, 0, stream, 1, body.length);
      TileSet set = TileSet.read("tiles/a", new DataInputStream(new ByteArrayInputStream(stream)));
      assertTrue(set.isActive());
      assertEquals(20000, set.getData().length);
      assertArrayEquals(new short[] {10, 11}, set.getOriginX());
      ByteArrayOutputStream saved = new ByteArrayOutputStream();
      set.save(new DataOutputStream(saved));
      assertArrayEquals(body, saved.toByteArray());
   }

   @Test(expected = EOFException.class)
   public void refusesAShortDataBlock() throws IOException {
      new TileSet("x").load(new DataInputStream(new ByteArrayInputStream(record(100, 50))));
   }
}
