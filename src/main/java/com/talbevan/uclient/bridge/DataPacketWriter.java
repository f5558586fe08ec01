/*
 * Serialises client-to-server messages onto a DataOutputStream, each starting with either a fixed
 * opcode byte or a 2-byte id followed by a type byte. The fields follow in DataOutputStream's
 * big-endian encoding, with strings in modified UTF-8. writeStream and writeValueList are shared
 * helpers for length-prefixed binary bodies and typed value lists. The only state is the wrapped
 * stream, and no method synchronises, so calls from several threads on one instance need outside
 * locking to keep messages from interleaving. flush passes straight through to the wrapped stream,
 * and no other method flushes.
 */
package com.talbevan.uclient.bridge;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Every writeUTF call throws UTFDataFormatException when a string encodes to more than 65535 bytes
 * and throws NullPointerException on null, so callers must pass non-null strings except where a
 * method checks for null.
 */
public final class DataPacketWriter {
    /**
     * This is the sink for every message; the writer never closes it, leaving that to its owner.
     */
    private final DataOutputStream out;

    public DataPacketWriter(DataOutputStream out) {
        this.out = out;
    }

    // Writes the length prefix, then copies the stream contents in 4 KB blocks and closes the stream.
    private void writeStream(InputStream in, int totalLength) throws IOException {
        // offset is the count written on each pass, which the loop adds to i.
        int offset;
        byte[] buffer = new byte[4096];
        this.out.writeInt(totalLength);
        // Each read is capped at the bytes still owed, so i steps exactly onto totalLength and the
        // != test ends the loop; for example, 10000 bytes go out as 4096, 4096 and 1808.
        for (int i = 0; i != totalLength; i += offset) {
            offset = in == null ? -1 : in.read(buffer, 0, Math.min(buffer.length, totalLength - i));
            // A null or short stream is padded with zeros, so the length sent above still holds.
            if (offset < 0) {
                offset = Math.min(buffer.length, totalLength - i);
                java.util.Arrays.fill(buffer, (byte) 0);
            }
            this.out.write(buffer, 0, offset);
        }
        if (in != null) in.close();
    }

    // Writes typed values terminated by a zero byte; type 11 is written as 0.
    private void writeValueList(List<Integer> types, List<Object> values) throws IOException {
        // The marker 3 opens the list. Example: types [1, 2, 7] with values ["a", 5, null] give
        // the bytes 03 01 00 01 61 02 00 00 00 05 07 00.
        this.out.writeByte(3);
        int count = types.size();
        int i = 0;
        while (i < count) {
            int type = types.get(i);
            // values must hold at least as many entries as types; entries for types other than 1
            // and 2 are ignored and may be null, while a type 2 value must be a non-null Integer.
            Object value = values.get(i);
            switch (type) {
                case 1: {
                    this.out.writeByte(1);
                    this.out.writeUTF((String)value);
                    break;
                }
                case 2: {
                    this.out.writeByte(2);
                    this.out.writeInt((Integer)value);
                    break;
                }
                case 11: {
                    this.out.writeByte(0);
                    break;
                }
                default: {
                    // Any other type is sent as its tag alone with no payload, and writeByte keeps
                    // only the low 8 bits.
                    this.out.writeByte(type);
                }
            }
            ++i;
        }
        this.out.writeByte(0);
    }

    public final void writeClose() throws IOException {
        this.out.writeByte(111);
    }

    public final void writeSnapshot(double posX, double posY, double height, float radius, int step, float thicknessFrom, float thicknessTo, long timestamp) throws IOException {
        // Shares the 125 opcode with writeByteCode, so this message is writeByteCode(5) followed
        // by a payload, 51 bytes in all.
        this.out.writeByte(125);
        this.out.writeByte(5);
        this.out.writeDouble(posX);
        this.out.writeDouble(posY);
        // height is narrowed from double to float and rounded to the nearest float.
        this.out.writeFloat((float)height);
        // radius fills two consecutive float slots.
        this.out.writeFloat(radius);
        this.out.writeFloat(radius);
        this.out.writeInt(step);
        this.out.writeFloat(thicknessFrom);
        this.out.writeFloat(thicknessTo);
        this.out.writeLong(timestamp);
        this.out.writeByte(0);
    }

    public final void writeByteCode(int code) throws IOException {
        this.out.writeByte(125);
        this.out.writeByte(code);
    }

    public final void writeShortInt(int actionId, int value) throws IOException {
        // Id-first layout: a 2-byte id, then type byte 22, then the int, 7 bytes in total.
        this.out.writeShort(actionId);
        this.out.writeByte(22);
        this.out.writeInt(value);
    }

    public final void writeShortTriple(int first, int second, int third) throws IOException {
        this.out.writeByte(100);
        // writeShort keeps only the low 16 bits, so each value must fit in 0..65535; 70000 would
        // go out as 4464.
        this.out.writeShort(first);
        this.out.writeShort(second);
        this.out.writeShort(third);
    }

