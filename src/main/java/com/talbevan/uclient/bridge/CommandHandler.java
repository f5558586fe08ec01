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
     * This is one of only three methods that return a value. The caller writes the named payload
     * into the returned stream instead of passing the bytes in.
     */
    OutputStream openStream(String name, int size);

    void showScreen(int opcode);

    void focusItem(int first, int second);

    void addAnimatedImage(int first, int second, int third);

    /**
     * Takes five int arguments, and beginScreen has the same shape.
     */
    void beginAnimation(int first, int second, int third, int fourth, int fifth);

    void showFileSaveDialog(int first, int second, int third, int fourth, String text, int fifth);

    void beginImageFlow(int first, int second, int third, Structure firstStructure, Structure secondStructure);

    void addFileChooser(int first, int second, int third, String text1, String text2, String text3);

    void addRefreshViewText(int first, int second, String text);

    void addTextBlock(int first, int second, String text1, String text2, int third);

    void addPhotoCapture(int first, int second, String text1, String text2, String text3);

    void showMenuDialog(int first, int second, String text, int[] values, String[] texts);

    void setFrameShown(int first, int second, boolean flag);

    void beginTable(int first, int second, boolean flag, int third, int fourth, int[] values);

    void setKeepAlive(int id, long value);

    void storeParam(int id, String text);

    void defineDecorator(int id, String text, int value, int[][] grid);

    void storeResource(int id, String name, Object value);

    void sendGrid(int id, int[][] grid);

    /**
     * This and removeChatMember are the only methods keyed by a long id; the rest use int ids or
     * names.
     */
    void changeChatMember(long id, int first, String text, int second, Map<String, String> map);

    void removeChatMember(long id, Map<String, String> map);

    void addChoiceGroup(ResourceIndex resourceIndex);

    void addLink(ObjectInfo objectInfo);

    void addCheckBox(Notice notice);

    void storeFont(TileSet tileSet);

    void beginFrame(Reward reward);

    void addImage(Structure structure);

    void addText(Prompt prompt);

    void startLocationTracker(Hitbox hitbox);

    void setupMenu(Menu menu);

    void addChatList(ServerState serverState);

    void showPopup(Widget widget);

    void beginRefreshView(Effect effect);

    void storeSmileSet(Sprite sprite);

    void defineStyle(Chunk chunk);

    void beginOption(Profile profile);

    void beginOptionGroup(MapTile mapTile);

    void addInputField(ObjectRecord objectRecord);

    void onExtension(ContactInfo contactInfo);

    void deleteImage(String name);

    void setListColors(String name, int first, int second, int third);

    void addFrameText(String name, int first, int second, int third, int fourth, int fifth, int sixth);

    void setAnimationBackground(String name, int first, int second, boolean flag, int third, int fourth, int fifth, int sixth);

    /**
     * The byte and short parameters force callers to cast, and an int outside the range wraps at
     * the cast; for example, 200 cast to byte becomes -56.
     */
    void addFrameTextBlock(String text, String fontName, byte first, short second, short third, short fourth, byte fifth);

    void storeSound(String name, String key, boolean firstFlag, boolean secondFlag, byte[] data);

    void storeImage(String name, boolean firstFlag, boolean secondFlag, byte[] data);

    void storeRawData(String name, boolean flag, byte[] data);

    void setChatParams(Map<String, String> map);

    void onConnectionError(boolean value);

    void saveHosts(int[] values, int value);

    void applySettings(int[] values, String[] texts);

    void removeChatMembers(long[] ids);

    void addChatMembers(long[] ids, int[] values, String[] texts, int[] extraValues);

    void addChatRows(long[] ids, String[] texts, int[] values);

    void sendClientProperties(String[] texts);

    byte[] getVersion();

    void sendParam(int opcode);

    void beginReplaceChild(int first, int second);

    void addEmptyGroup(int first, int second, int third);

    void beginScreen(int first, int second, int third, int fourth, int fifth);

    void endAnimation(int first, int second, String text);

    void checkResource(int id, String text);

    void addChoiceList(ResourceIndex resourceIndex);

    void prepareLink(ObjectInfo objectInfo);

    void addRadioOption(Notice notice);

    void addPlainInputField(ObjectRecord objectRecord);

    void checkImage(String name);

    void addChatMessage(String name, int value);

    void addFrameSprite(String name, int first, int second, boolean flag, int third, int fourth, int fifth, int sixth);

    int[] getDisplaySize();

    void endItemEdit();

    void releaseScreen(int opcode);

    void beginFrameEdit(int first, int second);

    void addSeparator(int first, int second, int third);

    void deleteResource(int id, String text);

    void runPlatformLink(String name);

    void endOption();

    void vibrate(int opcode);

    void newAnimationFrame(int first, int second);

    void beginTableCell(int first, int second, int third);

    void runScript(int id, String text);

    void redirect(String name);

    void endRefreshView();

    void listResources(int opcode);

    void reuseAnimation(int first, int second);

    void addScriptView(int first, int second, int third);

    void addScript(int id, String text);

    void playSound(String name);

    void endReplaceChild();

    void beginScreenUpdate(int opcode);

    void selectChatList(int first, int second);

    void reopenOption(int first, int second, int third);

    void endScreen(String name);

    void endFrameEdit();

    void updateFileProgress(int opcode);

    void beginItemEdit(int first, int second);

    void selectOption(int first, int second, int third);

    void beginImageFlowItem(String name);

    void popAndRefresh();

    void setAlignment(int opcode);

    void echo(String name);

    void exit();

    void setAnimationMarkFrame(int opcode);

    void setChatFont(String name);

    void showWaitDialog();

    void addPlainSeparator(int opcode);

    void setChatScript(String name);

    void hideWaitDialog();

    void setChatSmiles(String name);

    void listImages();

    void dismissPopup(String name);

    /**
     * From here on the methods take no arguments, so each message can only carry state the
     * implementation already holds.
     */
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
