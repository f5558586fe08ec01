/*
 * Moves every call on the command interface onto the main thread. Each void method packs its
 * arguments into a Message tagged with a fixed what-code and queues it on the main Looper.
 * handleMessage later reads the same fields back and calls the wrapped delegate with them.
 * Arguments travel in arg1, arg2, obj and a Bundle, so each sender and its matching case must
 * agree on where every value lives. openStream, getVersion and getDisplaySize skip the queue and
 * return the delegate's answer at once on the calling thread.
 */
package com.talbevan.uclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talbevan.uclient.protocol.Chunk;
import com.talbevan.uclient.protocol.ContactInfo;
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
import com.talbevan.uclient.bridge.CommandHandler;

import java.io.OutputStream;
import java.util.Map;

/**
 * Posts every call as a message and replays it on the wrapped delegate from this handler's thread.
 */
public final class UiThreadCommandHandler extends Handler implements CommandHandler {
    /**
     * The wrapped delegate. Queued calls reach it only from handleMessage on this handler's thread.
     * openStream, getVersion and getDisplaySize call it directly on the caller's thread.
     */
    private final CommandHandler delegate;
    /**
     * Binds to the main Looper whatever thread builds this object, so every replayed call runs on
     * the UI thread.
     */
    public UiThreadCommandHandler(CommandHandler delegate) {
        // Passing the Looper explicitly lets a thread with no Looper of its own build this object.
        // The no-argument Handler constructor would need one on the building thread.
        super(Looper.getMainLooper());
        // The field is final and set once, so every queued message replays on the same delegate
        // for the whole life of this handler.
        this.delegate = delegate;
    }
    @Override
    public final void endGroup() {
        // Each what-code stands for exactly one delegate method and must match its case in
        // handleMessage. Reusing a code for another sender would replay the wrong method with
        // misread arguments.
        Message message = obtainMessage(73);
        // No arguments travel, because case 73 needs only the code. Even when the caller is
        // already on the main thread, the call is queued and runs after the current message
        // finishes, not inside this call.
        message.sendToTarget();
    }

