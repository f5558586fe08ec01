/*
 * Declares the callbacks that decoded server commands are delivered to, one method per command, so
 * one receiver can turn a stream of commands into screens, resources, chat changes and replies. It
 * holds no state and enforces no call order itself; any ordering between the many begin and end
 * methods is left to the caller and the implementation. All methods are void except openStream,
 * getVersion and getDisplaySize, which hand data back to the caller.
 */
package com.talbevan.uclient.bridge;

import com.talbevan.uclient.protocol.ResourceIndex;
import com.talbevan.uclient.protocol.ObjectInfo;
import com.talbevan.uclient.protocol.Notice;
import com.talbevan.uclient.protocol.TileSet;
import com.talbevan.uclient.protocol.Reward;
import com.talbevan.uclient.protocol.Structure;
import com.talbevan.uclient.protocol.Prompt;
import com.talbevan.uclient.protocol.Hitbox;
import com.talbevan.uclient.protocol.Menu;
import com.talbevan.uclient.protocol.ServerState;
import com.talbevan.uclient.protocol.Widget;
import com.talbevan.uclient.protocol.Effect;
import com.talbevan.uclient.protocol.Sprite;
import com.talbevan.uclient.protocol.Chunk;
import com.talbevan.uclient.protocol.Profile;
import com.talbevan.uclient.protocol.MapTile;
import com.talbevan.uclient.protocol.ObjectRecord;
import com.talbevan.uclient.protocol.ContactInfo;

import java.io.OutputStream;
import java.util.Map;

/**
 * Declares every decoded server command that PacketReader and ClientImpl hand on, one method per
 * command or sub-command, as ScreenManager handles it. No method declares a checked exception, so
 * an implementation cannot let an IOException escape unwrapped.
 */
public interface CommandHandler {
    void endGroup();

    /**
     * The name and the declared size are the only inputs here; how the returned stream is backed
     * is left to the implementation.
     */
    OutputStream openStream(String name, int size);

    void showScreen(int screenId);

    void focusItem(int screenId, int itemId);

    void addAnimatedImage(int id, int styleId, int frameCount);

    /**
     * Takes five int arguments, and beginScreen has the same shape.
     */
    void beginAnimation(int id, int width, int height, int color1, int color2);

    void showFileSaveDialog(int styleId, int buttonStyleId, int inputStyleId, int titleStyleId, String fileName, int size);

    /**
     * The two Structure arguments are passed separately rather than as an array, so exactly two
     * are delivered per call.
     */
    void beginImageFlow(int id, int styleId, int columns, Structure first, Structure second);

    void addFileChooser(int id, int styleId, int itemStyleId, String extensionFilter, String title, String startPath);

    void addRefreshViewText(int screenId, int childId, String text);

    void addTextBlock(int id, int styleId, String fontName, String text, int wrap);

    void addPhotoCapture(int id, int styleId, String caption, String label, String source);

    /**
     * ids and labels arrive as two parallel arrays, and an implementation pairs them by index; the
     * signature does not tie their lengths together.
     */
    void showMenuDialog(int id, int styleId, String title, int[] ids, String[] labels);

    void setFrameShown(int screenId, int frameId, boolean shown);

    /**
     * Declared with matching beginTableCell, endTableCell and endTable methods; columnWidths
     * travels as its own array beside the columns and rows counts.
     */
    void beginTable(int id, int styleId, boolean fixedWidth, int columns, int rows, int[] columnWidths);

    /**
     * The timeout is a long named in seconds; apart from the chat member methods, this is the only
     * long parameter.
     */
    void setKeepAlive(int index, long seconds);

    void storeParam(int key, String value);

    /**
     * cells is a two-dimensional int array, as in sendGrid, and Java allows its rows to differ in
     * length.
     */
    void defineDecorator(int id, String imageName, int type, int[][] cells);

    /**
     * value is typed Object, so any check of its runtime class against type falls to the
     * implementation; checkResource and deleteResource take the same type and name pair.
     */
    void storeResource(int type, String name, Object value);

    void sendGrid(int id, int[][] grid);

    /**
     * This and removeChatMember are the only methods keyed by a long id; the rest use int ids or
     * names.
     */
    void changeChatMember(long userId, int order, String name, int style, Map<String, String> params);

    void removeChatMember(long userId, Map<String, String> params);

    /**
     * Shares the ResourceIndex argument type with addChoiceList, just as addLink and prepareLink
     * share ObjectInfo, addCheckBox and addRadioOption share Notice, and addInputField and
     * addPlainInputField share ObjectRecord.
     */
    void addChoiceGroup(ResourceIndex resourceIndex);

    void addLink(ObjectInfo objectInfo);

    void addCheckBox(Notice notice);

    void storeFont(TileSet font);

    void beginFrame(Reward frame);

    void addImage(Structure structure);

    void addText(Prompt prompt);

    void startLocationTracker(Hitbox hitbox);

    void setupMenu(Menu menu);

    void addChatList(ServerState serverState);

