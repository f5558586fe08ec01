/*
 * Decodes a binary, big-endian stream of UI, resource, chat, animation and file-transfer messages,
 * turning each one into calls on a CommandHandler rather than returning results. Each public read
 * method decodes one message body. dispatchOpcode decodes one UI element chosen by a leading byte.
 * Container elements recurse through readSubPacket, so a tree of children reaches the handler as
 * nested begin/end calls in stream order. The stream position is the only shared state: every
 * method must consume exactly the bytes of its message, in order, or every later read is
 * misaligned.
 */
package com.talbevan.uclient.bridge;

import com.talbevan.uclient.protocol.ContactInfo;
import com.talbevan.uclient.protocol.Chunk;
import com.talbevan.uclient.protocol.Effect;
import com.talbevan.uclient.protocol.Hitbox;
import com.talbevan.uclient.protocol.Menu;
import com.talbevan.uclient.protocol.MapTile;
import com.talbevan.uclient.protocol.Notice;
import com.talbevan.uclient.protocol.ObjectInfo;
import com.talbevan.uclient.protocol.ObjectRecord;
import com.talbevan.uclient.protocol.Profile;
import com.talbevan.uclient.protocol.Prompt;
import com.talbevan.uclient.protocol.ResourceIndex;
import com.talbevan.uclient.protocol.Reward;
import com.talbevan.uclient.protocol.ServerState;
import com.talbevan.uclient.protocol.Sprite;
import com.talbevan.uclient.protocol.Structure;
import com.talbevan.uclient.protocol.TileSet;
import com.talbevan.uclient.protocol.Widget;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Consumes the binary protocol from a {@link DataInputStream} and forwards
 * each decoded event to a {@link CommandHandler} callback.
 *
 * The order and width of every primitive read below follow the wire layout.
 */
public final class PacketReader {

    /**
     * Source of every byte. DataInputStream reads block until data arrives and throw EOFException
     * if the stream ends partway through a value.
     */
    private final DataInputStream input;
    /**
     * Receives every decoded value. The begin and end calls it gets bracket nested content in
     * stream order, until a read throws.
     */
    private final CommandHandler  handler;

    /**
     * @param remote  the inbound data stream.
     * @param sink    the listener that consumes decoded packets.
     */
    public PacketReader( final DataInputStream remote, final CommandHandler sink ) {
        // Both references are stored as given, and nothing in this reader ever closes the input
        // stream.
        this.input   = remote;
        this.handler = sink;
    }

    /**
     * Reads one signed opcode byte and decodes the element it selects. Every nested child goes
     * through here, so nesting depth follows the data. Values 128–255 arrive negative and, like
     * any unlisted value, reach the default case, which reads nothing more.
     */
    private void readSubPacket() throws IOException {
        dispatchOpcode( input.readByte() );
    }