    public final void writeShortQuad(int first, int second, int third, int fourth) throws IOException {
        this.out.writeByte(109);
        this.out.writeShort(first);
        this.out.writeShort(second);
        this.out.writeShort(third);
        this.out.writeShort(fourth);
    }

    public final void writeTimedEvent(int objectId, int fieldId, int eventType, int mode, long longValue, String data) throws IOException {
        // Shares opcode 43 with writeShortTypedString; the byte after the two ids tells them
        // apart, 5 here and 4 there.
        this.out.writeByte(43);
        this.out.writeShort(objectId);
        this.out.writeShort(fieldId);
        this.out.writeByte(5);
        this.out.writeByte(eventType);
        this.out.writeShort(mode);
        // The payload depends on eventType: 11 and 12 add an 8-byte long, 16 adds the long and
        // then data, which must then be non-null, and any other type ends after mode, ignoring
        // both longValue and data.
        if (eventType == 11 || eventType == 16 || eventType == 12) {
            this.out.writeLong(longValue);
        }
        if (eventType == 16) {
            this.out.writeUTF(data);
        }
    }

    public final void writeShortString(int objectId, int actionId, String value) throws IOException {
        this.out.writeByte(124);
        this.out.writeShort(objectId);
        this.out.writeShort(actionId);
        this.out.writeUTF(value);
    }

    public final void writeShortFlag(int objectId, int fieldId, boolean flag) throws IOException {
        this.out.writeByte(102);
        this.out.writeShort(objectId);
        this.out.writeShort(fieldId);
        this.out.writeByte(flag ? 1 : 0);
    }

    public final void writeStreamEntry(int objectId, InputStream in, int length) throws IOException {
        this.out.writeShort(objectId);
        this.out.writeByte(12);
        // A zero length writes only the int 0 and leaves in untouched and unclosed; any other
        // length hands the stream to writeStream, which closes it.
        if (length == 0) {
            this.out.writeInt(0);
        } else {
            this.writeStream(in, length);
        }
    }

    public final void writeStringEntry(int objectId, String value) throws IOException {
        this.out.writeShort(objectId);
        this.out.writeByte(6);
        this.out.writeUTF(value);
    }

    public final void writeNamedStream(int objectId, String name, InputStream in, int length) throws IOException {
        this.out.writeShort(objectId);
        this.out.writeByte(13);
        // A presence byte follows: 0 alone when either name or stream is null, with the stream
        // left unclosed; otherwise 1, the name and the length-prefixed body.
        if (name == null || in == null) {
            this.out.writeByte(0);
        } else {
            this.out.writeByte(1);
            this.out.writeUTF(name);
            this.writeStream(in, length);
        }
    }

    public final void writeNamedFlag(int code, String name, boolean flag) throws IOException {
        this.out.writeByte(120);
        this.out.writeByte(code);
        this.out.writeUTF(name);
        this.out.writeByte(flag ? 1 : 0);
    }

    public final void writeListEntry(int actionId, List<Integer> types, List<Object> values) throws IOException {
        this.out.writeShort(actionId);
        this.out.writeByte(23);
        this.writeValueList(types, values);
    }

    public final void writeFlagEntry(int actionId, boolean flag) throws IOException {
        this.out.writeShort(actionId);
        this.out.writeByte(2);
        this.out.writeByte(flag ? 1 : 0);
    }

    public final void writeStringArray(int code, String ... values) throws IOException {
        this.out.writeByte(121);
        this.out.writeByte(code);
        // The count is a short, allowing up to 65535 values.
        this.out.writeShort(values.length);
        for (String value1 : values) {
            this.out.writeUTF(value1);
        }
    }

    public final void writeString(String value) throws IOException {
        this.out.writeByte(107);
        this.out.writeUTF(value);
    }

    public final void writeStringPair(String value1, String value2) throws IOException {
        this.out.writeByte(112);
        this.out.writeUTF(value1);
        // A null second value is sent as an empty string, so the receiver cannot tell the two
        // apart; the first value must be non-null.
        this.out.writeUTF(value2 == null ? "" : value2);
    }