    void showPopup(Widget widget);

    void beginRefreshView(Effect effect);

    void storeSmileSet(Sprite smileSet);

    void defineStyle(Chunk chunk);

    void beginOption(Profile profile);

    void beginOptionGroup(MapTile mapTile);

    void addInputField(ObjectRecord objectRecord);

    void onExtension(ContactInfo contactInfo);

    void deleteImage(String name);

    void setListColors(String name, int color1, int color2, int color3);

    void addFrameText(String text, int x, int y, int color, int size, int style, int align);

    void setAnimationBackground(String name, int x, int y, boolean flag, int left, int top, int width, int height);

    /**
     * Unlike addFrameText, which takes ints, wrap and align are bytes and width, x and y are
     * shorts, so callers holding int values must cast, and a narrowing cast wraps values out of
     * range.
     */
    void addFrameTextBlock(String text, String fontName, byte wrap, short width, short x, short y, byte align);

    /**
     * Resource bodies come as raw byte arrays; storeSound, storeImage and storeRawData each carry
     * a keep flag, and each adds flags of its own before the data.
     */
    void storeSound(String name, String key, boolean keep, boolean secondFlag, byte[] data);

    void storeImage(String name, boolean keep, boolean transparent, byte[] data);

    void storeRawData(String name, boolean keep, byte[] data);

    void setChatParams(Map<String, String> properties);

    void onConnectionError(boolean connectFailed);

    void saveHosts(int[] addresses, int port);

    void applySettings(int[] types, String[] values);

    void removeChatMembers(long[] ids);

    /**
     * Each member field comes as its own array, so one member is the set of entries at the same
     * index across all four arrays.
     */
    void addChatMembers(long[] ids, int[] order, String[] names, int[] styles);

    void addChatRows(long[] ids, String[] texts, int[] styles);

    void sendClientProperties(String[] keys);

    /**
     * Returns raw bytes rather than a String, leaving the encoding of the version to the
     * implementation.
     */
    byte[] getVersion();

    void sendParam(int key);

    void beginReplaceChild(int screenId, int childId);

    void addEmptyGroup(int id, int styleId, int wrap);

    void beginScreen(int screenId, int styleId, int flags, int rows, int columns);

    void endAnimation(int markFrame, int styleId, String action);

    void checkResource(int type, String name);

    void addChoiceList(ResourceIndex resourceIndex);

    void prepareLink(ObjectInfo objectInfo);

    void addRadioOption(Notice notice);

    void addPlainInputField(ObjectRecord objectRecord);

    void checkImage(String name);

    void addChatMessage(String text, int style);

    /**
     * Has the same parameter shape as setAnimationBackground: a name, an x and y, a flag, then a
     * left, top, width and height.
     */
    void addFrameSprite(String name, int x, int y, boolean flag, int left, int top, int width, int height);

    /**
     * Returns the size as an int array; the interface fixes neither its length nor its element
     * order.
     */
    int[] getDisplaySize();

    void endItemEdit();

    void releaseScreen(int screenId);

    void beginFrameEdit(int screenId, int childId);

    void addSeparator(int id, int styleId, int percent);

    void deleteResource(int type, String name);

    void runPlatformLink(String link);

    void endOption();

    void vibrate(int duration);

    void newAnimationFrame(int duration, int nextFrame);

    void beginTableCell(int span, int gravity, int color);

    void runScript(int screenId, String script);

    void redirect(String address);

    void endRefreshView();

    void listResources(int type);

    void reuseAnimation(int screenId, int childId);

    void addScriptView(int id, int width, int height);

    void addScript(int id, String scriptName);

    void playSound(String name);

    void endReplaceChild();

    void beginScreenUpdate(int screenId);

    void selectChatList(int screenId, int childId);

    /**
     * Has the same (screenId, childId, optionIndex) shape as selectOption; beginItemEdit,
     * beginFrameEdit and several others take the (screenId, childId) pair alone.
     */
    void reopenOption(int screenId, int childId, int optionIndex);

    void endScreen(String name);

    void endFrameEdit();

    void updateFileProgress(int progress);

    void beginItemEdit(int screenId, int childId);

    void selectOption(int screenId, int childId, int optionIndex);

    void beginImageFlowItem(String action);

    void popAndRefresh();

    void setAlignment(int code);

    void echo(String text);

    void exit();

    void setAnimationMarkFrame(int markFrame);

    void setChatFont(String fontName);

    void showWaitDialog();

    void addPlainSeparator(int id);

    void setChatScript(String script);

    void hideWaitDialog();

    void setChatSmiles(String smileSet);

    void listImages();

    void dismissPopup(String key);

    void endScreenUpdate();

    void endTable();

    void endTableCell();

    void registerPushToken();

    void retryConnection();

    void addAnimationFrame();

    void sendSync();

    void endImageFlowItem();

    void endImageFlow();

    void sendClientInfo();

    void stopTracker();

    void clearImages();

    void closeFileDialog();

    void endOptionGroup();
}