    @Override
    public final OutputStream openStream(String name,int size) {
        // Not queued. The stream is opened and returned on the caller's thread, so it can reach
        // the delegate before calls that were queued earlier.
        return this.delegate.openStream(name,size);
    }
    @Override
    public final void showScreen(int screenId) {
        // screenId rides in arg1 and obj stays unset. Case 2 reads only arg1.
        Message message = obtainMessage(2);
        message.arg1=screenId;
        message.sendToTarget();
    }
    @Override
    public final void focusItem(int screenId, int itemId) {
        // The three-int obtainMessage overload fills arg1 and arg2 and leaves obj null. Case 10
        // reads them back in the same order.
        obtainMessage(10, screenId, itemId).sendToTarget();
    }
    @Override
    public final void addAnimatedImage(int id,int styleId,int frameCount) {
        // Message has only two int slots, so the third int goes into obj as an Integer. For
        // example, (5, 2, 12) gives arg1 5, arg2 2 and obj Integer 12.
        Message message=obtainMessage(114, id, styleId, frameCount);
        message.sendToTarget();
    }
    @Override
    public final void beginAnimation(int id, int width, int height, int color1, int color2) {
            Message message=obtainMessage(26);
            // Five ints do not fit in arg1 and arg2, so all five go into a new array in parameter
            // order. Because each call builds its own array, two queued calls never share one.
            message.obj=new int[]{id, width, height, color1, color2};
        message.sendToTarget();
    }
    @Override
    public final void showFileSaveDialog(int styleId, int buttonStyleId, int inputStyleId, int titleStyleId, String fileName,int size) {
        Message message=obtainMessage(31);
        // The five ints are packed with size, the sixth parameter, at index 4. The string travels
        // separately under bundle key "6". Case 31 puts the string back fifth and index 4 sixth.
        message.obj=new int[]{styleId, buttonStyleId, inputStyleId, titleStyleId, size};
        Bundle bundle=new Bundle();
        bundle.putString("6",fileName);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void beginImageFlow(int id, int styleId, int columns, Structure first, Structure second) {
        // Layout of obj is {int[3], first, second}. Case 141 casts by these exact positions, so
        // any reordering here must be repeated there.
        Message message=obtainMessage(141,new Object[]{new int[] {id,styleId,columns},first,second});
        message.sendToTarget();
    }
    @Override
    public final void addFileChooser(int id, int styleId, int itemStyleId, String extensionFilter, String title, String startPath) {
        // id and styleId take arg1 and arg2. The other four values go in the Bundle, keyed by
        // their parameter position 3 to 6, and case 113 reads each one back with the getter
        // matching its stored type.
        Message message=obtainMessage(113,id, styleId);
        Bundle bundle=new Bundle();
        bundle.putInt("3",itemStyleId);
        bundle.putString("4",extensionFilter);
        bundle.putString("5",title);
        bundle.putString("6",startPath);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addRefreshViewText(int screenId, int childId, String text) {
        // The four-argument overload sets arg1, arg2 and obj in one call. Case 11 only casts obj
        // to String, so a null text reaches the delegate as null.
        Message message=obtainMessage(11, screenId, childId, text);
        message.sendToTarget();
    }
    @Override
    public final void addTextBlock(int id, int styleId, String fontName, String text, int wrap) {
        // All five values go in the Bundle and both int slots stay unused. Keys 1 to 5 follow
        // parameter position. Case 133 must read each key with the getter of the stored type,
        // because a Bundle returns 0 or null when the type differs.
        Message message = obtainMessage(133);
        Bundle bundle = new Bundle();
        bundle.putInt("1", id);
        bundle.putInt("2", styleId);
        bundle.putString("3", fontName);
        bundle.putString("4", text);
        bundle.putInt("5", wrap);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addPhotoCapture(int id, int styleId, String caption, String label, String source) {
        // The strings are stored in argument order caption, label, source. Case 112 reads
        // indices 0 to 2 in that order.
        Message message = obtainMessage(112, id, styleId, new String[] {caption,label,source});
        message.sendToTarget();
    }
    @Override
    public final void showMenuDialog(int id, int styleId, String title, int[] ids, String[] labels) {
        // id and styleId take the int slots. title, ids and labels go under keys 3 to 5. The two
        // arrays travel separately, and nothing here compares their lengths.
        Message message=obtainMessage(30);
        message.arg1=id;
        message.arg2=styleId;
        Bundle bundle=new Bundle();
        bundle.putString("3",title);
        bundle.putIntArray("4",ids);
        bundle.putStringArray("5",labels);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void setFrameShown(int screenId, int frameId, boolean shown) {
        // obj holds only objects, so the flag is boxed with Boolean.valueOf. screenId and frameId
        // fill arg1 and arg2.
        Message message = obtainMessage(4, screenId, frameId, Boolean.valueOf(shown));
        message.sendToTarget();
    }
    @Override
    public final void beginTable(int id, int styleId, boolean fixedWidth, int columns, int rows, int[] columnWidths) {
        // columnWidths, the sixth parameter, goes in obj. The boolean and the two counts go in the
        // Bundle under keys 3 to 5. Case 117 puts them back in parameter order, with the array
        // last.
        Message message=obtainMessage(117,id,styleId,columnWidths);
        Bundle bundle=new Bundle();
        bundle.putBoolean("3",fixedWidth);
        bundle.putInt("4",columns);
        bundle.putInt("5",rows);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void setKeepAlive(int index, long seconds) {
        Message message=obtainMessage(17);
        message.arg1=index;
        // Assigning the long to obj autoboxes it to Long, the type case 17 casts to. For
        // setKeepAlive(2, 30) the message holds arg1 2 and obj Long 30.
        message.obj=seconds;
        message.sendToTarget();
    }
    @Override
    public final void storeParam(int key, String value) {
        Message message=obtainMessage(7);
        message.arg1=key;
        // key takes arg1 and value takes obj. Case 7 reads them back in that order.
        message.obj=value;
        message.sendToTarget();
    }
    @Override
    public final void defineDecorator(int id, String imageName, int type, int[][] cells) {
        Message message=obtainMessage(32);
        message.arg1=id;
        // arg2 carries type, the third parameter. id and type fill both int slots, which leaves
        // the Bundle for the name.
        message.arg2=type;
        Bundle bundle=new Bundle();
        bundle.putString("2",imageName);
        message.setData(bundle);
        // The grid is passed in obj by reference, not copied. Changes the caller makes before the
        // message is dispatched are what the delegate sees.
        message.obj=cells;
        message.sendToTarget();
    }
    @Override
    public final void storeResource(int type, String name, Object value) {
        Message message = obtainMessage(46);
        message.arg1=type;
        Bundle bundle = new Bundle();
        bundle.putString("2", name);
        message.setData(bundle);
        // value may be any Object and is queued uncast. Its runtime type when it reaches the
        // delegate is whatever the caller supplied.
        message.obj=value;
        message.sendToTarget();
    }
    @Override
    public final void sendGrid(int id, int[][] grid) {
        Message message=obtainMessage(36);
        message.arg1=id;
        // id takes arg1 and the grid takes obj by reference. Case 36 casts obj back to int[][].
        message.obj=grid;
        message.sendToTarget();
    }
    @Override
    public final void changeChatMember(long userId, int order, String name, int style, Map<String,String> params) {
        // The map travels in obj by reference. Its contents at dispatch time, not at call time,
        // reach the delegate.
        Message message=obtainMessage(56, params);
        // The four scalars go in the Bundle under keys 1 to 4, their parameter positions. userId
        // is a long, and a long cannot fit the int slots.
        Bundle bundle=new Bundle();
        bundle.putLong("1",userId);
        bundle.putInt("2",order);
        bundle.putString("3",name);
        bundle.putInt("4",style);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void removeChatMember(long userId,Map<String,String> params) {
        // userId is a long, so it cannot use arg1 and goes in the Bundle under key 1. The map
        // rides in obj, as in changeChatMember.
        Message message=obtainMessage(62, params);
        Bundle bundle=new Bundle();
        bundle.putLong("1",userId);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addChoiceGroup(ResourceIndex resourceIndex) {
        // The object is queued by reference. The delegate reads its state when the message is
        // handled, which may be later than this call.
        Message message = obtainMessage(107, resourceIndex);
        message.sendToTarget();
    }
    @Override
    public final void addLink(ObjectInfo objectInfo) {
        // The object goes straight into obj. prepareLink sends the same ObjectInfo type under code
        // 104, so the what-code is the only thing that tells the two calls apart.
        Message message = obtainMessage(103, objectInfo);
        message.sendToTarget();
    }
    @Override
    public final void addCheckBox(Notice notice) {
        // Notice objects are sent under two codes: 105 here and 106 from addRadioOption. Each case
        // casts obj back to Notice.
        Message message = obtainMessage(105, notice);
        message.sendToTarget();
    }
    @Override
    public final void storeFont(TileSet font) {
        Message message = obtainMessage(49, font);
        message.sendToTarget();
    }
    @Override
    public final void beginFrame(Reward frame) {
        Message message = obtainMessage(101, frame);
        message.sendToTarget();
    }
    @Override
    public final void addImage(Structure structure) {
        // Code 108 carries one Structure in obj. beginImageFlow sends two Structures inside an
        // Object array under code 141 instead.
        Message message = obtainMessage(108, structure);
        message.sendToTarget();
    }
    @Override
    public final void addText(Prompt prompt) {
        Message message = obtainMessage(121, prompt);
        message.sendToTarget();
    }
    @Override
    public final void startLocationTracker(Hitbox hitbox) {
        Message message = obtainMessage(67, hitbox);
        message.sendToTarget();
    }
    @Override
    public final void setupMenu(Menu menu) {
        // Like the other single-object senders, this passes the object through obj by reference.
        // Case 124 casts it back to Menu.
        Message message = obtainMessage(124, menu);
        message.sendToTarget();
    }
    @Override
    public final void addChatList(ServerState serverState) {
        Message message = obtainMessage(135, serverState);
        message.sendToTarget();
    }
    @Override
    public final void showPopup(Widget widget) {
        // The popup object goes out under code 63. dismissPopup uses code 64 and sends only a
        // String key.
        Message message = obtainMessage(63, widget);
        message.sendToTarget();
    }
    @Override
    public final void beginRefreshView(Effect effect) {
        // beginRefreshView uses code 145 and endRefreshView uses code 25. Both are queued, so
        // calls a thread sends between them reach the delegate between them too.
        Message message = obtainMessage(145, effect);
        message.sendToTarget();
    }
    @Override
    public final void storeSmileSet(Sprite smileSet) {
        // Code 51 carries the Sprite. Case 51 casts obj back to that type.
        Message message = obtainMessage(51, smileSet);
        message.sendToTarget();
    }
    @Override
    public final void defineStyle(Chunk chunk) {
        // The object is queued under code 33, and case 33 casts obj back to Chunk.
        Message message = obtainMessage(33, chunk);
        message.sendToTarget();
    }
    @Override
    public final void beginOption(Profile profile) {
        // beginOption uses code 138 and endOption uses code 13. Their relative order is kept by
        // the queue.
        Message message = obtainMessage(138, profile);
        message.sendToTarget();
    }
    @Override
    public final void beginOptionGroup(MapTile mapTile) {
        // beginOptionGroup uses code 137 and endOptionGroup uses code 146.
        Message message = obtainMessage(137, mapTile);
        message.sendToTarget();
    }
    @Override
    public final void addInputField(ObjectRecord objectRecord) {
        // ObjectRecord objects are sent under two codes: 110 here and 111 from addPlainInputField.
        Message message = obtainMessage(110, objectRecord);
        message.sendToTarget();
    }
    @Override
    public final void onExtension(ContactInfo contactInfo) {
        // Code 65 carries the object in obj. Case 65 casts it back to ContactInfo.
        Message message = obtainMessage(65, contactInfo);
        message.sendToTarget();
    }
    @Override
    public final void deleteImage(String name) {
        Message message=obtainMessage(5);
        // The name goes in obj. Case 5 only casts, so a null name reaches the delegate as null.
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void setListColors(String name, int color1, int color2, int color3) {
        Message message=obtainMessage(53);
        Bundle bundle=new Bundle();
        // All four values use the Bundle under keys 1 to 4, their parameter positions, and arg1
        // and arg2 stay unused.
        bundle.putString("1",name);
        bundle.putInt("2",color1);
        bundle.putInt("3",color2);
        bundle.putInt("4",color3);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addFrameText(String text,int x,int y, int color,int size, int style, int align) {
        // x and y take arg1 and arg2 and text takes obj, so the first three parameters stay out of
        // the Bundle. The rest use keys 4 to 7. For ("Hi", 10, 20, c, s, st, a), case 129 rebuilds
        // ("Hi", 10, 20, c, s, st, a).
        Message message=obtainMessage(129,x,y, text);
        Bundle bundle=new Bundle();
        bundle.putInt("4",color);
        bundle.putInt("5",size);
        bundle.putInt("6",style);
        bundle.putInt("7",align);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void setAnimationBackground(String name,int x,int y,boolean flag,int left,int top,int width,int height) {
        // Same layout as addFrameSprite: name in obj, x and y in the int slots, and the flag plus
        // four bounds under keys 4 to 8. Only the code differs: 126 here and 128 there.
        Message message=obtainMessage(126,x,y,name);
        Bundle bundle=new Bundle();
        bundle.putBoolean("4",flag);
        bundle.putInt("5",left);
        bundle.putInt("6",top);
        bundle.putInt("7",width);
        bundle.putInt("8",height);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addFrameTextBlock(String text,String fontName,byte wrap,short width,short x,short y, byte align) {
        // The byte and short parameters are stored with putByte and putShort. Case 134 reads them
        // with getByte and getShort, because a Bundle returns 0 for a key that holds another type.
        Message message = obtainMessage(134);
        Bundle bundle = new Bundle();
        bundle.putString("1", text);
        bundle.putString("2", fontName);
        bundle.putByte("3", wrap);
        bundle.putShort("4", width);
        bundle.putShort("5", x);
        bundle.putShort("6", y);
        bundle.putByte("7", align);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void storeSound(String name,String key,boolean keep,boolean secondFlag,byte[] data) {
        // All five values go in the Bundle under keys 1 to 5, including the byte array. obj and
        // the int slots stay unused.
        Message message=obtainMessage(18);
        Bundle bundle=new Bundle();
        bundle.putString("1",name);
        bundle.putString("2",key);
        bundle.putBoolean("3",keep);
        bundle.putBoolean("4",secondFlag);
        bundle.putByteArray("5",data);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void storeImage(String name,boolean keep,boolean transparent,byte[] data) {
        // Name, both flags and the bytes go under keys 1 to 4. storeRawData, by contrast, packs
        // its values into an Object array in obj.
        Message message=obtainMessage(3);
        Bundle bundle=new Bundle();
        bundle.putString("1",name);
        bundle.putBoolean("2",keep);
        bundle.putBoolean("3",transparent);
        bundle.putByteArray("4",data);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void storeRawData(String name,boolean keep,byte[] data) {
        Message message=obtainMessage(50);
        // Index 0 holds the name, index 1 the boolean boxed to Boolean, and index 2 the bytes.
        // Case 50 casts each index back by position, so the order here fixes the order there.
        message.obj=new Object[]{name,keep,data};
        message.sendToTarget();
    }
    @Override
    public final void setChatParams(Map<String,String> properties) {
        // The map goes into obj as is. Case 55 passes it on through a raw Map cast.
        Message message=obtainMessage(55, properties);
        message.sendToTarget();
    }
    @Override
    public final void onConnectionError(boolean connectFailed) {
        // The flag is boxed with Boolean.valueOf because case 47 casts obj to Boolean before
        // unboxing.
        Message message=obtainMessage(47,Boolean.valueOf(connectFailed));
        message.sendToTarget();
    }
    @Override
    public final void saveHosts(int[] addresses,int port) {
        // port fills arg1. The -1 fills arg2 only because this overload needs both int slots, and
        // case 76 never reads it. saveHosts(hosts, 8080) reaches the delegate as (hosts, 8080).
        Message message=obtainMessage(76, port, -1, addresses);
        message.sendToTarget();
    }
    @Override
    public final void applySettings(int[] types,String[] values) {
        // types and values travel as two arrays under keys 1 and 2, and case 14 passes them on in
        // that order.
        Message message=obtainMessage(14);
        Bundle bundle=new Bundle();
        bundle.putIntArray("1",types);
        bundle.putStringArray("2",values);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void removeChatMembers(long[] ids) {
        // A long array cannot go into the int slots, so the whole array rides in obj.
        Message message = obtainMessage(60, ids);
        message.sendToTarget();
    }
    @Override
    public final void addChatMembers(long[] ids,int[] order,String[] names,int[] styles) {
        // Four arrays go under keys 1 to 4, their parameter positions. Their lengths are not
        // compared here.
        Message message=obtainMessage(59);
        Bundle bundle=new Bundle();
        bundle.putLongArray("1",ids);
        bundle.putIntArray("2",order);
        bundle.putStringArray("3",names);
        bundle.putIntArray("4",styles);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void addChatRows(long[] ids,String[] texts,int[] styles) {
        // ids, texts and styles use keys 1 to 3 and come back in that order in case 52.
        Message message=obtainMessage(52);
        Bundle bundle=new Bundle();
        bundle.putLongArray("1",ids);
        bundle.putStringArray("2",texts);
        bundle.putIntArray("3",styles);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final void sendClientProperties(String[] keys) {
        Message message = obtainMessage(23);
        // The array goes in obj by reference. Case 23 casts it back to String[].
        message.obj=keys;
        message.sendToTarget();
    }
    @Override
    public final byte[] getVersion() {
        // Read straight from the wrapped delegate on the caller's thread. Calls still queued have
        // not yet reached the delegate.
        return this.delegate.getVersion();
    }
    @Override
    public final void sendParam(int key) {
        // sendParam sends only the key under code 8, while storeParam sends key and value under
        // code 7.
        Message message = obtainMessage(8);
        message.arg1=key;
        message.sendToTarget();
    }
    @Override
    public final void beginReplaceChild(int screenId, int childId) {
        // beginReplaceChild uses code 28 and endReplaceChild uses code 29. Because both are
        // queued, calls one thread sends between them reach the delegate between them as well.
        Message message = obtainMessage(28);
        message.arg1=screenId;
        message.arg2=childId;
        message.sendToTarget();
    }
    @Override
    public final void addEmptyGroup(int id, int styleId, int wrap) {
        // wrap is boxed to Integer in obj. Case 115 unboxes it as the third argument.
        Message message=obtainMessage(115,id, styleId, wrap);
        message.sendToTarget();
    }
    @Override
    public final void beginScreen(int screenId, int styleId, int flags, int rows, int columns) {
        // Three of the five ints go into a new array in obj. beginScreen(7, 3, 1, 10, 2) queues
        // arg1 7, arg2 3 and obj {1, 10, 2}, and case 125 calls beginScreen(7, 3, 1, 10, 2).
        Message message=obtainMessage(125, screenId, styleId, new int[] {flags,rows,columns});
        message.sendToTarget();
    }
    @Override
    public final void endAnimation(int markFrame, int styleId, String action) {
        // markFrame and styleId fill the int slots and action fills obj. Case 131 reads them in
        // that order.
        Message message=obtainMessage(131, markFrame, styleId, action);
        message.sendToTarget();
    }
    @Override
    public final void checkResource(int type, String name) {
        // type takes arg1 and name takes obj. deleteResource uses the same layout under code 22,
        // so the codes must not be swapped.
        Message message = obtainMessage(21);
        message.arg1=type;
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void addChoiceList(ResourceIndex resourceIndex) {
        // ResourceIndex is sent under two codes: 109 here and 107 from addChoiceGroup.
        Message message = obtainMessage(109, resourceIndex);
        message.sendToTarget();
    }
    @Override
    public final void prepareLink(ObjectInfo objectInfo) {
        Message message = obtainMessage(104, objectInfo);
        message.sendToTarget();
    }
    @Override
    public final void addRadioOption(Notice notice) {
        Message message = obtainMessage(106, notice);
        message.sendToTarget();
    }
    @Override
    public final void addPlainInputField(ObjectRecord objectRecord) {
        // Code 111 keeps this call apart from addInputField, which sends the same ObjectRecord
        // type under 110.
        Message message = obtainMessage(111, objectRecord);
        message.sendToTarget();
    }
    @Override
    public final void checkImage(String name) {
        // The name goes in obj, and case 6 casts it back to String.
        Message message = obtainMessage(6);
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void addChatMessage(String text, int style) {
        // The int goes in arg1 and arg2 is an unused 0. Case 61 passes them back in the original
        // order (text, style).
        Message message = obtainMessage(61, style, 0, text);
        message.sendToTarget();
    }
    @Override
    public final void addFrameSprite(String name,int x,int y,boolean flag,int left,int top,int width,int height) {
        // x and y fill the int slots, name fills obj, and the flag and bounds go under keys 4 to
        // 8. Case 128 puts name first again.
        Message message = obtainMessage(128, x,y, name);
        Bundle bundle=new Bundle();
        bundle.putBoolean("4",flag);
        bundle.putInt("5",left);
        bundle.putInt("6",top);
        bundle.putInt("7",width);
        bundle.putInt("8",height);
        message.setData(bundle);
        message.sendToTarget();
    }
    @Override
    public final int[] getDisplaySize() {
        // Not queued. The delegate answers on the calling thread, so the result cannot reflect
        // calls still waiting in the queue.
        return this.delegate.getDisplaySize();
    }
    @Override
    public final void endItemEdit() {
        // beginItemEdit uses code 72 and endItemEdit uses code 1, and the queue keeps them in call
        // order.
        Message message = obtainMessage(1);
        message.sendToTarget();
    }
    @Override
    public final void releaseScreen(int screenId) {
        // screenId rides in arg1. Case 9 ignores arg2 and obj.
        Message message = obtainMessage(9);
        message.arg1=screenId;
        message.sendToTarget();
    }
    @Override
    public final void beginFrameEdit(int screenId, int childId) {
        // beginFrameEdit uses code 34 and endFrameEdit uses code 35, and the queue keeps them in
        // call order.
        Message message = obtainMessage(34);
        message.arg1=screenId;
        message.arg2=childId;
        message.sendToTarget();
    }
    @Override
    public final void addSeparator(int id, int styleId, int percent) {
        // percent is boxed to Integer in obj. Case 116 unboxes it.
        Message message=obtainMessage(116, id, styleId, percent);
        message.sendToTarget();
    }
    @Override
    public final void deleteResource(int type, String name) {
        // type takes arg1 and name takes obj, the same layout as checkResource but under code 22.
        Message message = obtainMessage(22);
        message.arg1=type;
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void runPlatformLink(String link) {
        // The link string goes in obj. Case 12 casts it back to String.
        Message message=obtainMessage(12);
        message.obj=link;
        message.sendToTarget();
    }
    @Override
    public final void endOption() {
        Message message = obtainMessage(13);
        message.sendToTarget();
    }
    @Override
    public final void vibrate(int duration) {
        // The duration goes in arg1, and nothing else is set.
        Message message = obtainMessage(16);
        message.arg1=duration;
        message.sendToTarget();
    }
    @Override
    public final void newAnimationFrame(int duration, int nextFrame) {
        // Both ints fit arg1 and arg2, so no obj or Bundle is needed.
        Message message = obtainMessage(127);
        message.arg1=duration;
        message.arg2=nextFrame;
        message.sendToTarget();
    }
    @Override
    public final void beginTableCell(int span, int gravity, int color) {
        // color is boxed to Integer in obj. endTableCell sends code 102 with no arguments.
        Message message=obtainMessage(118,span, gravity, color);
        message.sendToTarget();
    }
    @Override
    public final void runScript(int screenId, String script) {
        // screenId takes arg1 and script takes obj. Case 24 reads them in that order.
        Message message = obtainMessage(24);
        message.arg1=screenId;
        message.obj=script;
        message.sendToTarget();
    }
    @Override
    public final void redirect(String address) {
        // The address goes in obj. Case 15 casts it back to String.
        Message message=obtainMessage(15);
        message.obj=address;
        message.sendToTarget();
    }
    @Override
    public final void endRefreshView() {
        Message message = obtainMessage(25);
        message.sendToTarget();
    }
    @Override
    public final void listResources(int type) {
        // type goes in arg1. Case 20 reads only that slot.
        Message message = obtainMessage(20);
        message.arg1=type;
        message.sendToTarget();
    }
    @Override
    public final void reuseAnimation(int screenId, int childId) {
        // Both ints fit the int slots. Case 41 reads them in the same order.
        Message message = obtainMessage(41);
        message.arg1=screenId;
        message.arg2=childId;
        message.sendToTarget();
    }
    @Override
    public final void addScriptView(int id, int width, int height) {
        // height is boxed to Integer in obj. Case 123 unboxes it as the third argument.
        Message message=obtainMessage(123,id, width, height);
        message.sendToTarget();
    }
    @Override
    public final void addScript(int id, String scriptName) {
        // id takes arg1 and scriptName takes obj.
        Message message = obtainMessage(122);
        message.arg1=id;
        message.obj=scriptName;
        message.sendToTarget();
    }
    @Override
    public final void playSound(String name) {
        // The name goes in obj. Case 19 casts it back to String.
        Message message=obtainMessage(19);
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void endReplaceChild() {
        // Code 29 closes the pair that beginReplaceChild opens with code 28.
        Message message = obtainMessage(29);
        message.sendToTarget();
    }
    @Override
    public final void beginScreenUpdate(int screenId) {
        // beginScreenUpdate uses code 37 and endScreenUpdate uses code 74.
        Message message=obtainMessage(37);
        message.arg1=screenId;
        message.sendToTarget();
    }
    @Override
    public final void selectChatList(int screenId, int childId) {
        // The two-int overload leaves obj null. Case 66 reads only the int slots.
        Message message=obtainMessage(66, screenId, childId);
        message.sendToTarget();
    }
    @Override
    public final void reopenOption(int screenId, int childId, int optionIndex) {
        // optionIndex is boxed to Integer. selectOption uses the same layout under code 71.
        Message message=obtainMessage(69, screenId, childId, optionIndex);
        message.sendToTarget();
    }
    @Override
    public final void endScreen(String name) {
        // The name goes in obj. Case 27 casts it back to String.
        Message message=obtainMessage(27);
        message.obj=name;
        message.sendToTarget();
    }
    @Override
    public final void endFrameEdit() {
        Message message=obtainMessage(35);
        message.sendToTarget();
    }
    @Override
    public final void updateFileProgress(int progress) {
        // The progress value goes in arg1 with no range check here.
        Message message=obtainMessage(43);
        message.arg1=progress;
        message.sendToTarget();
    }
    @Override
    public final void beginItemEdit(int screenId, int childId) {
        // Both ids fill the int slots. Case 72 reads them in the same order.
        Message message=obtainMessage(72, screenId, childId);
        message.sendToTarget();
    }
    @Override
    public final void selectOption(int screenId, int childId, int optionIndex) {
        // optionIndex is boxed to Integer in obj, the same layout as reopenOption under code 69.
        Message message=obtainMessage(71, screenId, childId, optionIndex);
        message.sendToTarget();
    }
    @Override
    public final void beginImageFlowItem(String action) {
        // action goes in obj through the two-argument overload. endImageFlowItem sends code 143
        // with no arguments.
        Message message=obtainMessage(142,action);
        message.sendToTarget();
    }
    @Override
    public final void popAndRefresh() {
        // No arguments are needed, so case 38 reads nothing from the message.
        Message message=obtainMessage(38);
        message.sendToTarget();
    }
    @Override
    public final void setAlignment(int code) {
        // The code value goes in arg1.
        Message message=obtainMessage(100);
        message.arg1=code;
        message.sendToTarget();
    }
    @Override
    public final void echo(String text) {
        // The text goes in obj through the two-argument overload.
        Message message=obtainMessage(48,text);
        message.sendToTarget();
    }
    /**
     * Runs on this handler's Looper thread. Messages are handled one at a time, in the order they
     * reached the queue, so per-thread call order is kept. An exception thrown by the delegate
     * surfaces on this thread, never to the original caller. Codes in use are 1 to 76 and 100 to
     * 146.
     */
    @Override
    public final void handleMessage(Message msg) {
        // A code with no case, for example 77 to 99 or anything above 146, reaches default and is
        // dropped without a call or an error. The Looper recycles msg after this method returns,
        // so each field must be read inside it.
        switch (msg.what) {
            case 1:
                this.delegate.endItemEdit();
                return;
            case 2:
                this.delegate.showScreen(msg.arg1);
                return;
            case 3:
                // getData creates an empty Bundle if none was set, so a message without data would
                // give null and false here rather than throw.
                Bundle data=msg.getData();
                this.delegate.storeImage(data.getString("1"), data.getBoolean("2"),
                        data.getBoolean("3"), data.getByteArray("4"));
                return;
            case 4:
                // The cast relies on setFrameShown always boxing a Boolean. Any other obj under
                // code 4 would throw ClassCastException here.
                this.delegate.setFrameShown(msg.arg1, msg.arg2, ((Boolean) msg.obj).booleanValue());
                return;
            case 5:
                this.delegate.deleteImage((String) msg.obj);
                return;
            case 6:
                this.delegate.checkImage((String) msg.obj);
                return;
            case 7:
                // The order (arg1, obj) mirrors storeParam, which puts key in arg1 and value in
                // obj.
                this.delegate.storeParam(msg.arg1, (String) msg.obj);
                return;
            case 8:
                this.delegate.sendParam(msg.arg1);
                return;
            case 9:
                this.delegate.releaseScreen(msg.arg1);
                return;
            case 10:
                this.delegate.focusItem(msg.arg1, msg.arg2);
                return;
            case 11:
                this.delegate.addRefreshViewText(msg.arg1, msg.arg2, (String) msg.obj);
                return;
            case 12:
                this.delegate.runPlatformLink((String) msg.obj);
                return;
            case 13:
                this.delegate.endOption();
                return;
            case 14:
                Bundle data14=msg.getData();
                // Keys 1 and 2 match the puts in applySettings.
                this.delegate.applySettings(data14.getIntArray("1"), data14.getStringArray("2"));
                return;
            case 15:
                this.delegate.redirect((String) msg.obj);
                return;
            case 16:
                this.delegate.vibrate(msg.arg1);
                return;
            case 17:
                // The cast is to Long because setKeepAlive autoboxed a long. An Integer in obj
                // would make this cast throw.
                this.delegate.setKeepAlive(msg.arg1, ((Long) msg.obj).longValue());
                return;
            case 18:
                Bundle data2=msg.getData();
                this.delegate.storeSound(data2.getString("1"), data2.getString("2"),
                        data2.getBoolean("3"), data2.getBoolean("4"), data2.getByteArray("5"));
                return;
            case 19:
                this.delegate.playSound((String) msg.obj);
                return;
            case 20:
                this.delegate.listResources(msg.arg1);
                return;
            case 21:
                this.delegate.checkResource(msg.arg1, (String) msg.obj);
                return;
            case 22:
                this.delegate.deleteResource(msg.arg1, (String) msg.obj);
                return;
            case 23:
                // The cast matches the String[] that sendClientProperties put in obj.
                this.delegate.sendClientProperties((String[]) msg.obj);
                return;
            case 24:
                this.delegate.runScript(msg.arg1, (String) msg.obj);
                return;
            case 25:
                this.delegate.endRefreshView();
                return;
            case 26:
                // Index order matches the packing in beginAnimation.
                int[] iArr5=(int[]) msg.obj;
                this.delegate.beginAnimation(iArr5[0], iArr5[1], iArr5[2], iArr5[3], iArr5[4]);
                return;
            case 27:
                this.delegate.endScreen((String) msg.obj);
                return;
            case 28:
                this.delegate.beginReplaceChild(msg.arg1, msg.arg2);
                return;
            case 29:
                this.delegate.endReplaceChild();
                return;
            case 30:
                Bundle data30=msg.getData();
                // arg1 and arg2 come first, followed by keys 3 to 5, the same parameter order
                // showMenuDialog used.
                this.delegate.showMenuDialog(msg.arg1, msg.arg2, data30.getString("3"),
                        data30.getIntArray("4"), data30.getStringArray("5"));
                return;
            case 31:
                // For showFileSaveDialog(1, 2, 3, 4, "a.txt", 500), obj is {1, 2, 3, 4, 500} and
                // key 6 holds "a.txt". This call rebuilds (1, 2, 3, 4, "a.txt", 500).
                int[] iArr31=(int[]) msg.obj;
                this.delegate.showFileSaveDialog(iArr31[0], iArr31[1], iArr31[2], iArr31[3],
                        msg.getData().getString("6"), iArr31[4]);
                return;
            case 32:
                int i18=msg.arg1;
                int i19=msg.arg2;
                Bundle data32=msg.getData();
                String string32=data32.getString("2");
                // The grid comes from obj, not the bundle. The string sits between the two ints in
                // the delegate's parameter order.
                int[][] iArrArr=(int[][]) msg.obj;
                this.delegate.defineDecorator(i18,string32,i19,iArrArr);
                return;
            case 33:
                this.delegate.defineStyle((Chunk) msg.obj);
                return;
            case 34:
                this.delegate.beginFrameEdit(msg.arg1, msg.arg2);
                return;
            case 35:
                this.delegate.endFrameEdit();
                return;
            case 36:
                this.delegate.sendGrid(msg.arg1, (int[][]) msg.obj);
                return;
            case 37:
                this.delegate.beginScreenUpdate(msg.arg1);
                return;
            case 38:
                this.delegate.popAndRefresh();
                return;
            case 39:
                // Cases without arguments, such as this one, read nothing from msg apart from its
                // code.
                this.delegate.exit();
                return;
            case 40:
                this.delegate.showWaitDialog();
                return;
            case 41:
                this.delegate.reuseAnimation(msg.arg1, msg.arg2);
                return;
            case 42:
                this.delegate.setAnimationMarkFrame(msg.arg1);
                return;
            case 43:
                this.delegate.updateFileProgress(msg.arg1);
                return;
            case 44:
                this.delegate.hideWaitDialog();
                return;
            case 45:
                this.delegate.listImages();
                return;
            case 46:
                // The name is the only Bundle entry. obj is passed on as a plain Object.
                this.delegate.storeResource(msg.arg1, msg.getData().getString("2"), msg.obj);
                return;
            case 47:
                this.delegate.onConnectionError(((Boolean) msg.obj).booleanValue());
                return;
            case 48:
                this.delegate.echo((String) msg.obj);
                return;
            case 49:
                this.delegate.storeFont((TileSet) msg.obj);
                return;
            case 50:
                Object[] objArr=(Object[]) msg.obj;
                // Unboxing a null here would throw, but storeRawData always stores a boxed
                // boolean.
                this.delegate.storeRawData((String) objArr[0], (Boolean) objArr[1],
                        (byte[]) objArr[2]);
                return;
            case 51:
                this.delegate.storeSmileSet((Sprite) msg.obj);
                return;
            case 52:
                Bundle data52=msg.getData();
                this.delegate.addChatRows(data52.getLongArray("1"), data52.getStringArray("2"),
                        data52.getIntArray("3"));
                return;
            case 53:
                Bundle data53=msg.getData();
                this.delegate.setListColors(data53.getString("1"), data53.getInt("2"),
                        data53.getInt("3"), data53.getInt("4"));
                return;
            case 54:
                this.delegate.setChatFont((String) msg.obj);
                return;
            case 55:
                // A raw Map cast, so the element types are not checked here.
                this.delegate.setChatParams((Map) msg.obj);
                return;
            case 56:
                // The map comes from obj and the scalars from the Bundle. The map goes back in as
                // the last argument.
                Map map=(Map) msg.obj;
                Bundle data56=msg.getData();
                this.delegate.changeChatMember(data56.getLong("1"), data56.getInt("2"),
                        data56.getString("3"), data56.getInt("4"), map);
                return;
            case 57:
                this.delegate.setChatScript((String) msg.obj);
                return;
            case 58:
                this.delegate.setChatSmiles((String) msg.obj);
                return;
            case 59:
                Bundle data59=msg.getData();
                this.delegate.addChatMembers(data59.getLongArray("1"), data59.getIntArray("2"),
                        data59.getStringArray("3"), data59.getIntArray("4"));
                return;
            case 60:
                // The cast matches the long array that removeChatMembers put directly in obj.
                this.delegate.removeChatMembers((long[]) msg.obj);
                return;
            case 61:
                this.delegate.addChatMessage((String) msg.obj, msg.arg1);
                return;
            case 62:
                // Unchecked cast. The map's element types are whatever removeChatMember put in.
                Map<String,String> map1=(Map) msg.obj;
                this.delegate.removeChatMember(msg.getData().getLong("1"), map1);
                return;
            case 63:
                this.delegate.showPopup((Widget) msg.obj);
                return;
            case 64:
                this.delegate.dismissPopup((String) msg.obj);
                return;
            case 65:
                this.delegate.onExtension((ContactInfo) msg.obj);
                return;
            case 66:
                this.delegate.selectChatList(msg.arg1, msg.arg2);
                return;
            case 67:
                this.delegate.startLocationTracker((Hitbox) msg.obj);
                return;
            case 68:
                this.delegate.sendClientInfo();
                return;
            case 69:
                // obj holds the Integer autoboxed by reopenOption.
                this.delegate.reopenOption(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 70:
                this.delegate.closeFileDialog();
                return;
            case 71:
                this.delegate.selectOption(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 72:
                this.delegate.beginItemEdit(msg.arg1, msg.arg2);
                return;
            case 73:
                this.delegate.endGroup();
                return;
            case 74:
                this.delegate.endScreenUpdate();
                return;
            case 75:
                this.delegate.endTable();
                return;
            case 76:
                // The order is reversed compared with storage: obj holds the first argument and
                // arg1 the second. arg2, set to -1 by saveHosts, is not read.
                this.delegate.saveHosts((int[]) msg.obj, msg.arg1);
                return;
            case 100:
                this.delegate.setAlignment(msg.arg1);
                return;
            case 101:
                this.delegate.beginFrame((Reward) msg.obj);
                return;
            case 102:
                this.delegate.endTableCell();
                return;
            case 103:
                this.delegate.addLink((ObjectInfo) msg.obj);
                return;
            case 104:
                this.delegate.prepareLink((ObjectInfo) msg.obj);
                return;
            case 105:
                this.delegate.addCheckBox((Notice) msg.obj);
                return;
            case 106:
                this.delegate.addRadioOption((Notice) msg.obj);
                return;
            case 107:
                this.delegate.addChoiceGroup((ResourceIndex) msg.obj);
                return;
            case 108:
                this.delegate.addImage((Structure) msg.obj);
                return;
            case 109:
                this.delegate.addChoiceList((ResourceIndex) msg.obj);
                return;
            case 110:
                this.delegate.addInputField((ObjectRecord) msg.obj);
                return;
            case 111:
                this.delegate.addPlainInputField((ObjectRecord) msg.obj);
                return;
            case 112:
                String[] strArr=(String[]) msg.obj;
                // Indices 0 to 2 become the third to fifth arguments, after the two ints.
                this.delegate.addPhotoCapture(msg.arg1, msg.arg2, strArr[0], strArr[1], strArr[2]);
                return;
            case 113:
                Bundle data1=msg.getData();
                // Key 3 is read with getInt and keys 4 to 6 with getString, matching the types
                // addFileChooser stored.
                this.delegate.addFileChooser(msg.arg1, msg.arg2, data1.getInt("3"),
                        data1.getString("4"), data1.getString("5"), data1.getString("6"));
                return;
            case 114:
                // The Integer comes from autoboxing the third argument of addAnimatedImage.
                this.delegate.addAnimatedImage(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 115:
                // obj holds the Integer boxed from addEmptyGroup's wrap argument.
                this.delegate.addEmptyGroup(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 116:
                this.delegate.addSeparator(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 117:
                Bundle data31a=msg.getData();
                // The Bundle values go third to fifth and the int array from obj goes last.
                this.delegate.beginTable(msg.arg1, msg.arg2, data31a.getBoolean("3"),
                        data31a.getInt("4"), data31a.getInt("5"), (int[]) msg.obj);
                return;
            case 118:
                // obj holds the Integer boxed from beginTableCell's color.
                this.delegate.beginTableCell(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 119:
                this.delegate.registerPushToken();
                return;
            case 120:
                this.delegate.retryConnection();
                return;
            case 121:
                this.delegate.addText((Prompt) msg.obj);
                return;
            case 122:
                this.delegate.addScript(msg.arg1, (String) msg.obj);
                return;
            case 123:
                this.delegate.addScriptView(msg.arg1, msg.arg2, ((Integer) msg.obj).intValue());
                return;
            case 124:
                this.delegate.setupMenu((Menu) msg.obj);
                return;
            case 125:
                int[] intses25=(int[]) msg.obj;
                // Array indices 0 to 2 supply the third to fifth arguments after arg1 and arg2.
                this.delegate.beginScreen(msg.arg1, msg.arg2, intses25[0], intses25[1],
                        intses25[2]);
                return;
            case 126:
                Bundle data36a=msg.getData();
                // obj supplies the first argument and the int slots supply x and y, followed by
                // keys 4 to 8.
                this.delegate.setAnimationBackground((String) msg.obj, msg.arg1, msg.arg2,
                        data36a.getBoolean("4"), data36a.getInt("5"), data36a.getInt("6"),
                        data36a.getInt("7"), data36a.getInt("8"));
                return;
            case 127:
                this.delegate.newAnimationFrame(msg.arg1, msg.arg2);
                return;
            case 128:
                Bundle bundle37a=msg.getData();
                // Same unpacking as case 126, but it calls addFrameSprite.
                this.delegate.addFrameSprite((String) msg.obj, msg.arg1, msg.arg2,
                        bundle37a.getBoolean("4"), bundle37a.getInt("5"), bundle37a.getInt("6"),
                        bundle37a.getInt("7"), bundle37a.getInt("8"));
                return;
            case 129:
                Bundle data38a=msg.getData();
                // Keys 4 to 7 are all read with getInt, matching the puts in addFrameText.
                this.delegate.addFrameText((String) msg.obj, msg.arg1, msg.arg2,
                        data38a.getInt("4"), data38a.getInt("5"), data38a.getInt("6"),
                        data38a.getInt("7"));
                return;
            case 130:
                this.delegate.addAnimationFrame();
                return;
            case 131:
                this.delegate.endAnimation(msg.arg1, msg.arg2, (String) msg.obj);
                return;
            case 132:
                this.delegate.sendSync();
                return;
            case 133:
                Bundle data40a=msg.getData();
                // Keys 1 and 2 are ints, 3 and 4 strings, and 5 an int, matching addTextBlock.
                this.delegate.addTextBlock(data40a.getInt("1"), data40a.getInt("2"),
                        data40a.getString("3"), data40a.getString("4"), data40a.getInt("5"));
                return;
            case 134:
                Bundle data41a=msg.getData();
                // getByte and getShort match the typed puts. Reading these keys with getInt would
                // return 0.
                this.delegate.addFrameTextBlock(data41a.getString("1"), data41a.getString("2"),
                        data41a.getByte("3"), data41a.getShort("4"), data41a.getShort("5"),
                        data41a.getShort("6"), data41a.getByte("7"));
                return;
            case 135:
                this.delegate.addChatList((ServerState) msg.obj);
                return;
            case 136:
                // Only arg1 is read. addPlainSeparator also puts id in arg2, and that slot goes
                // unread.
                this.delegate.addPlainSeparator(msg.arg1);
                return;
            case 137:
                this.delegate.beginOptionGroup((MapTile) msg.obj);
                return;
            case 138:
                this.delegate.beginOption((Profile) msg.obj);
                return;
            case 139:
                this.delegate.stopTracker();
                return;
            case 140:
                this.delegate.clearImages();
                return;
            case 141:
                // Index 0 is the three ints and indices 1 and 2 are the two Structures, as packed
                // by beginImageFlow.
                Object[] positionsObject41a=(Object[]) msg.obj;
                int[] positionsInteger=(int[]) positionsObject41a[0];
                // Indices 0 to 2 of the int array are id, styleId and columns, in that order.
                this.delegate.beginImageFlow(positionsInteger[0], positionsInteger[1],
                        positionsInteger[2], (Structure) positionsObject41a[1],
                        (Structure) positionsObject41a[2]);
                return;
            case 142:
                this.delegate.beginImageFlowItem((String) msg.obj);
                return;
            case 143:
                this.delegate.endImageFlowItem();
                return;
            case 144:
                this.delegate.endImageFlow();
                return;
            case 145:
                // obj is cast back to Effect, the type beginRefreshView queued.
                this.delegate.beginRefreshView((Effect) msg.obj);
                return;
            // This case has no return and falls into default. Anything added to default would also
            // run after endOptionGroup.
            case 146:
                // Code 146 is the highest code handled.
                this.delegate.endOptionGroup();
            default:
                return;
        }
    }
    @Override
    public final void exit() {
        // Queued like every other call, so calls sent before it reach the delegate first. Nothing
        // in this class discards calls sent after it.
        Message message = obtainMessage(39);
        message.sendToTarget();
    }
    @Override
    public final void setAnimationMarkFrame(int markFrame) {
        // markFrame rides in arg1 under code 42.
        Message message=obtainMessage(42);
        message.arg1=markFrame;
        message.sendToTarget();
    }
    @Override
    public final void setChatFont(String fontName) {
        // The font name goes in obj through the two-argument overload. setChatScript and
        // setChatSmiles do the same under codes 57 and 58.
        Message message=obtainMessage(54,fontName);
        message.sendToTarget();
    }
    @Override
    public final void showWaitDialog() {
        // showWaitDialog uses code 40 and hideWaitDialog uses code 44. A hide sent after a show
        // from the same thread never reaches the delegate before it.
        Message message=obtainMessage(40);
        message.sendToTarget();
    }
    @Override
    public final void addPlainSeparator(int id) {
        // id is written to both arg1 and arg2, and case 136 reads only arg1.
        Message message=obtainMessage(136,id, id);
        message.sendToTarget();
    }
    @Override
    public final void setChatScript(String script) {
        // The script goes in obj. Case 57 casts it back to String.
        Message message=obtainMessage(57,script);
        message.sendToTarget();
    }
    @Override
    public final void hideWaitDialog() {
        // Code 44 is the counterpart of showWaitDialog's code 40.
        Message message=obtainMessage(44);
        message.sendToTarget();
    }
    @Override
    public final void setChatSmiles(String smileSet) {
        // The value goes in obj. Case 58 casts it back to String.
        Message message=obtainMessage(58,smileSet);
        message.sendToTarget();
    }
    @Override
    public final void listImages() {
        // No arguments travel, and case 45 calls listImages on the delegate.
        Message message=obtainMessage(45);
        message.sendToTarget();
    }
    @Override
    public final void dismissPopup(String key) {
        // Only a String key travels, unlike showPopup, which sends a Widget under code 63.
        Message message=obtainMessage(64,key);
        message.sendToTarget();
    }
    @Override
    public final void endScreenUpdate() {
        // Code 74 is the counterpart of beginScreenUpdate's code 37.
        Message message=obtainMessage(74);
        message.sendToTarget();
    }
    @Override
    public final void endTable() {
        // endTable uses code 75 and endTableCell uses code 102. Call order between them is kept by
        // the queue.
        Message message=obtainMessage(75);
        message.sendToTarget();
    }
    @Override
    public final void endTableCell() {
        // Code 102 is the counterpart of beginTableCell's code 118.
        Message message = obtainMessage(102);
        message.sendToTarget();
    }
    @Override
    public final void registerPushToken() {
        // No arguments travel, and case 119 calls the delegate directly.
        Message message = obtainMessage(119);
        message.sendToTarget();
    }
    @Override
    public final void retryConnection() {
        // No arguments travel, and case 120 calls the delegate directly.
        Message message = obtainMessage(120);
        message.sendToTarget();
    }
    @Override
    public final void addAnimationFrame() {
        // No arguments travel. Frame data is carried by the other animation calls.
        Message message = obtainMessage(130);
        message.sendToTarget();
    }
    @Override
    public final void sendSync() {
        // No arguments travel, and case 132 calls sendSync on the delegate.
        Message message = obtainMessage(132);
        message.sendToTarget();
    }
    @Override
    public final void endImageFlowItem() {
        // Code 143 is the counterpart of beginImageFlowItem's code 142.
        Message message = obtainMessage(143);
        message.sendToTarget();
    }
    @Override
    public final void endImageFlow() {
        // Code 144 is the counterpart of beginImageFlow's code 141.
        Message message = obtainMessage(144);
        message.sendToTarget();
    }
    @Override
    public final void sendClientInfo() {
        // No arguments travel, and case 68 calls sendClientInfo on the delegate.
        Message message = obtainMessage(68);
        message.sendToTarget();
    }
    @Override
    public final void stopTracker() {
        // stopTracker uses code 139 and startLocationTracker uses code 67.
        Message message = obtainMessage(139);
        message.sendToTarget();
    }
    @Override
    public final void clearImages() {
        // No arguments travel, and case 140 calls clearImages on the delegate.
        Message message = obtainMessage(140);
        message.sendToTarget();
    }
    @Override
    public final void closeFileDialog() {
        // No arguments travel, and case 70 calls closeFileDialog on the delegate.
        Message message = obtainMessage(70);
        message.sendToTarget();
    }
    @Override
    public final void endOptionGroup() {
        // Code 146 is the counterpart of beginOptionGroup's code 137.
        Message message = obtainMessage(146);
        message.sendToTarget();
    }
}
