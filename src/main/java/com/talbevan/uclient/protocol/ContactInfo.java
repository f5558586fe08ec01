/*
 * Decodes one contact entry from a binary stream: an id, a modified-UTF-8 nickname, two shorts, an
 * online byte and a status byte, in that fixed order.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class ContactInfo {
    private short id;
    private String nickname;
    private short score;
    private short rank;
    private boolean online;
    private byte status;

    private ContactInfo() {
    }

    public static ContactInfo read(DataInputStream istream) throws IOException {
        ContactInfo info = new ContactInfo();
        info.id = istream.readShort();
        info.nickname = istream.readUTF();
        // Rank comes before score on the wire.
        info.rank = istream.readShort();
        info.score = istream.readShort();
        info.online = istream.readByte() == 1;
        info.status = istream.readByte();
        return info;
    }
}
