package com.talbevan.uclient.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class DataPacketWriterTest {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataPacketWriter writer = new DataPacketWriter(new DataOutputStream(bytes));

    @Test
    public void writesAListEntryWithTypedValues() throws IOException {
        writer.writeListEntry(7, Arrays.asList(1, 2, 11, 5), Arrays.<Object>asList("hi", 300, null, null));
        writer.flush();
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(7, in.readShort());
        assertEquals(23, in.readByte());
        assertEquals(3, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals("hi", in.readUTF());
        assertEquals(2, in.readByte());
        assertEquals(300, in.readInt());
        assertEquals(0, in.readByte());
        assertEquals(5, in.readByte());
        assertEquals(0, in.readByte());
        assertEquals(-1, in.read());
    }

    @Test
    public void copiesAStreamEntryInBlocksUpToItsLength() throws IOException {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        byte[] source = Arrays.copyOf(data, 10010);
        writer.writeStreamEntry(4, new ByteArrayInputStream(source), data.length);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(4, in.readShort());
        assertEquals(12, in.readByte());
        assertEquals(data.length, in.readInt());
        byte[] copied = new byte[data.length];
        in.readFully(copied);
        assertArrayEquals(data, copied);
        assertEquals(-1, in.read());
    }
}
