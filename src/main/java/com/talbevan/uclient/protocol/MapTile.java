/*
 * Decodes one map tile record from a stream as two shorts for the cell coordinates, then a layer
 * byte and a flags byte, and exposes them through read-only getters; instances can only be created
 * by read.
 */
package com.talbevan.uclient.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public final class MapTile {
    private short cellX, cellY;
    private byte layer;
    private byte flags;

    private MapTile() {
    }

    public static MapTile read(DataInputStream istream) throws IOException {
        MapTile mapTile = new MapTile();
        mapTile.cellX = istream.readShort();
        mapTile.cellY = istream.readShort();
        mapTile.layer = istream.readByte();
        mapTile.flags = istream.readByte();
        return mapTile;
    }

    public final byte getFlags() {
        return flags;
    }

    public final short getCellX() {
        return cellX;
    }

    public final short getCellY() {
        return cellY;
    }

    public final byte getLayer() {
        return layer;
    }
}
