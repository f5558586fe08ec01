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

    private final DataInputStream input;
    private final CommandHandler  handler;

    /**
     * @param remote  the inbound data stream.
     * @param sink    the listener that consumes decoded packets.
     */
    public PacketReader( final DataInputStream remote, final CommandHandler sink ) {
        this.input   = remote;
        this.handler = sink;
    }

    private void readSubPacket() throws IOException {
        dispatchOpcode( input.readByte() );
    }

    private byte[] readPayload() throws IOException {
        int payloadLen = input.readInt();
        if (payloadLen < 0) {
            throw new IOException("Invalid payload length: " + payloadLen);
        }
        byte[] buf = new byte[Math.min(payloadLen, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = payloadLen;
        while (remaining > 0) {
            int n = Math.min(buf.length, remaining);
            input.readFully(buf, 0, n);
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private void readNamedBlob( final String alias ) throws IOException {
        boolean oblate = input.readByte() > 0;
        boolean prolate = input.readByte() > 0;
        byte[] payload = readPayload();
        handler.storeImage(alias, oblate, prolate, payload);
    }

    private void readKeyedBlob( final String alias ) throws IOException {
        String key = input.readUTF();
        boolean oblate = input.readByte() > 0;
        boolean prolate = input.readByte() > 0;
        byte[] payload = readPayload();
        handler.storeSound(alias, key, oblate, prolate, payload);
    }

    public final void readIndexedPairs() throws IOException {
        short header = input.readShort();
        int[][] rows = new int[input.readByte()][2];
        for ( int i = 0; i < rows.length; i++ ) {
            rows[i][0] = input.readByte();
            rows[i][1] = input.readShort();
        }
        handler.sendGrid(header, rows);
    }

    public final void readScreenMenu() throws IOException {
        short itemId = input.readShort();
        input.readByte();
        handler.beginScreenUpdate(itemId);
        Menu menu = Menu.parse(input);
        handler.setupMenu(menu);
        handler.endScreenUpdate();
    }

    public final void readScreenRelease() throws IOException {
        short entityId = input.readShort();
        handler.releaseScreen(entityId);
    }

    public final void readByteLong() throws IOException {
        byte flag = input.readByte();
        long stamp = input.readLong();
        handler.setKeepAlive(flag, stamp);
    }

    public final void readSound() throws IOException {
        String textId = input.readUTF();
        readKeyedBlob(textId);
    }

    public final void readStringCommand() throws IOException {
        String cmd = input.readUTF();
        handler.echo(cmd);
    }

    public final void readByteCommand() throws IOException {
        byte cmd = input.readByte();
        handler.listResources(cmd);
    }

    public final void readByteString() throws IOException {
        byte key = input.readByte();
        String val = input.readUTF();
        handler.deleteResource(key, val);
    }

    public final void readByteStringPair() throws IOException {
        byte key = input.readByte();
        String val = input.readUTF();
        handler.checkResource(key, val);
    }

    public final void readStringArray() throws IOException {
        String[] arr = new String[input.readByte()];
        for ( int i = 0; i < arr.length; i++ ) {
            arr[i] = input.readUTF().trim();
        }
        handler.sendClientProperties(arr);
    }

    public final void readDispatchedPayload() throws IOException {
        byte tag = input.readByte();
        String secondPartOfFilename = input.readUTF();
        if (tag == 1) {
            readNamedBlob(secondPartOfFilename);
        }
        else if (tag == 2) {
            readKeyedBlob(secondPartOfFilename);
        }
        else if (tag == 3) {
            String data = input.readUTF();
            handler.storeResource(tag, secondPartOfFilename, data);
        }
        else if (tag == 4) {
            TileSet data = TileSet.read(secondPartOfFilename, input);
            handler.storeFont(data);
        }
        else if (tag == 5) {
            Sprite data = Sprite.parse(secondPartOfFilename, input);
            handler.storeSmileSet(data);
        }
        else if (tag == 6) {
            boolean oblate = input.readByte() > 0;
            byte[] payload = readPayload();
            handler.storeRawData(secondPartOfFilename, oblate, payload);
        }
    }

    public final void readShortStringByte() throws IOException {
        short md5 = input.readShort();
        String md5Str = input.readUTF();
        input.readByte();
        handler.runScript(md5, md5Str);
    }

    public final void readStringNotice() throws IOException {
        String name = input.readUTF();
        handler.checkImage(name);
    }

    public final void readChatListUpdate() throws IOException {
        short markerId = input.readShort();
        short count = input.readShort();
        handler.selectChatList(markerId, count);

        byte infoType = input.readByte();
        if (infoType == 1){
            short size = input.readShort();
            long[] hashes = new long[size];
            String[] paths = new String[size];
            int[] priorities = new int[size];
            for (int i = 0; i < size; i++)
            {
                hashes[i] = input.readLong();
                paths[i] = input.readUTF();
                priorities[i] = input.read();
            }
            handler.addChatRows(hashes, paths, priorities);
            return;
        }
        if (infoType == 2){
            short size = input.readShort();
            long[] hashes = new long[size];
            int[] sizes = new int[size];
            String[] paths = new String[size];
            int[] priorities = new int[size];
            for (int i = 0; i < size; i++)
            {
                hashes[i] = input.readLong();
                sizes[i] = input.readInt();
                paths[i] = input.readUTF();
                priorities[i] = input.read();
            }
            handler.addChatMembers(hashes, sizes, paths, priorities);
            return;
        }
        if (infoType == 3){
            short size = input.readShort();
            long[] hashes = new long[size];
            for (int i = 0; i < size; i++)
            {
                hashes[i] = input.readLong();
            }
            handler.removeChatMembers(hashes);
            return;
        }
        if (infoType == 6){
            Map<String, String> tmp = readStringMap();
            handler.setChatParams(tmp);
            return;
        }
        if (infoType == 7){
            String statusName = input.readUTF();
            handler.setChatFont(statusName);
            return;
        }
        if (infoType == 8){
            String statusName = input.readUTF();
            handler.setChatScript(statusName);
            return;
        }
        if (infoType == 9){
            long hash = input.readLong();
            int size = input.readInt();
            String type = input.readUTF();
            int priority = input.read();
            Map<String, String> tags = readStringMap();
            handler.changeChatMember(hash, size, type, priority, tags);
            return;
        }
        if (infoType == 10){
            long hash = input.readLong();
            Map<String, String> tags = readStringMap();
            handler.removeChatMember(hash, tags);
            return;
        }
        if (infoType == 11){
            String type = input.readUTF();
            int priority = input.read();
            handler.addChatMessage(type, priority);
            return;
        }
        if (infoType == 12){
            String type = input.readUTF();
            handler.setChatSmiles(type);
            return;
        }
        if (infoType == 13){
            String type = input.readUTF();
            int count2 = input.readInt();
            int lives = input.readInt();
            int respawnMsec = input.readInt();
            handler.setListColors(type, count2, lives, respawnMsec);
        }
    }

    public final Map<String, String> readStringMap() throws IOException {
        int tagLength = input.readShort();
        Map<String, String>  tmp = new HashMap<String, String>(tagLength);
        for (int i = 0; i < tagLength; i++)
        {
            tmp.put(input.readUTF(), input.readUTF());
        }
        return tmp;
    }

    public final void readWidget() throws IOException {
        Widget widget = Widget.parse(input);
        handler.showPopup(widget);
    }

    public final void readStringUpdate() throws IOException {
        String strUpdate = input.readUTF();
        handler.dismissPopup(strUpdate);
    }

    public final void readExtra() throws IOException {
        ContactInfo packetInfo = ContactInfo.read(input);
        handler.onExtension(packetInfo);
    }

    public final void readLocationTracker() throws IOException {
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
        if (subopcode == 1) {
            short x = input.readShort();
            short y = input.readShort();
            short id = input.readShort();
            handler.reopenOption(x, y, id);
            short count = input.readShort();
            for (int i = 0; i < count; i++) {
                readSubPacket();
            }
            handler.popAndRefresh();
        }
        else if (subopcode == 2) {
            short mobType = input.readShort();
            short mobId = input.readShort();
            short health = input.readShort();
            handler.selectOption(mobType, mobId, health);
        }

    }

    public final void readIdentifiedPacket() throws IOException {
        short id = input.readShort();
        short count = input.readShort();
        handler.beginItemEdit(id, count);
        readSubPacket();
        handler.endItemEdit();
    }

    public final void readShortOnly() throws IOException {
        short id = input.readShort();
        handler.showScreen(id);
    }

    public final void dispatchOpcode(int opcode) throws IOException {
        switch (opcode) {
            case 1 : {
                ObjectInfo objectInfo = ObjectInfo.parse(input, this);
                handler.addLink(objectInfo);
                break;
            }
            case 2 : {
                Notice textCard = Notice.parse(input, this);
                handler.addCheckBox(textCard);
                break;
            }
            case 3 : {
                ResourceIndex reagentIndex = ResourceIndex.parse(input, this);
                handler.addChoiceGroup(reagentIndex);
                break;
            }
            case 4 : {
                Structure structBlock = Structure.parse(input, this);
                handler.addImage(structBlock);
                break;
            }
            case 5 : {
                ResourceIndex gearIndex = ResourceIndex.parseCompact(input, this);
                handler.addChoiceList(gearIndex);
                break;
            }
            case 6 : {
                ObjectRecord recordEntry = ObjectRecord.read(input, this);
                handler.addInputField(recordEntry);
                break;
            }
            case 7 : {
                Prompt prompt = Prompt.parse(input, this);
                handler.addText(prompt);
                break;
            }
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

                byte frameCount = input.readByte();
                byte markFrame  = input.readByte();
                for(int i = 0; i < frameCount; i++)
                {
                    short duration  = input.readShort();
                    byte nextFrame  = input.readByte();
                    byte partCount  = input.readByte();
                    handler.newAnimationFrame(duration, nextFrame);
                    for(int j = 0; j < partCount; j++)
                    {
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
                handler.endAnimation(markFrame, -1, null);
                break;
            }
            case 9 : {
                byte subopcode = input.readByte();
                handler.setAlignment(subopcode);
                break;
            }
            case 10 : {
                Reward specRecord = Reward.parse(input, this);
                handler.beginFrame(specRecord);
                short count = input.readShort();
                for (int i = 0; i < count; i++) {
                    readSubPacket();
                }
                handler.endGroup();
                break;
            }
            case 11 : {
                Menu radialMenu = Menu.parse(input);
                handler.setupMenu(radialMenu);
                break;
            }
            case 12 : {
                short slotId  = input.readShort();
                short itemId  = input.readShort();
                String slotA  = input.readUTF();
                String slotB  = input.readUTF();
                String slotC  = input.readUTF();
                byte hasMetadata  = input.readByte();
                if ((hasMetadata & 0b00000001) == 0b00000001)
                {
                    readExtra();
                }
                handler.addPhotoCapture(slotId, itemId, slotA, slotB, slotC);
                break;
            }
            case 13 : {
                short skin  = input.readShort();
                short frame  = input.readShort();
                short angle  = input.readShort();
                String name  = input.readUTF();
                String le  = input.readUTF();
                String nameColor  = input.readUTF();
                byte hasMetadata  = input.readByte();
                if ((hasMetadata & 0b00000001) == 0b00000001)
                {
                    readExtra();
                }
                handler.addFileChooser(skin, frame, angle, name, le, nameColor);
                break;
            }
            case 14 : {
                short unitId  = input.readShort();
                short locationX  = input.readShort();
                short locationY  = input.readShort();
                handler.addAnimatedImage(unitId, locationX, locationY);
                break;
            }
            case 15 : {
                short locationX  = input.readShort();
                short locationY  = input.readShort();
                byte buildingId  = input.readByte();
                handler.addEmptyGroup(locationX, locationY, buildingId);
                break;
            }
            case 16 : {
                short slotId  = input.readShort();
                short itemId  = input.readShort();
                byte count  = input.readByte();
                handler.addSeparator(slotId, itemId, count);
                break;
            }
            case 17 : {
                short entryId  = input.readShort();
                short itemId  = input.readShort();
                boolean hasDetails  = input.readByte() > 0;
                byte argResults  = input.readByte();
                byte actionCount  = input.readByte();
                int[] argVals  = new int[argResults];
                for ( int i = 0; i < argVals.length; i++ )
                {
                    argVals[i] = input.readByte();
                }
                handler.beginTable(entryId, itemId, hasDetails, argResults, actionCount, argVals);
                for ( int i = 0; i < actionCount; i++ )
                {
                    int count = 0;
                    while (count < argResults)
                    {
                        byte argValue = input.readByte();
                        byte resultValue = input.readByte();
                        int idx = input.readInt();
                        handler.beginTableCell(argValue, resultValue, idx);
                        count += argValue;
                        byte regCount = input.readByte();
                        for (int j = 0; j < regCount; j++) {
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
                ObjectInfo objectSimple = ObjectInfo.parseSimple(input);
                handler.prepareLink(objectSimple);
                break;
            }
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
                            int styleIndex  = header >> 1;
                            int byte1 = input.read();
                            int byte2 = input.read();
                            int byte3 = input.read();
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
                        partsRead += 1;
                    }
                    handler.addAnimationFrame();
                }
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
                short first = input.readShort();
                short second = input.readShort();
                short third = input.readShort();
                handler.addScriptView(first, second, third);
                break;
            }
            case 25 : {
                ServerState serverState = ServerState.parse(input, this);
                handler.addChatList(serverState);
                break;
            }
            case 26 : {
                short first = input.readShort();
                short second = input.readShort();
                byte flag = input.readByte();
                String textA = input.readUTF();
                String textB = input.readUTF();
                handler.addTextBlock(first, second, textA, textB, flag);
                break;
            }
            case 27 : {
                handler.sendSync();
                break;
            }
            case 28 : {
                short marker = input.readShort();
                handler.addPlainSeparator(marker);
                break;
            }
            case 29 : {
                MapTile gridCell = MapTile.read(input);
                handler.beginOptionGroup(gridCell);
                byte count = gridCell.getLayer();
                for ( int i = 0; i < count; i++ )
                {
                    Profile entity = Profile.parse(input);
                    handler.beginOption(entity);
                    short count2 = input.readShort();
                    for (int j = 0; j < count2; j++) {
                        readSubPacket();
                    }
                    handler.endOption();

                }
                handler.endOptionGroup();
                break;
            }
            case 30 : {
                short x = input.readShort();
                short y = input.readShort();
                byte ob1 = input.readByte();
                Structure tobj = null;
                if(ob1 == 1)
                {
                    ob1 = input.readByte();
                    tobj = Structure.parse(input, this);
                }
                Structure lobj = null;
                ob1 = input.readByte();
                if(ob1 == 1)
                {
                    ob1 = input.readByte();
                    lobj = Structure.parse(input, this);
                }
                short id = input.readShort();
                handler.beginImageFlow(x, y, id,tobj, lobj);
                byte count = input.readByte();
                for ( int i = 0; i < count; i++ )
                {
                    String name =  input.readUTF();
                    handler.beginImageFlowItem(name);
                    readSubPacket();
                    ob1 = input.readByte();
                    if(ob1 == 1)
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

    public final void readScreen() throws IOException {
        short x = input.readShort();
        short y = input.readShort();
        byte status = input.readByte();
        byte mobId = input.readByte();
        byte hasBranches = input.readByte();
        handler.beginScreen(x, y, status, mobId, hasBranches);
        short count = input.readShort();
        for (int i = 0; i < count; i++) {
            readSubPacket();
        }
        String configHash = (status & 1) == 1 ? input.readUTF() : null;
        handler.endScreen(configHash);
    }

    public final void readUtfBlob() throws IOException {
        String alias = input.readUTF();
        readNamedBlob(alias);
    }

    public final void readPairWithTrue() throws IOException {
        short a = input.readShort();
        short b = input.readShort();
        handler.setFrameShown(a, b, true);
    }

    public final void readPairWithFalse() throws IOException {
        short a = input.readShort();
        short b = input.readShort();
        handler.setFrameShown(a, b, false);
    }

    public final void readShortPairAction() throws IOException {
        short slot = input.readShort();
        short mobId = input.readShort();
        handler.beginReplaceChild(slot, mobId);
        readSubPacket();
        handler.endReplaceChild();
    }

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
        String data = input.readUTF();
        handler.runPlatformLink(data);
    }

    public final void readStringAlt() throws IOException {
        String data = input.readUTF();
        handler.deleteImage(data);
    }

    public final void readEmptyEvent() {
        handler.clearImages();
    }

    public final void readShortString() throws IOException {
        short charId = input.readShort();
        String name = input.readUTF();
        handler.storeParam(charId, name);
    }

    public final void readShortSignal() throws IOException {
        short action = input.readShort();
        handler.sendParam(action);
    }

    public final void readShortArrayStrings() throws IOException {
        short x = input.readShort();
        short y = input.readShort();
        String name = input.readUTF();
        byte size = input.readByte();
        int[] ids = new int[size];
        String[] names = new String[size];
        for (int i = 0; i < size; i++) {
            ids[i] = input.readByte();
            names[i] = input.readUTF();
        }

        handler.showMenuDialog(x, y, name, ids, names);
    }

    public final void readFileStream() throws IOException {
        String s = input.readUTF();
        int size = input.readInt();
        OutputStream fos = handler.openStream(s, size);
        try {
            handler.updateFileProgress(0);
            byte[] data = new byte[1024];
            int total = 0;
            while (total < size) {
                int bytes_to_read = Math.min(data.length, size - total);
                input.readFully(data, 0, bytes_to_read);
                if (fos != null)
                    fos.write(data, 0, bytes_to_read);
                total += bytes_to_read;
                handler.updateFileProgress(total);
            }
        } finally {
            handler.closeFileDialog();
            if (fos != null)
                fos.close();
        }
    }

    public final void readSixFields() throws IOException {
        short charId = input.readShort();
        short mobType = input.readShort();
        short mobAction = input.readShort();
        short packetSkip = input.readShort();
        String data = input.readUTF();
        int extra = input.readInt();
        handler.showFileSaveDialog(charId, mobType, mobAction, packetSkip, data, extra);
    }

    public final void readShortCode() throws IOException {
        short action = input.readShort();
        handler.vibrate(action);
    }

    public final void readTwoShorts() throws IOException {
        short charId = input.readShort();
        short mobId = input.readShort();
        handler.focusItem(charId, mobId);
    }

    public final void readDecorator() throws IOException {
        short charId = input.readShort();
        String name = input.readUTF();
        byte dimensions = input.readByte();
        int[][] templates;
        if (dimensions == 0){
            templates = new int[9][4];
            for (int i = 0; i < templates.length; i++)
            {
                templates[i][0] = input.readShort();
                templates[i][1] = input.readShort();
                templates[i][2] = input.readShort();
                templates[i][3] = input.readShort();
            }
        }
        else {
            templates = new int[3][2];
            for (int i = 0; i < 3; i++)
            {
                templates[i][0] = input.readShort();
                templates[i][1] = input.readShort();
            }
        }
        handler.defineDecorator(charId, name, dimensions, templates);
    }

    public final void readStyle() throws IOException {
        Chunk groupMember = new Chunk();
        groupMember.read(input);
        handler.defineStyle(groupMember);
    }

    public final void readTripleStr() throws IOException {
        short entryId = input.readShort();
        short charId = input.readShort();
        String name = input.readUTF();
        handler.addRefreshViewText(entryId, charId, name);
    }

    public final void readShortArrayAction() throws IOException {
        short entryId = input.readShort();
        short count = input.readShort();
        handler.beginFrameEdit(entryId, count);
        int listSize = input.readShort();
        for (int i = 0; i < listSize; i++) {
            readSubPacket();
        }
        handler.endFrameEdit();
    }

    public final void readUtfValue() throws IOException {
        String name = input.readUTF();
        handler.playSound(name);
    }

    public final void readEmptyCommand() {
        handler.registerPushToken();
    }

    public final void readIndexedStrings() throws IOException {
        byte loginSize = input.readByte();

        int[] ids = new int[loginSize];
        String[] names = new String[loginSize];
        for (int i = 0; i < loginSize; i++) {
            ids[i] = input.readByte();
            names[i] = input.readUTF();
        }

        handler.applySettings(ids, names);
    }

    public final void readStringDelta() throws IOException {
        String extra = input.readUTF();
        handler.redirect(extra);
    }

    public final void readIntQuad() throws IOException {
        int[] stats = new int[]{ input.readInt(), input.readInt(), input.readInt(), input.readInt()};
        int totalLevel = input.readInt();
        handler.saveHosts(stats, totalLevel);
    }

}