    public final void writeMapEntry(String key, Map<String, String> mapData) throws IOException {
        this.out.writeByte(98);
        this.out.writeUTF(key);
        // Entries go out in the map's own iteration order, and keys and values must both be
        // non-null.
        this.out.writeShort(mapData.size());
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            this.out.writeUTF(entry.getKey());
            this.out.writeUTF(entry.getValue());
        }
    }

    public final void writeNamedBool(String key, boolean value) throws IOException {
        this.out.writeByte(108);
        this.out.writeUTF(key);
        this.out.writeByte(value ? 1 : 0);
    }

    public final void writeMap(Map<String, String> mapData) throws IOException {
        this.out.writeByte(118);
        // The count is a single byte, unlike the short in writeMapEntry, so at most 255 entries
        // fit; writeByte keeps only the low 8 bits, which turns 256 into 0.
        this.out.writeByte(mapData.size());
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            this.out.writeUTF(entry.getKey());
            this.out.writeUTF(entry.getValue());
        }
    }

    public final void writeStrings(String ... values) throws IOException {
        this.out.writeByte(110);
        // As in writeMap, the one-byte count limits this to 255 strings.
        this.out.writeByte(values.length);
        for (String value : values) {
            this.out.writeUTF(value);
        }
    }

    public final void flush() throws IOException {
        this.out.flush();
    }

    public final void writeRefPair(int ownerId, int refId) throws IOException {
        this.out.writeByte(106);
        this.out.writeShort(ownerId);
        this.out.writeShort(refId);
    }

    public final void writeShortIntValue(int objectId, int fieldId, int value) throws IOException {
        // Id-first layout in which the caller picks the type byte through fieldId, of which only
        // the low 8 bits are kept, followed by a 4-byte int.
        this.out.writeShort(objectId);
        this.out.writeByte(fieldId);
        this.out.writeInt(value);
    }

    public final void writeByteQuad(int first, int second, int third, int fourth) throws IOException {
        this.out.writeByte(117);
        this.out.writeByte(first);
        this.out.writeByte(second);
        this.out.writeByte(third);
        this.out.writeByte(fourth);
    }

    public final void writeShortTypedString(int objectId, int fieldId, String value) throws IOException {
        this.out.writeByte(43);
        this.out.writeShort(objectId);
        this.out.writeShort(fieldId);
        this.out.writeByte(4);
        this.out.writeUTF(value);
    }

    public final void writeIntString(int objectId, String value) throws IOException {
        this.out.writeByte(101);
        // objectId is written as a 2-byte short.
        this.out.writeShort(objectId);
        this.out.writeUTF(value);
    }

    public final void writeListEntryWithId(int actionId, List<Integer> types, List<Object> values) throws IOException {
        // The 42 prefix is followed by the same id, type 23 and value list that writeListEntry
        // writes.
        this.out.writeByte(42);
        this.out.writeShort(actionId);
        this.out.writeByte(23);
        this.writeValueList(types, values);
    }

    public final void writeText(String value) throws IOException {
        this.out.writeByte(123);
        this.out.writeUTF(value);
    }

    public final void writeTextFlag(String value, boolean flag) throws IOException {
        this.out.writeByte(116);
        this.out.writeUTF(value);
        this.out.writeByte(flag ? 1 : 0);
    }

    public final void writeNullableMap(Map<String, String> mapData) throws IOException {
        this.out.writeByte(122);
        // The count is a single byte as in writeMap, but each value carries a presence byte, 0 for
        // null with no string or 1 followed by the string, so null values are allowed here; keys
        // must still be non-null.
        this.out.writeByte(mapData.size());
        for (Map.Entry<String, String> entry : mapData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            this.out.writeUTF(key);
            if (value == null) {
                this.out.writeByte(0);
                continue;
            }
            this.out.writeByte(1);
            this.out.writeUTF(value);
        }
    }

    public final void writeSmallPair(int objectId, int value) throws IOException {
        this.out.writeByte(115);
        this.out.writeShort(objectId);
        // value goes out as one byte, with only its low 8 bits kept.
        this.out.writeByte(value);
    }

    public final void writeShortIntPair(int objectId, int fieldId, int value) throws IOException {
        this.out.writeByte(104);
        this.out.writeShort(objectId);
        this.out.writeShort(fieldId);
        this.out.writeInt(value);
    }

    public final void writeNullableString(int objectId, String value) throws IOException {
        this.out.writeByte(113);
        this.out.writeShort(objectId);
        if (value == null) {
            this.out.writeByte(0);
        } else {
            this.out.writeByte(1);
            this.out.writeUTF(value);
        }
    }

    public final void writeShortTripleAlt(int first, int second, int third) throws IOException {
        // Uses the same three-short layout as writeShortTriple, writeShortTriplePacked and
        // writeShortTripleFlag; only the opcode differs (126 here, then 100, 99 and 114).
        this.out.writeByte(126);
        this.out.writeShort(first);
        this.out.writeShort(second);
        this.out.writeShort(third);
    }

    public final void writeByteString(int code, String message) throws IOException {
        this.out.writeByte(119);
        this.out.writeByte(code);
        this.out.writeUTF(message);
    }

    /**
     * This method is package-private, unlike the other writers, so only classes in this package
     * can emit opcode 99.
     */
    final void writeShortTriplePacked(int first, int second, int third) throws IOException {
        this.out.writeByte(99);
        this.out.writeShort(first);
        this.out.writeShort(second);
        this.out.writeShort(third);
    }

    public final void writeShortTripleFlag(int first, int second, int third) throws IOException {
        this.out.writeByte(114);
        this.out.writeShort(first);
        this.out.writeShort(second);
        this.out.writeShort(third);
    }
}