    private byte[] readPayload() throws IOException {
        // The length is a 4-byte big-endian int. Negative values are rejected before anything is
        // allocated.
        int payloadLen = input.readInt();
        if (payloadLen < 0) {
            throw new IOException("Invalid payload length: " + payloadLen);
        }
        // The copy buffer is capped at 8192 bytes, so a large declared length allocates nothing up
        // front; the output grows only as bytes actually arrive. For example, 20000 bytes are read
        // as 8192, 8192 and 3616. A length of zero skips the loop and returns an empty array.
        byte[] buf = new byte[Math.min(payloadLen, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = payloadLen;
        while (remaining > 0) {
            int n = Math.min(buf.length, remaining);
            // readFully blocks until all n bytes arrive or throws EOFException, so a short payload
            // is never returned.
            input.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Image-style blob: the caller has already read the name; two flag bytes then a
     * length-prefixed payload follow.
     */
    private void readNamedBlob( final String name ) throws IOException {
        // Only positive byte values count as true, so 0 and the values 0x80–0xFF, which readByte
        // returns as negative, both mean false.
        boolean keep = input.readByte() > 0;
        boolean transparent = input.readByte() > 0;
        byte[] payload = readPayload();
        handler.storeImage(name, keep, transparent, payload);
    }

    /**
     * Same layout as readNamedBlob with an extra UTF key before the two flags; the result goes to
     * storeSound instead.
     */
    private void readKeyedBlob( final String name ) throws IOException {
        String key = input.readUTF();
        boolean keep = input.readByte() > 0;
        boolean secondFlag = input.readByte() > 0;
        byte[] payload = readPayload();
        handler.storeSound(name, key, keep, secondFlag, payload);
    }

    /**
     * Reads an id and a count-prefixed list of (byte, short) pairs. Each grid row holds the byte
     * in column 0 and the short in column 1, both sign-extended to int.
     */
    public final void readIndexedPairs() throws IOException {
        short id = input.readShort();
        int[][] grid = new int[input.readByte()][2];
        for ( int i = 0; i < grid.length; i++ ) {
            grid[i][0] = input.readByte();
            grid[i][1] = input.readShort();
        }
        handler.sendGrid(id, grid);
    }

    public final void readScreenMenu() throws IOException {
        short screenId = input.readShort();
        // This byte is consumed only to advance the stream; its value is not used.
        input.readByte();
        // setupMenu is bracketed by beginScreenUpdate and endScreenUpdate for the screen id just
        // read. The Menu is parsed between the two calls, so a parse failure leaves the update
        // unclosed.
        handler.beginScreenUpdate(screenId);
        Menu menu = Menu.parse(input);
        handler.setupMenu(menu);
        handler.endScreenUpdate();
    }

    public final void readScreenRelease() throws IOException {
        short screenId = input.readShort();
        handler.releaseScreen(screenId);
    }

    /**
     * An index byte is followed by an 8-byte long; both go to setKeepAlive unchanged.
     */
    public final void readByteLong() throws IOException {
        byte index = input.readByte();
        long seconds = input.readLong();
        handler.setKeepAlive(index, seconds);
    }

    /**
     * Same body as type 2 of readDispatchedPayload: a name, then a keyed blob.
     */
    public final void readSound() throws IOException {
        String name = input.readUTF();
        readKeyedBlob(name);
    }

    public final void readStringCommand() throws IOException {
        String text = input.readUTF();
        handler.echo(text);
    }

    public final void readByteCommand() throws IOException {
        byte type = input.readByte();
        handler.listResources(type);
    }

    public final void readByteString() throws IOException {
        byte type = input.readByte();
        String name = input.readUTF();
        handler.deleteResource(type, name);
    }

    public final void readByteStringPair() throws IOException {
        byte type = input.readByte();
        String name = input.readUTF();
        handler.checkResource(type, name);
    }

    /**
     * The count is one signed byte, so at most 127 keys are read. Each key is trimmed, which
     * removes leading and trailing characters at or below the space character.
     */
    public final void readStringArray() throws IOException {
        String[] keys = new String[input.readByte()];
        for ( int i = 0; i < keys.length; i++ ) {
            keys[i] = input.readUTF().trim();
        }
        handler.sendClientProperties(keys);
    }

    /**
     * One type byte selects the body after the name. Types 1 and 2 reuse the blob readers. Type 3
     * stores one UTF string. Types 4 and 5 hand the stream to parsers. Type 6 is a single flag
     * plus a payload. Any other type reads nothing after the name and calls no handler.
     */
    public final void readDispatchedPayload() throws IOException {
        byte type = input.readByte();
        String name = input.readUTF();
        if (type == 1) {
            readNamedBlob(name);
        }
        else if (type == 2) {
            readKeyedBlob(name);
        }
        else if (type == 3) {
            String data = input.readUTF();
            // The type passed here is always 3.
            handler.storeResource(type, name, data);
        }
        else if (type == 4) {
            TileSet data = TileSet.read(name, input);
            handler.storeFont(data);
        }
        else if (type == 5) {
            Sprite data = Sprite.parse(name, input);
            handler.storeSmileSet(data);
        }
        else if (type == 6) {
            boolean keep = input.readByte() > 0;
            byte[] payload = readPayload();
            handler.storeRawData(name, keep, payload);
        }
    }

    public final void readShortStringByte() throws IOException {
        short screenId = input.readShort();
        String script = input.readUTF();
        // The trailing byte is consumed and ignored.
        input.readByte();
        handler.runScript(screenId, script);
    }

    public final void readStringNotice() throws IOException {
        String name = input.readUTF();
        handler.checkImage(name);
    }

    public final void readChatListUpdate() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        // selectChatList runs before the sub-type byte is read, so it is called even when the
        // sub-type turns out to be unknown. Sub-types not listed below, including 4 and 5, read
        // nothing more.
        handler.selectChatList(screenId, childId);

        byte infoType = input.readByte();
        if (infoType == 1){
            // The row count is a signed short. Each row holds an 8-byte id, a UTF text and a style
            // read with read(), which yields an unsigned 0–255 value rather than a sign-extended
            // byte.
            short size = input.readShort();
            long[] ids = new long[size];
            String[] texts = new String[size];
            int[] styles = new int[size];
            for (int i = 0; i < size; i++)
            {
                ids[i] = input.readLong();
                texts[i] = input.readUTF();
                styles[i] = input.read();
            }
            handler.addChatRows(ids, texts, styles);
            return;
        }
        // Member rows carry a 4-byte order value between the id and the name; otherwise they match
        // the rows of sub-type 1.
        if (infoType == 2){
            short size = input.readShort();
            long[] ids = new long[size];
            int[] order = new int[size];
            String[] names = new String[size];
            int[] styles = new int[size];
            for (int i = 0; i < size; i++)
            {
                ids[i] = input.readLong();
                order[i] = input.readInt();
                names[i] = input.readUTF();
                styles[i] = input.read();
            }
            handler.addChatMembers(ids, order, names, styles);
            return;
        }
        // Removal carries only the ids, as a short-counted list of longs.
        if (infoType == 3){
            short size = input.readShort();
            long[] ids = new long[size];
            for (int i = 0; i < size; i++)
            {
                ids[i] = input.readLong();
            }
            handler.removeChatMembers(ids);
            return;
        }
        if (infoType == 6){
            // Parameters arrive as a count-prefixed map; see readStringMap.
            Map<String, String> params = readStringMap();
            handler.setChatParams(params);
            return;
        }
        if (infoType == 7){
            String fontName = input.readUTF();
            handler.setChatFont(fontName);
            return;
        }
        if (infoType == 8){
            String script = input.readUTF();
            handler.setChatScript(script);
            return;
        }
        if (infoType == 9){
            // A single member change is sent field by field, in the same order as a sub-type 2
            // row, followed by a parameter map.
            long userId = input.readLong();
            int order = input.readInt();
            String name = input.readUTF();
            int style = input.read();
            Map<String, String> params = readStringMap();
            handler.changeChatMember(userId, order, name, style, params);
            return;
        }
        if (infoType == 10){
            long userId = input.readLong();
            Map<String, String> params = readStringMap();
            handler.removeChatMember(userId, params);
            return;
        }
        if (infoType == 11){
            String text = input.readUTF();
            int style = input.read();
            handler.addChatMessage(text, style);
            return;
        }
        if (infoType == 12){
            String smileSet = input.readUTF();
            handler.setChatSmiles(smileSet);
            return;
        }
        if (infoType == 13){
            String name = input.readUTF();
            int color1 = input.readInt();
            int color2 = input.readInt();
            int color3 = input.readInt();
            // The name is followed by three separate 4-byte colour ints.
            handler.setListColors(name, color1, color2, color3);
        }
    }

    public final Map<String, String> readStringMap() throws IOException {
        // The count is a signed short widened to int and also used as the map's initial capacity.
        // A repeated key overwrites the earlier value, so the map can end up with fewer entries
        // than the count.
        int tagLength = input.readShort();
        Map<String, String>  tmp = new HashMap<String, String>(tagLength);
        for (int i = 0; i < tagLength; i++)
        {
            // Java evaluates arguments left to right, so the key string is read before the value
            // string, matching the wire order.
            tmp.put(input.readUTF(), input.readUTF());
        }
        return tmp;
    }

    public final void readWidget() throws IOException {
        Widget widget = Widget.parse(input);
        handler.showPopup(widget);
    }

    public final void readStringUpdate() throws IOException {
        String key = input.readUTF();
        handler.dismissPopup(key);
    }

    /**
     * Used both as a standalone message and as the optional trailer of elements 12, 13 and 20. In
     * each case onExtension fires before the element's own handler call.
     */
    public final void readExtra() throws IOException {
        ContactInfo contactInfo = ContactInfo.read(input);
        handler.onExtension(contactInfo);
    }

    public final void readLocationTracker() throws IOException {
        // Sub-opcodes 1 and 2 parse the same Hitbox type and differ only in the boolean passed to
        // Hitbox.parse. Sub-opcode 3 stops tracking with no further bytes. Other values read
        // nothing more.
        byte subopcode = input.readByte();
        if (subopcode == 1) {
            Hitbox entries = Hitbox.parse(input, false);
            handler.startLocationTracker(entries);
        }
        else if (subopcode == 2) {
            Hitbox entries = Hitbox.parse(input, true);
            handler.startLocationTracker(entries);
        }
        else if (subopcode == 3) {
            handler.stopTracker();
        }
    }

    public final void readOptionUpdate() throws IOException {
        byte subopcode = input.readByte();
        // Sub-opcode 1 reopens an option and then decodes a short-counted run of child elements,
        // so the handler sees their calls between reopenOption and popAndRefresh. Sub-opcode 2
        // only selects an option and carries no children.
        if (subopcode == 1) {
            short screenId = input.readShort();
            short childId = input.readShort();
            short optionIndex = input.readShort();
            handler.reopenOption(screenId, childId, optionIndex);
            short count = input.readShort();
            for (int i = 0; i < count; i++) {
                readSubPacket();
            }
            handler.popAndRefresh();
        }
        else if (subopcode == 2) {
            short screenId = input.readShort();
            short childId = input.readShort();
            short optionIndex = input.readShort();
            handler.selectOption(screenId, childId, optionIndex);
        }

    }

    /**
     * Exactly one child element is decoded between beginItemEdit and endItemEdit.
     */
    public final void readIdentifiedPacket() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        handler.beginItemEdit(screenId, childId);
        readSubPacket();
        handler.endItemEdit();
    }

    public final void readShortOnly() throws IOException {
        short screenId = input.readShort();
        handler.showScreen(screenId);
    }

    /**
     * Each case consumes its whole element, including any nested children read recursively through
     * readSubPacket. Unlisted opcodes consume nothing beyond the opcode byte already read.
     */
    public final void dispatchOpcode(int opcode) throws IOException {
        switch (opcode) {
            case 1 : {
                // Opcodes 1–7 hand the stream and this reader to protocol parsers and forward the
                // parsed object to one handler call each.
                ObjectInfo objectInfo = ObjectInfo.parse(input, this);
                handler.addLink(objectInfo);
                break;
            }
            case 2 : {
                Notice checkBox = Notice.parse(input, this);
                handler.addCheckBox(checkBox);
                break;
            }
            case 3 : {
                ResourceIndex choiceGroup = ResourceIndex.parse(input, this);
                handler.addChoiceGroup(choiceGroup);
                break;
            }
            case 4 : {
                Structure image = Structure.parse(input, this);
                handler.addImage(image);
                break;
            }
            case 5 : {
                ResourceIndex choiceList = ResourceIndex.parseCompact(input, this);
                handler.addChoiceList(choiceList);
                break;
            }
            case 6 : {
                ObjectRecord inputField = ObjectRecord.read(input, this);
                handler.addInputField(inputField);
                break;
            }
            case 7 : {
                Prompt prompt = Prompt.parse(input, this);
                handler.addText(prompt);
                break;
            }
            // Animation with byte-sized counts. The header values reach beginAnimation before the
            // background string is read. An empty background string means its seven placement
            // fields are absent from the stream.
            case 8 : {
                short id = input.readShort();
                short width = input.readShort();
                short height = input.readShort();
                int backgroundColor = input.readInt();
                int borderColor = input.readInt();
                handler.beginAnimation(id, width, height, backgroundColor, borderColor);
                String background = input.readUTF();
                if(background.length() > 0)
                {
                    short x  = input.readShort();
                    short y  = input.readShort();
                    boolean mirrored = input.readByte() > 0;
                    short anchorX  = input.readShort();
                    short anchorY  = input.readShort();
                    short clipWidth  = input.readShort();
                    short clipHeight  = input.readShort();
                    handler.setAnimationBackground(background, x, y, mirrored, anchorX, anchorY, clipWidth, clipHeight);
                }

                // Frame and part counts are signed bytes, so each is at most 127, and a zero or
                // negative value runs no iterations. The mark frame is read here but passed only
                // to endAnimation.
                byte frameCount = input.readByte();
                byte markFrame  = input.readByte();
                for(int i = 0; i < frameCount; i++)
                {
                    short duration  = input.readShort();
                    byte nextFrame  = input.readByte();
                    byte partCount  = input.readByte();
                    // Each frame is announced with newAnimationFrame, filled with its parts, then
                    // closed with addAnimationFrame.
                    handler.newAnimationFrame(duration, nextFrame);
                    for(int j = 0; j < partCount; j++)
                    {
                        // Part type 1 is a sprite with placement, 2 is styled text, and 3 is a
                        // text block with a font and width. Any other type reads nothing further.
                        byte partType = input.readByte();
                        if(partType == 1) {
                            String name = input.readUTF();
                            short x = input.readShort();
                            short y  = input.readShort();
                            boolean mirrored = input.readByte() > 0;
                            short anchorX  = input.readShort();
                            short anchorY  = input.readShort();
                            short clipWidth  = input.readShort();
                            short clipHeight  = input.readShort();
                            handler.addFrameSprite(name, x,y, mirrored, anchorX,anchorY,clipWidth,clipHeight);
                        }
                        else if(partType == 2) {
                            String text = input.readUTF();
                            short x = input.readShort();
                            short y  = input.readShort();
                            int color  = input.readInt();
                            byte size  = input.readByte();
                            byte style  = input.readByte();
                            byte align  = input.readByte();
                            handler.addFrameText(text,x, y, color, size,style, align);
                        }
                        else if(partType == 3) {
                            String text = input.readUTF();
                            String fontName = input.readUTF();
                            byte wrap = input.readByte();
                            short blockWidth = input.readShort();
                            short x = input.readShort();
                            short y = input.readShort();
                            byte align = input.readByte();
                            handler.addFrameTextBlock(text, fontName , wrap, blockWidth,x, y, align);
                        }
                    }
                    handler.addAnimationFrame();
                }
                // This layout carries no style or action, so endAnimation always receives -1 and
                // null here.
                handler.endAnimation(markFrame, -1, null);
                break;
            }
            case 9 : {
                byte alignment = input.readByte();
                handler.setAlignment(alignment);
                break;
            }
            case 10 : {
                // A Reward header is followed by a short-counted run of child elements, bracketed
                // by beginFrame and endGroup.
                Reward frame = Reward.parse(input, this);
                handler.beginFrame(frame);
                short count = input.readShort();
                for (int i = 0; i < count; i++) {
                    readSubPacket();
                }
                handler.endGroup();
                break;
            }
            case 11 : {
                Menu menu = Menu.parse(input);
                handler.setupMenu(menu);
                break;
            }
            case 12 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                String caption  = input.readUTF();
                String label  = input.readUTF();
                String source  = input.readUTF();
                byte flags  = input.readByte();
                // When bit 0 of flags is set, an extra trailer is read before addPhotoCapture, so
                // onExtension is called first.
                if ((flags & 0b00000001) == 0b00000001)
                {
                    readExtra();
                }
                handler.addPhotoCapture(id, styleId, caption, label, source);
                break;
            }
            case 13 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                short itemStyleId  = input.readShort();
                String extensionFilter  = input.readUTF();
                String title  = input.readUTF();
                String startPath  = input.readUTF();
                byte flags  = input.readByte();
                // Same trailer rule as opcode 12: bit 0 of flags adds the extra block, handled
                // before addFileChooser.
                if ((flags & 0b00000001) == 0b00000001)
                {
                    readExtra();
                }
                handler.addFileChooser(id, styleId, itemStyleId, extensionFilter, title, startPath);
                break;
            }
            case 14 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                short frameCount  = input.readShort();
                handler.addAnimatedImage(id, styleId, frameCount);
                break;
            }
            case 15 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                byte wrap  = input.readByte();
                handler.addEmptyGroup(id, styleId, wrap);
                break;
            }
            case 16 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                byte percent  = input.readByte();
                handler.addSeparator(id, styleId, percent);
                break;
            }
            // Table header: the fixed-width flag, then signed byte counts of columns and rows,
            // then one signed byte width per column.
            case 17 : {
                short id  = input.readShort();
                short styleId  = input.readShort();
                boolean fixedWidth  = input.readByte() > 0;
                byte columns  = input.readByte();
                byte rows  = input.readByte();
                int[] columnWidths  = new int[columns];
                for ( int i = 0; i < columnWidths.length; i++ )
                {
                    columnWidths[i] = input.readByte();
                }
                handler.beginTable(id, styleId, fixedWidth, columns, rows, columnWidths);
                for ( int i = 0; i < rows; i++ )
                {
                    int columnsFilled = 0;
                    // A row is filled cell by cell. Each cell adds its span to columnsFilled, and
                    // the row ends once the total reaches or passes columns. For example, with 3
                    // columns, spans 2 then 1 give two cells, and spans 2 then 2 also end after
                    // two cells, at a total of 4.
                    while (columnsFilled < columns)
                    {
                        byte span = input.readByte();
                        byte gravity = input.readByte();
                        int color = input.readInt();
                        handler.beginTableCell(span, gravity, color);
                        columnsFilled += span;
                        // Each cell holds a byte-counted run of child elements, bracketed by
                        // beginTableCell and endTableCell.
                        byte childCount = input.readByte();
                        for (int j = 0; j < childCount; j++) {
                            readSubPacket();
                        }
                        handler.endTableCell();
                    }

                }
                handler.endTable();
                break;
            }
            case 18 : {
                // the fields of this opcode are read and discarded
                input.readShort();
                input.readShort();
                input.readShort();
                input.readInt();
                input.readInt();
                input.readUTF();
                byte count2  = input.readByte();
                for (int i = 0; i < count2; i++)
                {
                    // Each entry holds two strings, six shorts, one string and six more shorts.
                    // All are read only to keep the next element aligned.
                    input.readUTF();
                    input.readUTF();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readUTF();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                    input.readShort();
                }
                break;
            }
            case 19 : {
                // Unlike opcode 1, this parser receives only the stream, not this reader.
                ObjectInfo objectSimple = ObjectInfo.parseSimple(input);
                handler.prepareLink(objectSimple);
                break;
            }
            // Compact animation layout. Images and placement styles are listed once up front, and
            // sprite parts refer to a style by index instead of repeating a name and placement.
            // Unlike opcode 8, image and style counts are unsigned bytes (0–255), frame, mark and
            // part counts are shorts, and a flags byte selects trailers after the frames.
            case 20 : {
                short id  = input.readShort();
                short width  = input.readShort();
                short height  = input.readShort();
                int backgroundColor  = input.readInt();
                int borderColor  = input.readInt();
                byte flags  = input.readByte();
                handler.beginAnimation(id, width, height, backgroundColor, borderColor);
                String background  = input.readUTF();
                if(background.length() > 0)
                {
                    short x  = input.readShort();
                    short y  = input.readShort();
                    // The mirror flag is read with read(), so any byte from 1 to 255 means true.
                    // With readByte() > 0, used elsewhere, the values 128–255 would mean false.
                    boolean mirrored  = input.read() > 0;
                    short anchorX  = input.readShort();
                    short anchorY  = input.readShort();
                    short clipWidth  = input.readShort();
                    short clipHeight  = input.readShort();
                    handler.setAnimationBackground(background, x, y, mirrored, anchorX, anchorY, clipWidth, clipHeight);
                }
                int imageCount  = input.readUnsignedByte();
                String[] imagePaths  = new String[imageCount];
                for (int i = 0; i < imageCount; i++) {
                    imagePaths[i] = input.readUTF();
                }
                int styleCount  = input.readUnsignedByte();
                int[] styleImages  = new int[styleCount];
                int[] styleAnchorX  = new int[styleCount];
                int[] styleAnchorY  = new int[styleCount];
                int[] styleClipWidth  = new int[styleCount];
                int[] styleClipHeight  = new int[styleCount];
                boolean[] styleMirrored  = new boolean[styleCount];
                // Each style names an image index, read as an unsigned byte, plus anchor and clip
                // shorts and a mirror flag taken from a byte read with read().
                for (int i = 0; i < styleCount; i++) {
                    styleImages[i] = input.read();
                    styleAnchorX[i] = input.readShort();
                    styleAnchorY[i] = input.readShort();
                    styleClipWidth[i] = input.readShort();
                    styleClipHeight[i] = input.readShort();
                    styleMirrored[i] = input.read() > 0;
                }
                short frameCount  = input.readShort();
                short markFrame  = input.readShort();
                for ( int i = 0; i < frameCount; i++ )
                {
                    int partsRead = 0;
                    short duration = input.readShort();
                    short nextFrame  = input.readShort();
                    short partCount  = input.readShort();
                    handler.newAnimationFrame(duration, nextFrame);
                    while ( partsRead < partCount )
                    {
                        // The header is read unsigned, 0–255. Examples: 0b00000101 gives kind 1
                        // with style index 2; 0b00000110 gives kind 2; 0b00001100 gives kind 4. A
                        // header with none of the low three bits set gives kind 0, which matches
                        // no branch but still counts as a part.
                        int header = input.read();
                        // the lowest set bit of the first three selects the entry kind
                        int kind = header & 0b00000001;
                        if(kind == 0)
                        {
                            kind = header & 0b00000010;
                            if(kind == 0)
                            {
                                kind = header & 0b00000100;
                            }
                        }
                        if ( kind == 1 )
                        {
                            // Bit 0 marks a sprite, so the remaining seven bits form the style
                            // index, 0–127.
                            int styleIndex  = header >> 1;
                            int byte1 = input.read();
                            int byte2 = input.read();
                            int byte3 = input.read();
                            // The index is checked against the style table, and the style's image
                            // index against the image table. A bad value therefore raises
                            // IOException rather than an array exception, and only after the three
                            // offset bytes are consumed.
                            if (styleIndex < 0 || styleIndex >= styleCount
                                    || styleImages[styleIndex] < 0 || styleImages[styleIndex] >= imageCount)
                            {
                                throw new IOException("Style index out of range: " + styleIndex);
                            }
                            // two sign-magnitude 12-bit offsets packed into three bytes
                            int dx = (byte1 & 0b01111111) << 4 | (byte2 & 0b11110000) >> 4;
                            dx *= (byte1 & 0b10000000) != 0 ? -1 : 1;
                            int dy = (byte2 & 0b00000111) << 8 | (byte3 & 0b11111111);
                            dy *= (byte2 & 0b00001000) != 0 ? -1 : 1;
                            String name = imagePaths[styleImages[styleIndex]];
                            boolean mirrored = styleMirrored[styleIndex];
                            int anchorX = styleAnchorX[styleIndex];
                            int anchorY = styleAnchorY[styleIndex];
                            int clipWidth = styleClipWidth[styleIndex];
                            int clipHeight = styleClipHeight[styleIndex];
                            // The decoded offsets become the sprite position. The name, mirror
                            // flag, anchor and clip all come from the referenced style.
                            handler.addFrameSprite(name, dx , dy, mirrored, anchorX, anchorY, clipWidth, clipHeight);
                        }
                        else if(kind == 2)
                        {
                            String text = input.readUTF();
                            short x = input.readShort();
                            short y = input.readShort();
                            int color = input.readInt();
                            byte size = input.readByte();
                            byte style = input.readByte();
                            byte align = input.readByte();
                            handler.addFrameText(text, x, y, color, size, style, align);
                        }
                        else if(kind == 4)
                        {
                            String text = input.readUTF();
                            String fontName = input.readUTF();
                            byte wrap = input.readByte();
                            short blockWidth = input.readShort();
                            short x = input.readShort();
                            short y = input.readShort();
                            byte align = input.readByte();
                            handler.addFrameTextBlock(text, fontName,wrap,  blockWidth, x,y, align);
                        }
                        // The counter advances for every part, including unrecognised kinds, so
                        // the loop always ends after partCount headers.
                        partsRead += 1;
                    }
                    handler.addAnimationFrame();
                }
                // These default to -1 and null when bit 0 of flags is clear. Bit 1 adds the extra
                // trailer, which is read before endAnimation.
                short styleId = -1;
                String action = null;
                if ((flags & 1) == 1)
                {
                    styleId = input.readShort();
                    action = input.readUTF();
                }
                if ((flags & 2) == 2)
                {
                    readExtra();
                }
                handler.endAnimation(markFrame, styleId, action);
                break;
            }
            case 21 : {
                // Opcodes 21 and 22 use alternate parse methods of the same types as opcodes 6 and
                // 2, routed to different handler calls.
                ObjectRecord compactRecord = ObjectRecord.readWithPairs(input, this);
                handler.addPlainInputField(compactRecord);
                break;
            }
            case 22 : {
                Notice compactNotice = Notice.parseWithStamp(input, this);
                handler.addRadioOption(compactNotice);
                break;
            }
            case 23 : {
                short id = input.readShort();
                String label = input.readUTF();
                handler.addScript(id, label);
                break;
            }
            case 24 : {
                short id = input.readShort();
                short width = input.readShort();
                short height = input.readShort();
                handler.addScriptView(id, width, height);
                break;
            }
            case 25 : {
                ServerState serverState = ServerState.parse(input, this);
                handler.addChatList(serverState);
                break;
            }
            case 26 : {
                short id = input.readShort();
                short styleId = input.readShort();
                byte wrap = input.readByte();
                String fontName = input.readUTF();
                String text = input.readUTF();
                // The wire order is wrap, font, text, but the handler receives font, text, then
                // wrap.
                handler.addTextBlock(id, styleId, fontName, text, wrap);
                break;
            }
            case 27 : {
                // Carries no payload beyond the opcode byte.
                handler.sendSync();
                break;
            }
            case 28 : {
                short id = input.readShort();
                handler.addPlainSeparator(id);
                break;
            }
            case 29 : {
                MapTile optionGroup = MapTile.read(input);
                handler.beginOptionGroup(optionGroup);
                // The number of options comes from the parsed group's getLayer value, not from a
                // separate count field. It is a byte, so a zero or negative value reads no
                // options.
                byte count = optionGroup.getLayer();
                for ( int i = 0; i < count; i++ )
                {
                    Profile option = Profile.parse(input);
                    handler.beginOption(option);
                    // Each option carries its own short-counted children, bracketed by beginOption
                    // and endOption.
                    short childCount = input.readShort();
                    for (int j = 0; j < childCount; j++) {
                        readSubPacket();
                    }
                    handler.endOption();

                }
                handler.endOptionGroup();
                break;
            }
            case 30 : {
                short id = input.readShort();
                short styleId = input.readShort();
                // Each of the two optional Structure values is introduced by a presence byte equal
                // to 1, followed by one more byte that is read but not used before Structure.parse
                // runs.
                byte flag = input.readByte();
                Structure first = null;
                if(flag == 1)
                {
                    flag = input.readByte();
                    first = Structure.parse(input, this);
                }
                Structure second = null;
                // The presence byte of the second structure is read whether or not the first
                // structure was present.
                flag = input.readByte();
                if(flag == 1)
                {
                    flag = input.readByte();
                    second = Structure.parse(input, this);
                }
                short columns = input.readShort();
                handler.beginImageFlow(id, styleId, columns,first, second);
                // After the column count comes a byte-counted item list. Each item holds an action
                // string and one child element, plus a second child when the following byte is 1.
                byte count = input.readByte();
                for ( int i = 0; i < count; i++ )
                {
                    String action =  input.readUTF();
                    handler.beginImageFlowItem(action);
                    readSubPacket();
                    flag = input.readByte();
                    if(flag == 1)
                    {
                        readSubPacket();
                    }
                    handler.endImageFlowItem();
                }
                handler.endImageFlow();
                break;
            }
            case 31 : {
                Effect effect = Effect.parse(input);
                // An Effect header is followed by a short-counted run of child elements, bracketed
                // by beginRefreshView and endRefreshView.
                handler.beginRefreshView(effect);
                short count = input.readShort();
                for (int i = 0; i < count; i++) {
                    readSubPacket();
                }
                handler.endRefreshView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The header reaches beginScreen before any children are decoded. The optional name trailer
     * follows all children and is present only when bit 0 of flags is set, so it cannot be read
     * earlier.
     */
    public final void readScreen() throws IOException {
        short screenId = input.readShort();
        short styleId = input.readShort();
        byte flags = input.readByte();
        byte rows = input.readByte();
        byte columns = input.readByte();
        handler.beginScreen(screenId, styleId, flags, rows, columns);
        short count = input.readShort();
        for (int i = 0; i < count; i++) {
            readSubPacket();
        }
        String name = (flags & 1) == 1 ? input.readUTF() : null;
        handler.endScreen(name);
    }

    public final void readUtfBlob() throws IOException {
        String name = input.readUTF();
        readNamedBlob(name);
    }

    /**
     * Shows the frame; readPairWithFalse reads the same two shorts and hides it.
     */
    public final void readPairWithTrue() throws IOException {
        short screenId = input.readShort();
        short frameId = input.readShort();
        handler.setFrameShown(screenId, frameId, true);
    }

    public final void readPairWithFalse() throws IOException {
        short screenId = input.readShort();
        short frameId = input.readShort();
        handler.setFrameShown(screenId, frameId, false);
    }

    /**
     * One replacement child element is decoded between beginReplaceChild and endReplaceChild.
     */
    public final void readShortPairAction() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        handler.beginReplaceChild(screenId, childId);
        readSubPacket();
        handler.endReplaceChild();
    }

    /**
     * Same byte-sized frame layout as opcode 8, but for an existing animation chosen by
     * reuseAnimation. No header or background is read, and the mark frame is applied last through
     * setAnimationMarkFrame instead of endAnimation.
     */
    public final void readAnimationUpdate() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        handler.reuseAnimation(screenId, childId);

        byte frameCount = input.readByte();
        byte markFrame = input.readByte();
        for (int i = 0; i < frameCount; i++){
            short duration = input.readShort();
            byte nextFrame = input.readByte();
            byte partCount = input.readByte();
            handler.newAnimationFrame(duration, nextFrame);
            for ( int j = 0; j < partCount; j++ ) {
                byte partType = input.readByte();
                if (partType == 1){
                    String name = input.readUTF();
                    short x = input.readShort();
                    short y = input.readShort();
                    boolean mirrored = input.readByte() > 0;
                    short anchorX = input.readShort();
                    short anchorY = input.readShort();
                    short clipWidth = input.readShort();
                    short clipHeight = input.readShort();
                    handler.addFrameSprite(name, x, y, mirrored, anchorX, anchorY, clipWidth, clipHeight);
                }
                else if (partType == 2){
                    String text = input.readUTF();
                    short x = input.readShort();
                    short y = input.readShort();
                    int color = input.readInt();
                    byte size = input.readByte();
                    byte style = input.readByte();
                    byte align = input.readByte();
                    handler.addFrameText(text, x, y, color, size, style, align);
                }
                else if (partType == 3){
                    String text = input.readUTF();
                    String fontName = input.readUTF();
                    byte wrap = input.readByte();
                    short blockWidth = input.readShort();
                    short x = input.readShort();
                    short y = input.readShort();
                    byte align = input.readByte();
                    handler.addFrameTextBlock(text, fontName, wrap, blockWidth, x, y, align);
                }

            }
            handler.addAnimationFrame();
        }
        handler.setAnimationMarkFrame(markFrame);
    }

    public final void readStringLine() throws IOException {
        String link = input.readUTF();
        handler.runPlatformLink(link);
    }

    public final void readStringAlt() throws IOException {
        String name = input.readUTF();
        handler.deleteImage(name);
    }

    /**
     * Reads no bytes from the stream.
     */
    public final void readEmptyEvent() {
        handler.clearImages();
    }

    public final void readShortString() throws IOException {
        short key = input.readShort();
        String value = input.readUTF();
        handler.storeParam(key, value);
    }

    public final void readShortSignal() throws IOException {
        short key = input.readShort();
        handler.sendParam(key);
    }

    /**
     * A signed byte count gives parallel arrays: entry i pairs a byte id with its UTF label.
     */
    public final void readShortArrayStrings() throws IOException {
        short id = input.readShort();
        short styleId = input.readShort();
        String title = input.readUTF();
        byte count = input.readByte();
        int[] ids = new int[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = input.readByte();
            labels[i] = input.readUTF();
        }

        handler.showMenuDialog(id, styleId, title, ids, labels);
    }

    /**
     * The size goes to openStream before any data arrives, and progress starts at 0. Data is
     * copied in blocks of up to 1024 bytes, each followed by a cumulative progress report; for
     * example, a size of 2500 reports 0, 1024, 2048 and 2500. A zero or negative size copies
     * nothing.
     */
    public final void readFileStream() throws IOException {
        String name = input.readUTF();
        int size = input.readInt();
        OutputStream fos = handler.openStream(name, size);
        try {
            handler.updateFileProgress(0);
            byte[] data = new byte[1024];
            int total = 0;
            while (total < size) {
                int bytes_to_read = Math.min(data.length, size - total);
                input.readFully(data, 0, bytes_to_read);
                // When openStream returns null, the bytes are still read and dropped, so the next
                // message stays aligned.
                if (fos != null)
                    fos.write(data, 0, bytes_to_read);
                total += bytes_to_read;
                handler.updateFileProgress(total);
            }
        } finally {
            // The finally block runs even when a read fails, so the dialog is closed before the
            // output stream is closed in every outcome.
            handler.closeFileDialog();
            if (fos != null)
                fos.close();
        }
    }

    public final void readSixFields() throws IOException {
        short styleId = input.readShort();
        short buttonStyleId = input.readShort();
        short inputStyleId = input.readShort();
        short titleStyleId = input.readShort();
        String fileName = input.readUTF();
        int size = input.readInt();
        // Only the dialog parameters are read here; no file bytes follow this message.
        handler.showFileSaveDialog(styleId, buttonStyleId, inputStyleId, titleStyleId, fileName, size);
    }

    public final void readShortCode() throws IOException {
        short duration = input.readShort();
        handler.vibrate(duration);
    }

    public final void readTwoShorts() throws IOException {
        short screenId = input.readShort();
        short itemId = input.readShort();
        handler.focusItem(screenId, itemId);
    }

    public final void readDecorator() throws IOException {
        short id = input.readShort();
        String imageName = input.readUTF();
        byte type = input.readByte();
        int[][] cells;
        // Type 0 reads nine cells of four shorts each. Any other type reads three pairs of shorts,
        // so cells has a 9×4 or 3×2 shape that matches the type passed along.
        if (type == 0){
            cells = new int[9][4];
            for (int i = 0; i < cells.length; i++)
            {
                cells[i][0] = input.readShort();
                cells[i][1] = input.readShort();
                cells[i][2] = input.readShort();
                cells[i][3] = input.readShort();
            }
        }
        else {
            cells = new int[3][2];
            for (int i = 0; i < 3; i++)
            {
                cells[i][0] = input.readShort();
                cells[i][1] = input.readShort();
            }
        }
        handler.defineDecorator(id, imageName, type, cells);
    }

    public final void readStyle() throws IOException {
        // The Chunk starts empty and fills itself from the stream before it is handed to
        // defineStyle.
        Chunk style = new Chunk();
        style.read(input);
        handler.defineStyle(style);
    }

    public final void readTripleStr() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        String text = input.readUTF();
        handler.addRefreshViewText(screenId, childId, text);
    }

    public final void readShortArrayAction() throws IOException {
        short screenId = input.readShort();
        short childId = input.readShort();
        handler.beginFrameEdit(screenId, childId);
        // The child count is a short sign-extended to int, so a negative value reads no children.
        // Children are bracketed by beginFrameEdit and endFrameEdit.
        int count = input.readShort();
        for (int i = 0; i < count; i++) {
            readSubPacket();
        }
        handler.endFrameEdit();
    }

    public final void readUtfValue() throws IOException {
        String name = input.readUTF();
        handler.playSound(name);
    }

    public final void readEmptyCommand() {
        // Reads no bytes from the stream.
        handler.registerPushToken();
    }

    public final void readIndexedStrings() throws IOException {
        // A signed byte count gives parallel arrays, each setting being a byte type followed by
        // its UTF value.
        byte count = input.readByte();

        int[] types = new int[count];
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            types[i] = input.readByte();
            values[i] = input.readUTF();
        }

        handler.applySettings(types, values);
    }

    public final void readStringDelta() throws IOException {
        String address = input.readUTF();
        handler.redirect(address);
    }

    public final void readIntQuad() throws IOException {
        // Array initializer elements are evaluated left to right, so the four ints land in wire
        // order before the port int is read.
        int[] addresses = new int[]{ input.readInt(), input.readInt(), input.readInt(), input.readInt()};
        int port = input.readInt();
        handler.saveHosts(addresses, port);
    }

}
