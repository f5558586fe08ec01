/*
 * Holds app-wide constants and a few mutable static values: game ids and message codes, preference
 * keys, font file names, a default screen size, the user id, and the server host and HTTP port.
 */
package com.talbevan.casinosdk;

public class Settings {
    public static final boolean DEBUG_OUT = true;
    /**
     * Game ids and message codes are bytes, so each must fit in the range -128 to 127.
     */
    public static final byte GID_POKER = 1, GID_SLOTMACHINE = 2, GID_ROULETTE = 3, GID_BLACKJACK = 4;
    public static final byte ST_SGAME = 6, ST_SROOM = 7;
    public static final byte BYTE_ERROR = 31;
    public static final byte BYTE_READY_TO_START = 4;
    public static final byte BYTE_ASK_LIST_ROOMS = 14;
    public static final byte BYTE_LIST_ROOMS = 25;
    public static final byte BYTE_RECOVER = 13;
    public static final byte BYTE_ROOM_SLOTS = 17;
    public static final byte BYTE_SELECT_SLOT = 18;
    public static final byte BYTE_SELECTED_SLOT = 19;
    public static final byte BYTE_SELECT_SLOT_BY_SUB_GAME = 40;


    public static String PREF_PASSWORD = "password";
    public static String PREF_LOGIN = "login";

    /**
     * FONT and FONT_ARIAL_BOLD name the same file.
     */
    public static final String FONT = "arialbd.ttf";
    public static final String FONT_ARIAL = "arial.ttf";
    public static final String FONT_ARIAL_BOLD = "arialbd.ttf";

    /**
     * gWidth, gHeight, uid and referalId are not final, so these are only starting values that
     * other code can overwrite at runtime.
     */
    public static int gWidth = 320;
    public static int gHeight = 480;
    public static String uid = "0";
    public static int referalId = 0;
    public static final String PLATFORM = "Android";

    public static final String HOST = "casino-server.example";
    public static final int HTTP_PORT = 90;

    public static final String UID_CHARS = "0123456789QWERTYUIOPASDFGHJKLZXCVBNM._-=+";

}
