/*
 * Lists the byte id that tags each message type on the wire, with requests and their responses
 * numbered in pairs.
 */
package com.talbevan.casinosdk.net.command;

public class EntityMeta {

    public static class Entity{
        /**
         * The authorization ids are negative, which keeps them apart from the positive slot and
         * file ids.
         */
        public static final byte AUTH_REQ = -1;
        public static final byte AUTH_RESP = -2;

        public static final byte SLOT_ENTER_REQ= 0x1;
        public static final byte SLOT_ENTER_RESP = 0x2;
        public static final byte SLOT_SPIN_REQ = 0x3;
        public static final byte SLOT_SPIN_RESP = 0x4;
        public static final byte SLOT_DOUBLE_GAME_REQ= 0x5;
        public static final byte SLOT_DOUBLE_GAME_RESP = 0x6;
        public static final byte SLOT_DOUBLE_SEL_CARD_REQ = 0x7;
        public static final byte SLOT_DOUBLE_SEL_CARD_RESP = 0x8;

        /**
         * The file ids carry on the numbering right after the double-card pair, 7 and 8.
         */
        public static final byte FILE_NAMES_REQ = 9;
        public static final byte FILE_NAMES_RESP = 10;
        public static final byte FILE_REQ = 11;
        public static final byte FILE_RESP = 12;
    };
}
