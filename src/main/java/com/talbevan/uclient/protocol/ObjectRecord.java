/*
 * Decodes object records from a stream in one of two layouts: a plain one with an int value, and
 * one that carries a list of string key/value pairs where the value would be. Both layouts end
 * with a description and a flags byte, and flag bit 8 makes the reader call readExtra on the
 * supplied packet reader before returning. The remaining flag bits are exposed as boolean getters.
 */
package com.talbevan.uclient.protocol;

import com.talbevan.uclient.bridge.PacketReader;

import java.io.DataInputStream;
import java.io.IOException;

public final class ObjectRecord {
    private short id, typeId, level;
    private int value;
    private String name;
    private String description;
    private byte flags;

    private String[] keys;
    private String[] values;

    private ObjectRecord() {
    }

    /**
     * Field order must match the sender exactly: id, type id, name, level, value, description,
     * flags.
     */
    public static ObjectRecord read(DataInputStream istream, PacketReader packetReader) throws IOException {
        ObjectRecord objectRecord = new ObjectRecord();
        objectRecord.id   = istream.readShort();
        objectRecord.typeId = istream.readShort();
        objectRecord.name = istream.readUTF();
        objectRecord.level = istream.readShort();
        objectRecord.value = istream.readInt();
        objectRecord.description = istream.readUTF();
        objectRecord.flags = istream.readByte();

        if (objectRecord.needsRefresh())
            packetReader.readExtra();

        return objectRecord;
    }

    public static ObjectRecord readWithPairs(DataInputStream istream,
            PacketReader packetReader) throws IOException {
        ObjectRecord objectRecord = new ObjectRecord();
        objectRecord.id = istream.readShort();
        objectRecord.typeId = istream.readShort();
        objectRecord.name = istream.readUTF();
        objectRecord.level = istream.readShort();

        // The pair count is one unsigned byte, so 0 to 255 pairs, and zero yields empty arrays.
        // The value field is not read in this layout and stays 0.
        int length = istream.readUnsignedByte();

        objectRecord.keys = new String[length];
        objectRecord.values = new String[length];

        for (int i = 0; i < length; i++) {
            objectRecord.keys[i] = istream.readUTF();
            objectRecord.values[i] = istream.readUTF();
        }

        objectRecord.description = istream.readUTF();
        objectRecord.flags = istream.readByte();

        if (objectRecord.needsRefresh())
            packetReader.readExtra();

        return objectRecord;
    }

    /**
     * Tests bit 3 (value 8). For flags 0x0A this is true, and isBlocking is true as well.
     */
    private boolean needsRefresh() {
        return (flags & 8) == 8;
    }

    public final boolean isSolid() {
        return (flags & 1) == 1;
    }

    public final boolean isBlocking() {
        return (flags & 2) == 2;
    }

    public final boolean isMovable() {
        return (flags & 4) == 4;
    }

    public final short getId() {
        return id;
    }

    public final int getValue() {
        return value;
    }

    public final short getLevel() {
        return level;
    }

    public final short getTypeId() {
        return typeId;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }
}
