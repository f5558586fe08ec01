/*
 * Turns a stream of server commands, arriving through the CommandHandler callbacks, into Android
 * screens and answers sent back over the bridge. Screens are built on screenStack: each begin call
 * pushes a container, add calls attach items to the top through addToScreen, and each end call
 * pops a container and attaches it to its parent, so commands must nest in matching begin/end
 * order because the pops cast the top to the type their begin pushed. Finished screens go into
 * screenRegistry and are shown by showScreen, which tracks activeScreen. Chat packets go to the
 * one-shot pendingCallback list. Other commands handle the keep-alive countdown, popups, dialogs,
 * platform links, settings and client info reports.
 */
package com.talbevan.uclient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.listeners.SessionListener;
import com.tapjoy.TapjoyConnect;
import com.talbevan.casinosdk.Casino;
import com.talbevan.casinosdk.CasinoActivity;
import com.talbevan.mmeet.GCMIntentService;
import com.talbevan.mmeet.R;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.bridge.CommandHandler;
import com.talbevan.uclient.protocol.Sprite;
import com.talbevan.uclient.protocol.ContactInfo;
import com.talbevan.uclient.protocol.Reward;
import com.talbevan.uclient.protocol.Hitbox;
import com.talbevan.uclient.protocol.ObjectRecord;
import com.talbevan.uclient.protocol.ObjectInfo;
import com.talbevan.uclient.protocol.MenuEntry;
import com.talbevan.uclient.protocol.Menu;
import com.talbevan.uclient.protocol.Notice;
import com.talbevan.uclient.protocol.MapTile;
import com.talbevan.uclient.protocol.Profile;
import com.talbevan.uclient.protocol.Widget;
import com.talbevan.uclient.protocol.Prompt;
import com.talbevan.uclient.protocol.Effect;
import com.talbevan.uclient.protocol.ResourceIndex;
import com.talbevan.uclient.protocol.TileSet;
import com.talbevan.uclient.protocol.ServerState;
import com.talbevan.uclient.protocol.Structure;
import com.talbevan.uclient.protocol.Chunk;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.data.ScriptParser;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.ui.AnimationView;
import com.talbevan.uclient.ui.FormButton;
import com.talbevan.uclient.ui.ActionItem;
import com.talbevan.uclient.ui.ActionPanel;
import com.talbevan.uclient.ui.Alignment;
import com.talbevan.uclient.ui.Lifecycle;
import com.talbevan.uclient.ui.AnimatedImage;
import com.talbevan.uclient.ui.ActionButton;
import com.talbevan.uclient.ui.CheckBoxView;
import com.talbevan.uclient.ui.OptionPicker;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.ComponentList;
import com.talbevan.uclient.ui.ContentPanel;
import com.talbevan.uclient.ui.ScriptView;
import com.talbevan.uclient.ui.CountdownListener;
import com.talbevan.uclient.ui.CountdownTicker;
import com.talbevan.uclient.ui.Decorator;
import com.talbevan.uclient.ui.FileSaveDialog;
import com.talbevan.uclient.ui.FlowContainer;
import com.talbevan.uclient.ui.GroupView;
import com.talbevan.uclient.ui.ImageItem;
import com.talbevan.uclient.ui.TextField;
import com.talbevan.uclient.ui.ItemDialog;
import com.talbevan.uclient.ui.LayoutGroup;
import com.talbevan.uclient.ui.LayoutItem;
import com.talbevan.uclient.ui.FileChooser;
import com.talbevan.uclient.ui.MessageList;
import com.talbevan.uclient.ui.ItemGroup;
import com.talbevan.uclient.ui.OptionItem;
import com.talbevan.uclient.ui.PaddedBox;
import com.talbevan.uclient.ui.AnimationFrame;
import com.talbevan.uclient.ui.PhotoCapture;
import com.talbevan.uclient.ui.PlacedItem;
import com.talbevan.uclient.ui.RadioGroup;
import com.talbevan.uclient.ui.RadioOption;
import com.talbevan.uclient.ui.ScriptHost;
import com.talbevan.uclient.ui.Separator;
import com.talbevan.uclient.ui.SlotView;
import com.talbevan.uclient.ui.PlacedImage;
import com.talbevan.uclient.ui.StateDrawable;
import com.talbevan.uclient.ui.TextBlock;
import com.talbevan.uclient.ui.TextRenderer;
import com.talbevan.uclient.ui.TextItem;
import com.talbevan.uclient.ui.TimedRefreshView;
import com.talbevan.uclient.ui2.MenuItemView;
import com.talbevan.uclient.ui2.PopupHelper;
import com.talbevan.uclient.ui2.TextStyle;

import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Takes server commands as a CommandHandler and keep-alive ticks as a CountdownListener. All
 * builder state lives in instance fields, so the order of the calls decides where each item lands.
 */
public final class ScreenManager implements CommandHandler, CountdownListener {

    /**
     * Integer-keyed values for sendParam and storeParam, plus the session id, legacy id and push
     * registration id that the reporting methods read.
     */
    private final PreferenceStore prefs;
    private final ClientSender bridge;
    /**
     * Holds screens, styles, decorators, images, fonts, sounds and scripts. Every lookup by screen
     * id or style id in this class goes through it.
     */
    private final ResourceHandler screenRegistry;
    private final StyledTextHandler resourceLoader;
    private final Vibrator vibrator;

    /**
     * Used to keep the soft keyboard across a size change and to hide it when the wait dialog
     * opens.
     */
    private InputMethodManager inputMethod;

    // UI state
    private final Stack<LayoutGroup> screenStack = new Stack<LayoutGroup>();
    /**
     * The screen being built or edited. beginScreen, beginReplaceChild, beginFrameEdit and
     * beginItemEdit set it, and their end calls clear it. Scripts, chat lists, text blocks and
     * animations use it as their host, so those commands only work between such a begin and end.
     */
    private volatile ContentPanel currentScreen;
    /**
     * The screen on display. showScreen changes it only when a different screen object is
     * requested.
     */
    private volatile ContentPanel activeScreen;
    /**
     * Set only when showWaitDialog has created cancelDialog, so hideWaitDialog never touches a
     * dialog that was never built.
     */
    private volatile boolean dialogShown = false;
    /**
     * The frame being filled by the addFrame calls. addAnimationFrame appends it to
     * currentAnimation.
     */
    private volatile AnimationFrame pendingFrame;
    /**
     * Set by showFileSaveDialog and used by openStream, updateFileProgress and closeFileDialog, so
     * those three need a dialog opened first.
     */
    private volatile FileSaveDialog fileDialog;

    private int retryCount;
    /**
     * -1 means no replacement is in progress. A value of 0 or more is the child id that
     * addToScreen replaces in place.
     */
    private volatile int pendingScreenId = -1;
    private volatile AnimationView currentAnimation;
    /**
     * The chat list that the next chat packet applies to. Set by addChatList and selectChatList,
     * and cleared by each chat packet and by endScreen.
     */
    private MessageList pendingCallback;
    /**
     * The two images from beginImageFlow. endImageFlowItem binds them to each item, and
     * endImageFlow drops them.
     */
    private StateDrawable pendingPair;
    private LocationTracker ticker;
    /**
     * Built anew by each showWaitDialog call and dismissed by hideWaitDialog.
     */
    private Dialog cancelDialog;
    private String waitText;

    /**
     * RadioGroups for the screen being built, keyed by option kind.
     */
    private final Map<Integer, RadioGroup> checkGroups = new HashMap<Integer, RadioGroup>();

    /**
     * Setting 10: whether onSizeChanged reports the new size to the server. Setting 13
     * (cacheEnabled) becomes each finished screen's scrollable flag.
     */
    private boolean sendEvents = true;
    private boolean cacheEnabled = false;
    /**
     * Popups keyed by label. clearTimers dismisses them but keeps them here so showPopups can show
     * them again, while dismissPopup removes them.
     */
    private final Map<String, PopupHelper> popupsByKey = new HashMap<String, PopupHelper>();

    private ItemDialog currentMenu;
    /**
     * The endpoint that was current at each redirect, joined with ';'. sendClientInfo reports it
     * under HH.
     */
    private String referrerChain;

    // Keep-alive mechanism
    private static final long DEFAULT_TIMEOUT = 6000L;
    /**
     * Created by setKeepAlive(1, …). Its ticks move keepAliveMillis up, and the toolbar timer
     * shows the value.
     */
    private CountdownTicker keepAliveTimer;
    private long keepAliveMillis;

    /**
     * The third backslash-separated part of the last casino link added. It is sent as an action
     * link on the next sendCasinoLink or pending showScreen.
     */
    private String casinoHref;
    private boolean casinoHrefPending;

    /**
     * Both counts are set to 1 by sendClientInfo. Until that runs, the show_ads branches that need
     * them are skipped.
     */
    private int tapjoyOffers;
    private int aarkiOffers;

    /**
     * Static, so it is shared by every instance and kept across reconnects. Keys filled only when
     * absent keep their first value for the life of the process.
     */
    private static final Map<String, String> configValues = new HashMap<String, String>();

    static {
        // Fixed entries sent with each client info report. sendClientInfo adds the rest.
        configValues.put("RMSSIZE", "0");
        configValues.put("RMSSIZEA", Integer.toString(Integer.MAX_VALUE));
        configValues.put("SMS", "1");
        configValues.put("FILESYSTEM", "1");
        configValues.put("POINTER", "11");
        configValues.put("PJID", "1");
        configValues.put("AL", "256");
    }

    /**
     * Reads the Launcher singleton and its static getters, so the activity must already exist when
     * this runs.
     */
    public ScreenManager() {
        Launcher activity = Launcher.getInstance();
        prefs = new PreferenceStore(activity.getPreferences(Context.MODE_PRIVATE));
        bridge = Launcher.getConnection();
        screenRegistry = Launcher.getImageCache();
        resourceLoader = Launcher.getTextHandler();

        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        waitText = activity.getResources().getString(R.string.wait);
    }

    /**
     * Dismisses every popup but leaves each one in popupsByKey.
     */
    private void clearTimers() {
        for (PopupHelper popup : popupsByKey.values()) {
            popup.dismiss();
        }
    }

    /**
     * currentMenu is not cleared, so a later call closes the same dialog again.
     */
    private void dismissMenu() {
        if (currentMenu != null) {
            currentMenu.close();
        }
    }

    /**
     * Falls back in order: the style registered under styleId, then the style of the group on top
     * of screenStack, then the default. Example: an unknown id inside a table yields the table's
     * style.
     */
    private ClientStyle resolveState(int styleId) {
        ClientStyle style = screenRegistry.findStyle(styleId);
        if (style == null) {
            if (screenStack.size() > 0) {
                style = screenStack.peek().getStyle();
            }
            if (style == null) {
                style = screenRegistry.getDefaultStyle();
            }
        }
        return style;
    }

    @Override
    public void startLocationTracker(Hitbox packet) {
        // Stops the previous tracker first, so at most one LocationTracker runs.
        stopTracker();
        ticker = new LocationTracker(packet);
        ticker.start();
    }

    @Override
    public void stopTracker() {
        if (ticker != null) {
            ticker.stop();
            ticker = null;
        }
    }

    @Override
    public void endTable() {
        // Goes through addToScreen, so a finished table can replace a child during
        // beginReplaceChild.
        addToScreen(screenStack.pop());
    }

    @Override
    public void endGroup() {
        addToScreen(screenStack.pop());
    }

    @Override
    public void endImageFlow() {
        // The flow's pair applies only to its own items, so it is dropped once the flow closes.
        addToScreen(screenStack.pop());
        pendingPair = null;
    }

    /**
     * Adds a finished item to the group on top of the stack. While pendingScreenId is 0 or more
     * (from beginReplaceChild until endReplaceChild), the top is an existing screen being edited.
     * An item whose id equals pendingScreenId then replaces that child in place. Every other item
     * is appended.
     */
    private void addToScreen(LayoutItem layoutItem) {
        // The top of the stack is the innermost open container.
        LayoutGroup top = screenStack.peek();
        if (pendingScreenId >= 0) {
            if (layoutItem.getAlign() == pendingScreenId) {
                // The cast holds because beginReplaceChild pushed a ContentPanel as the top.
                ContentPanel panel = (ContentPanel) top;
                panel.replaceChild(pendingScreenId, layoutItem);

                // A replaced link on the visible screen drops its old views
                if (layoutItem instanceof FormButton && panel == activeScreen) {
                    ((FormButton) layoutItem).restartAnimations();
                }

                panel.refresh();
            } else {
                top.addChild(layoutItem);
            }
        } else {
            top.addChild(layoutItem);
        }
    }

    @Override
    public void endImageFlowItem() {
        ActionItem item = (ActionItem) screenStack.pop();
        item.bind(pendingPair);
        ((FlowContainer) screenStack.peek()).addChild(item);
    }

    @Override
    public void endOptionGroup() {
        ItemGroup group = (ItemGroup) screenStack.pop();
        group.finish();
        addToScreen(group);
    }

    @Override
    public void endOption() {
        OptionItem item = (OptionItem) screenStack.pop();
        ((ItemGroup) screenStack.peek()).addChild(item);
    }

    @Override
    public void endTableCell() {
        SlotView slot = (SlotView) screenStack.pop();
        ((FlowContainer) screenStack.peek()).addChild(slot);
    }

    @Override
    public void addAnimationFrame() {
        currentAnimation.addFrame(pendingFrame);
    }

    @Override
    public void sendSync() {
    }

    /**
     * pendingCallback is one-shot. Each list packet applies to the list set by addChatList or
     * selectChatList, then clears it. Packets with no pending list are ignored.
     */
    @Override
    public void changeChatMember(long userId, int order, String name, int style, Map<String, String> params) {
        if (pendingCallback != null) {
            pendingCallback.changeUser(userId, order, name, style, params);
            pendingCallback = null;
        }
    }

    @Override
    public void removeChatMember(long userId, Map<String, String> params) {
        if (pendingCallback != null) {
            pendingCallback.throwAway(userId, params);
            pendingCallback = null;
        }
    }

    @Override
    public void storeImage(String name, boolean keep, boolean transparent, byte[] data) {
        screenRegistry.storeImage(name, keep, transparent, data);
        updateActiveScreen();
    }

    @Override
    public void addImage(Structure msg) {
        ImageItem item = new ImageItem(msg.getTypeId(), resolveState(msg.getZoneId()), msg.isWalkable(), msg.isDestructible());
        item.setBounds(msg.getSizeW(), msg.getSizeH());
        item.setImageRect(msg.getOffsetX(), msg.getOffsetY(), msg.getRangeMin(), msg.getRangeMax());
        item.setAction(msg.getTag());
        screenRegistry.loadImage(msg.getTitle(), item);
        addToScreen(item);
    }

    @Override
    public void addText(Prompt msg) {
        TextItem text = TextItem.create(msg.getTypeId(), resolveState(msg.getZoneId()), resourceLoader, msg.getTitle());
        addToScreen(text);
    }

    @Override
    public void beginTableCell(int span, int gravity, int color) {
        ClientStyle parentStyle = screenStack.peek().getStyle();
        SlotView dialog = new SlotView(parentStyle, span);
        dialog.setBackgroundColor(ClientStyle.toArgb(color));
        // Alignment bits in gravity: 4 centers vertically, else 8 means bottom, else top. 1 centers
        // horizontally, else 2 means right, else left. Center wins when both bits of a pair are
        // set. Example: gravity = 6 gives CENTER_VERTICAL | RIGHT.
        int vertical = (gravity & 4) > 0 ? Gravity.CENTER_VERTICAL : (gravity & 8) > 0 ? Gravity.BOTTOM : Gravity.TOP;
        int horizontal = (gravity & 1) > 0 ? Gravity.CENTER_HORIZONTAL : (gravity & 2) > 0 ? Gravity.RIGHT : Gravity.LEFT;
        dialog.setSlotGravity(vertical | horizontal);
        screenStack.push(dialog);
    }

    @Override
    public void beginAnimation(int id, int width, int height, int color1, int color2) {
        currentAnimation = new AnimationView(id, width, height, ClientStyle.toArgb(color1), ClientStyle.toArgb(color2));
        currentScreen.addChild((Lifecycle) currentAnimation);
    }

    @Override
    public void endAnimation(int markFrame, int styleId, String action) {
        currentAnimation.setSelectedIndex(markFrame);
        currentAnimation.setAction(action, resolveState(styleId));
        addToScreen(currentAnimation);
    }

    @Override
    public void setAnimationMarkFrame(int markFrame) {
        if (currentAnimation != null) {
            currentAnimation.setSelectedIndex(markFrame);
        }
    }

    @Override
    public void newAnimationFrame(int duration, int nextFrame) {
        pendingFrame = new AnimationFrame(duration, nextFrame);
    }

    @Override
    public void addFrameText(String text, int x, int y, int color, int size, int style, int align) {
        TextStyle textStyle = new TextStyle(size, ClientStyle.toArgb(color), style);
        TextRenderer frame = new TextRenderer(text, x, y, textStyle, (byte) align, (byte) 0);
        pendingFrame.addChild(frame);
    }

    @Override
    public void setAnimationBackground(String name, int x, int y, boolean flag, int left, int top, int width, int height) {
        PlacedImage sprite = new PlacedImage(x, y, flag, left, top, width, height);
        screenRegistry.loadImage(name, sprite);
        currentAnimation.setBackgroundImage(sprite);
    }

    @Override
    public void addFrameSprite(String name, int x, int y, boolean flag, int left, int top, int width, int height) {
        PlacedImage sprite = new PlacedImage(x, y, flag, left, top, width, height);
        screenRegistry.loadImage(name, sprite);
        pendingFrame.addChild(sprite);
    }

    @Override
    public void addFrameTextBlock(String text, String fontName, byte wrap, short width, short x, short y, byte align) {
        TextBlock block = new TextBlock(screenRegistry.getDefaultStyle(), text, wrap, width);
        screenRegistry.requestFont(fontName, block);
        PlacedItem placed = new PlacedItem(block, x, y, align);
        pendingFrame.addChild(placed);
    }

    /**
     * Expects "host:port". Any other number of colon-separated parts skips the reconnect but still
     * hides the wait dialog. Example: "h:8008" splits into ["h","8008"], so switchToMainHost runs
     * before connectTo("h", 8008). A port that is not a number makes Integer.valueOf throw before
     * the dialog is hidden.
     */
    @Override
    public void redirect(String value) {
        String[] parts = value.split(":");
        if (parts.length == 2) {
            // Records the endpoint being left before connecting elsewhere, so the chain lists
            // every hop in order.
            if (referrerChain != null) {
                referrerChain = referrerChain + ";" + bridge.getEndpoint();
            } else {
                referrerChain = bridge.getEndpoint();
            }
            String host = parts[0];
            int port = Integer.valueOf(parts[1]);
            if (port == 8008 || port == 10000) {
                Launcher.getInstance().switchToMainHost();
            }
            Launcher.getInstance().connectTo(host, port);
        }
        hideWaitDialog();
    }

    /**
     * Takes an existing animation on a registered screen and empties its frames, so the frames
     * that follow replace the old ones. If the child is not an AnimationView, currentAnimation is
     * left as it was.
     */
    @Override
    public void reuseAnimation(int screenId, int childId) {
        LayoutItem child = screenRegistry.requireScreen(screenId).findChildById(childId);
        if (child instanceof AnimationView) {
            currentAnimation = (AnimationView) child;
            currentAnimation.clearFrames();
        }
    }

    @Override
    public void addScriptView(int id, int width, int height) {
        ScriptView item = new ScriptView(id, width, height);
        currentScreen.setBar(item);
        addToScreen(item);
    }

    @Override
    public void addScript(int id, String scriptName) {
        addToScreen(new ScriptHost(id, scriptName, currentScreen));
    }

    @Override
    public void beginScreen(int screenId, int styleId, int flags, int rows, int columns) {
        ContentPanel panel = new ContentPanel(screenId, resolveState(styleId), flags);
        panel.newRow(rows, columns);
        checkGroups.clear();
        screenStack.push(panel);
        currentScreen = panel;
    }

    @Override
    public void playSound(String value) {
        screenRegistry.playSound(value);
    }

    /**
     * retryCount grows here and is reset by each screen that arrives. Calls 1 to 19 reconnect.
     * From the 20th failure in a row on, the error screen shows the conn_disabled text.
     */
    @Override
    public void retryConnection() {
        ++retryCount;
        if (retryCount < 20) {
            Launcher.getInstance().reconnect();
        } else {
            showConnectionError(true);
        }
    }

    /**
     * Ends an edit opened by beginReplaceChild. The screen is dropped from the stack, and
     * replacement mode ends.
     */
    @Override
    public void endReplaceChild() {
        screenStack.pop();
        pendingScreenId = -1;
        currentScreen = null;
    }

    /**
     * Builds the screen with id -666 once and registers it, then reuses it. Its message is picked
     * from errorType only on the first build, and later calls show the same text.
     */
    private void showConnectionError(boolean errorType) {
        ContentPanel errorScreen = screenRegistry.getScreen(-666);
        if (errorScreen == null) {
            ClientStyle style = screenRegistry.getDefaultStyle();
            Resources res = Launcher.getAppResources();
            String message = errorType ? res.getString(R.string.conn_disabled) : res.getString(R.string.conn_err_message);
            String title = res.getString(R.string.conn_err_lmi);
            String msg = res.getString(R.string.conn_err_rmi);

            errorScreen = new ContentPanel(-666, style);
            errorScreen.newRow(1, 1);
            TextItem textItem = TextItem.create(-1, style, resourceLoader, message);
            // Ids -10 and -11 identify the two toolbar entries. Following setupMenu's use of
            // addItem, true puts the first on the left side and false puts the second on the
            // right.
            MenuItemView menu1 = MenuItemView.newItem(-10, style, title);
            MenuItemView menu2 = MenuItemView.newItem(-11, style, msg);
            errorScreen.addChild(textItem);
            ActionPanel actionPanel = errorScreen.getToolbar();
            actionPanel.addItem(menu1, true);
            actionPanel.addItem(menu2, false);
            // Both toolbar sides are populated, because each side is built separately.
            actionPanel.populate(true);
            actionPanel.populate(false);
            errorScreen.setScrollable(false);

            screenRegistry.addScreen(errorScreen);
        }
        hideWaitDialog();
        dismissMenu();
        // showScreen does nothing for the screen that is already active. Clearing it here makes
        // the error screen activate again.
        if (activeScreen == errorScreen) {
            activeScreen = null;
        }
        // Shows the error screen, then lets go of the wake lock, since nothing more is expected
        // from the connection.
        showScreen(-666);
        Launcher.getInstance().releaseWakeLock();
    }

    @Override
    public void hideWaitDialog() {
        // Checks dialogShown first, so cancelDialog is only read after showWaitDialog created it.
        if (dialogShown) {
            dialogShown = false;
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
        }
    }

    @Override
    public void showScreen(int screenId) {
        // Unknown ids and the screen already shown change nothing, but the wait dialog is hidden
        // and any pending casino link is sent in every case.
        ContentPanel contentPanel = screenRegistry.getScreen(screenId);
        if (contentPanel != null && contentPanel != activeScreen) {
            if (activeScreen != null) {
                // Popups belong to the screen being left, so they are dismissed along with it.
                activeScreen.deactivate();
                clearTimers();
            }
            contentPanel.activate();
            activeScreen = contentPanel;
            // The countdown appears only while a keep-alive timer runs and the new screen reports
            // isVertical. Otherwise the timer is hidden.
            if (keepAliveTimer != null && activeScreen.isVertical()) {
                activeScreen.getToolbar().showTimer(keepAliveMillis);
            } else {
                activeScreen.getToolbar().hideTimer();
            }
        }
        hideWaitDialog();
        if (casinoHrefPending && casinoHref != null) {
            // Uses the requested screenId, even when no such screen was found.
            bridge.transmitActionLink(screenId, casinoHref);
            bridge.flush();
            casinoHref = null;
            casinoHrefPending = false;
        }
    }

    public ContentPanel getActiveScreen() {
        return activeScreen;
    }

    /**
     * Sends at once when a link and an active screen exist. Otherwise it sets a flag, and the next
     * showScreen sends the link.
     */
    public void sendCasinoLink() {
        if (casinoHref != null && activeScreen != null) {
            bridge.transmitActionLink(activeScreen.getId(), casinoHref);
            bridge.flush();
        } else {
            casinoHrefPending = true;
        }
    }

    public boolean isActiveScreenLocked() {
        // False when no screen is shown.
        return activeScreen != null && activeScreen.isLocked();
    }

    public void updateActiveScreen() {
        if (activeScreen != null) {
            activeScreen.refresh();
        }
    }

    public void resetSettings() {
        // Puts back the field defaults for settings 10 and 13 and resets the shared TextStyle.
        sendEvents = true;
        cacheEnabled = false;
        TextStyle.reset();
    }

    @Override
    public void onFinished() {
        keepAliveTimer.cancel();
    }

    @Override
    public void focusItem(int screenId, int itemId) {
        LayoutItem item = screenRegistry.requireScreen(screenId).findChildById(itemId);
        if (item instanceof View) {
            ((View) item).requestFocus();
        }
    }

    public void setItemEnabled(int screenId, int itemId, boolean enabled) {
        // Same lookup as focusItem. Non-View items are skipped.
        LayoutItem item = screenRegistry.requireScreen(screenId).findChildById(itemId);
        if (item instanceof View) {
            ((View) item).setEnabled(enabled);
        }
    }

    /**
     * Handles a display size change: popups are dismissed, layouts are invalidated and the active
     * screen is rebuilt with its focused item restored. The focused id is kept only when the
     * keyboard was open, so the keyboard reopens afterwards on an EditText.
     */
    public void onSizeChanged(int width, int height, int visibleWidth, int visibleHeight) {
        clearTimers();
        int focusedId;
        if (activeScreen != null) {
            int current = activeScreen.getFocusedId();
            if (inputMethod.isActive()) {
                focusedId = current;
            } else {
                focusedId = -1;
            }
            // Layouts are invalidated before restore so the active screen is laid out again at the
            // new size.
            screenRegistry.invalidateLayouts();
            activeScreen.restore();
            activeScreen.focusView(current);
        } else {
            screenRegistry.invalidateLayouts();
            focusedId = -1;
        }
        // With events on and a live connection, the wait dialog stays up until a later
        // hideWaitDialog, for example from showScreen.
        if (sendEvents && bridge.isConnected()) {
            showWaitDialog();
            // The four values go in the same order that getDisplaySize returns them.
            bridge.transmitDisplaySize(width, height, visibleWidth, visibleHeight);
            bridge.flush();
        }
        if (focusedId != -1) {
            View view = activeScreen.findViewById(focusedId);
            if (view instanceof EditText) {
                inputMethod.showSoftInput(view, 0);
            }
        }
    }

    @Override
    public void showFileSaveDialog(int styleId, int buttonStyleId, int inputStyleId, int titleStyleId, String fileName, int size) {
        fileDialog = new FileSaveDialog(resolveState(styleId), resolveState(buttonStyleId), resolveState(inputStyleId), resolveState(titleStyleId), fileName, size);
        fileDialog.show();
    }

    @Override
    public OutputStream openStream(String name, int size) {
        return fileDialog.openOutput();
    }

    @Override
    public void updateFileProgress(int progress) {
        fileDialog.setProgress(progress);
    }

    @Override
    public void closeFileDialog() {
        fileDialog.dismissProgress();
        fileDialog = null;
    }

    @Override
    public void selectChatList(int screenId, int childId) {
        ContentPanel panel = screenRegistry.getScreen(screenId);
        if (panel != null) {
            LayoutItem item = panel.findChildById(childId);
            if (item instanceof MessageList) {
                pendingCallback = (MessageList) item;
            }
        }
    }

    /**
     * Reopens the option at optionIndex of an existing ItemGroup for more content. On any lookup
     * failure it pushes a ComponentList placeholder instead, so the end packet still has something
     * to pop.
     */
    @Override
    public void reopenOption(int screenId, int childId, int optionIndex) {
        boolean fail;
        ContentPanel panel = screenRegistry.getScreen(screenId);
        if (panel != null) {
            LayoutItem item = panel.findChildById(childId);
            if (item instanceof ItemGroup) {
                OptionItem optionItem = ((ItemGroup) item).getItemAt(optionIndex);
                if (optionItem != null) {
                    optionItem.attach();
                    screenStack.push(optionItem);
                    fail = false;
                } else {
                    fail = true;
                }
            } else {
                fail = true;
            }
        } else {
            fail = true;
        }
        if (fail) {
            screenStack.push(new ComponentList(optionIndex, screenRegistry.getDefaultStyle()));
        }
    }

    /**
     * A NEWLINE goes into the parent before the table is pushed, so the table starts on its own
     * line.
     */
    @Override
    public void beginTable(int id, int styleId, boolean fixedWidth, int columns, int rows, int[] columnWidths) {
        FlowContainer container = new FlowContainer(id, resolveState(styleId), fixedWidth);
        container.setSizes(columns, rows, columnWidths);
        screenStack.peek().addChild(Alignment.NEWLINE);
        screenStack.push(container);
    }

    @Override
    public void sendParam(int key) {
        // Sends the stored value without a flush, so it goes out with the next flush on the
        // bridge.
        String s = prefs.getValue(key);
        bridge.transmitParam(key, s);
    }

    @Override
    public void addAnimatedImage(int id, int styleId, int frameCount) {
        AnimatedImage image = new AnimatedImage(id, resolveState(styleId), frameCount);
        addToScreen(image);
        currentScreen.addChild((Lifecycle) image);
    }

    @Override
    public void beginReplaceChild(int screenId, int childId) {
        // Holds childId, which addToScreen compares with each finished item's getAlign. The
        // matching item replaces that child, and the rest are appended.
        pendingScreenId = childId;
        ContentPanel panel = screenRegistry.requireScreen(screenId);
        screenStack.push(panel);
        currentScreen = panel;
    }

    @Override
    public void beginScreenUpdate(int screenId) {
        ContentPanel panel = screenRegistry.requireScreen(screenId);
        screenStack.push(panel);
    }

    /**
     * Finishes a screen opened by beginScreen. Caching follows setting 13. A non-null name also
     * stores the screen under that name.
     */
    @Override
    public void endScreen(String name) {
        ContentPanel panel = (ContentPanel) screenStack.pop();
        // Setting 13 becomes the scrollable flag of each screen finished here.
        panel.setScrollable(cacheEnabled);
        if (name != null) {
            screenRegistry.storeScreen(name, panel);
        }
        screenRegistry.addScreen(panel);
        currentScreen = null;
        // Chat packets after the screen ends must not reach a list from this screen.
        pendingCallback = null;
        // A rebuilt screen with the active id is a new object, so showScreen swaps it in instead
        // of skipping it.
        if (activeScreen != null && panel.getId() == activeScreen.getId()) {
            showScreen(panel.getId());
        }
        // A screen that arrives proves the connection works, so the failure count starts over.
        retryCount = 0;
        Launcher.getInstance().refreshHost();
    }

    /**
     * Begins an in-place edit of a frame. It pushes the parent, then a copy of the frame, so new
     * content goes into the copy. endFrameEdit pops both in reverse order and swaps the copy in. If
     * the child is missing or is not an ActionButton, an empty panel with the same id is used, so
     * the swap still targets childId.
     */
    @Override
    public void beginFrameEdit(int screenId, int childId) {
        ContentPanel parent = screenRegistry.requireScreen(screenId);
        LayoutItem child = parent.findChild(childId, true);
        ActionButton panel;
        if (child instanceof ActionButton) {
            // Copies the existing frame, so the original stays on screen until endFrameEdit swaps
            // the copy in.
            panel = new ActionButton((ActionButton) child);
        } else {
            panel = new ActionButton(childId, parent.getStyle(), null, false);
        }
        screenStack.push(parent);
        screenStack.push(panel);
        currentScreen = parent;
    }

    @Override
    public void endFrameEdit() {
        // Pops in the reverse of beginFrameEdit's push order: the frame first, then its screen.
        ActionButton panel = (ActionButton) screenStack.pop();
        ContentPanel parent = (ContentPanel) screenStack.pop();
        // getAlign is the id that replaceChild uses, the same value addToScreen compares with
        // pendingScreenId.
        parent.replaceChild(panel.getAlign(), panel);
        parent.refresh();
        currentScreen = null;
    }

    @Override
    public void endItemEdit() {
        // Discards the view pushed by beginItemEdit. An existing view was filled in place, and a
        // placeholder is dropped.
        screenStack.pop();
        // The screen below the view is refreshed twice over: once as a whole and once for its
        // children.
        ContentPanel panel = (ContentPanel) screenStack.pop();
        panel.refresh();
        panel.refreshChildren();
        currentScreen = null;
    }

    @Override
    public void deleteResource(int type, String name) {
        // The numeric type is mapped through ResourceType.fromCode before the delete.
        ResourceType resourceType = ResourceType.fromCode(type);
        screenRegistry.deleteResource(resourceType, name);
    }

    @Override
    public void deleteImage(String name) {
        screenRegistry.deleteResource(ResourceType.IMAGE, name);
    }

    @Override
    public void clearImages() {
        // Removes every stored image.
        screenRegistry.clearResources(ResourceType.IMAGE);
    }

    @Override
    public void checkImage(String name) {
        boolean exists = screenRegistry.resourceExists(ResourceType.IMAGE, name);
        // Flushed at once, unlike checkResource, which leaves its answer for the next flush.
        bridge.transmitImageStatus(name, exists);
        bridge.flush();
    }

    @Override
    public void checkResource(int type, String name) {
        ResourceType resourceType = ResourceType.fromCode(type);
        boolean exists = screenRegistry.resourceExists(resourceType, name);
        bridge.transmitResourceState(type, name, exists);
    }

    @Override
    public void listResources(int type) {
        // Sends the names of every stored resource of the given type.
        String[] names = screenRegistry.listResources(ResourceType.fromCode(type));
        bridge.transmitResourceList(type, names);
        bridge.flush();
    }

    @Override
    public void echo(String text) {
        bridge.transmitEcho(text);
        bridge.flush();
    }

    @Override
    public void setChatFont(String fontName) {
        if (pendingCallback != null) {
            screenRegistry.requestFont(fontName, pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    public void beginItemEdit(int screenId, int childId) {
        ContentPanel panel = screenRegistry.requireScreen(screenId);
        LayoutItem child = panel.findChildById(childId);
        TimedRefreshView view;
        if (child instanceof TimedRefreshView) {
            view = (TimedRefreshView) child;
        } else {
            view = new TimedRefreshView(-1, screenRegistry.getDefaultStyle(), false, 1);
        }
        screenStack.push(panel);
        screenStack.push(view);
        currentScreen = panel;
    }

    @Override
    public void selectOption(int screenId, int childId, int optionIndex) {
        ContentPanel panel = screenRegistry.getScreen(screenId);
        if (panel != null) {
            LayoutItem child = panel.findChildById(childId);
            if (child instanceof ItemGroup) {
                ItemGroup optionGroup = (ItemGroup) child;
                optionGroup.setChecked(optionIndex);
            }
        }
    }

    @Override
    public void beginImageFlowItem(String action) {
        ActionItem refresh = new ActionItem(screenStack.peek().getStyle(), action);
        screenStack.push(refresh);
    }

    @Override
    public void addEmptyGroup(int id, int styleId, int wrap) {
        // Any non-zero wrap value turns wrapping on.
        LayoutItem layoutItem = new GroupView(id, resolveState(styleId), wrap != 0);
        addToScreen(layoutItem);
    }

    @Override
    public void addSeparator(int id, int styleId, int percent) {
        Separator separator = new Separator(id, resolveState(styleId), percent);
        addToScreen(separator);
    }

    @Override
    public void addPlainSeparator(int id) {
        // Same as addSeparator with the default style and a percent of 0.
        addToScreen(new Separator(id, screenRegistry.getDefaultStyle(), 0));
    }

    @Override
    public void releaseScreen(int screenId) {
        // Drops the screen from the registry.
        screenRegistry.removeScreen(screenId);
    }

    /**
     * Splits a platform link by its backslash-terminated prefix. Each branch strips the prefix by
     * its length, for example 4 for "web\" and 7 for "market\". The web, market, call, wall, like
     * and screen branches answer the request here. The sms, login, checkout, ad and casino
     * branches send no answer from this method.
     */
    @Override
    public void runPlatformLink(String value) {
        Launcher launcher = Launcher.getInstance();
        if (value.startsWith("sms\\")) {
            new SmsSender(this).send(value);
        } else if (value.startsWith("web\\")) {
            String url = "http://" + value.substring(4);
            launcher.openUrl(url);
            bridge.transmitPlatformRequestAnswer(value, "");
        } else if (value.startsWith("market\\")) {
            String url = "market://" + value.substring(7);
            launcher.openUrl(url);
            bridge.transmitPlatformRequestAnswer(value, "");
        } else if (value.startsWith("call\\")) {
            String phoneNumber = value.substring(5);
            launcher.dialNumber(phoneNumber);
            bridge.transmitPlatformRequestAnswer(value, "");
        } else if (value.startsWith("fb\\login\\")) {
            String appId = value.substring(9);
            FacebookPoster poster = FacebookPoster.getInstance(appId);
            poster.requestLogin();
        } else if (value.startsWith("fb\\wall\\")) {
            String msg = "";
            int index = value.indexOf('\\', 8);
            String fullId;
            if (index > 0) {
                fullId = value.substring(8, index);
                msg = value.substring(index + 1);
            } else {
                fullId = value.substring(8);
            }
            FacebookPoster poster = FacebookPoster.getInstance(fullId);
            poster.postMessage(msg);
            bridge.transmitPlatformRequestAnswer(value, "");
        } else if (value.startsWith("fb\\like\\")) {
            String appId = value.substring(8);
            FacebookPoster poster = FacebookPoster.getInstance(appId);
            poster.requestLike();
            bridge.transmitPlatformRequestAnswer(value, "");
        } else if (value.startsWith("checkout\\")) {
            // Whatever follows the first backslash after the prefix becomes senderId. Without one,
            // senderId stays null.
            String pubKey = value.substring(9);
            String senderId = null;
            int index = pubKey.indexOf('\\');
            if (index >= 0) {
                senderId = pubKey.substring(index + 1);
                pubKey = pubKey.substring(0, index);
            }
            Launcher.getSocialHelper().startCheckout(pubKey, senderId);
        } else if (value.startsWith("opts_menu\\")) {
            launcher.openOptionsMenu();
        } else if (value.startsWith("screen\\")) {
            // Example: "screen\12\x" finds a backslash at index 9, so screenIdStr is "12". An id
            // that does not parse, or that names no registered screen, gets an error answer
            // instead of a screen change.
            int startIndex = 7;
            int index = value.indexOf('\\', startIndex);
            String screenIdStr = index >= 0 ? value.substring(startIndex, index) : value.substring(startIndex);
            boolean err = false;
            int screenId = 0;
            try {
                screenId = Integer.parseInt(screenIdStr);
            } catch (NumberFormatException e) {
                err = true;
            }
            if (!err) {
                if (screenRegistry.getScreen(screenId) == null) {
                    err = true;
                } else {
                    showScreen(screenId);
                }
            }
            if (err) {
                bridge.transmitPlatformRequestAnswer(value, "ERROR: screen '" + screenIdStr + "' not found!");
            } else {
                bridge.transmitPlatformRequestAnswer(value, "");
            }
            bridge.flush();
        } else if (value.startsWith("flurry_ads\\")) {
            // no action
        } else if (value.startsWith("show_ads\\")) {
            String adType = null;
            String adParams = null;
            int index = value.indexOf('\\', 9);
            if (index >= 0) {
                adType = value.substring(9, index);
                int index2 = value.indexOf('\\', index + 1);
                if (index2 >= 0) {
                    adParams = value.substring(index + 1, index2);
                    value = value.substring(index2 + 1);
                }
            }

            // userId stays -1 when the id part is missing or not a number.
            long userId = -1;
            if (adParams != null) {
                try {
                    userId = Long.parseLong(adParams);
                } catch (NumberFormatException e) {
                }
            }
            if (adType != null && adType.length() > 0) {
                String[] providers = adType.split("\\|");
                for (String provider : providers) {
                    // The first two providers also need their offer count above zero, which
                    // sendClientInfo sets.
                    if ("aarki".equalsIgnoreCase(provider) && aarkiOffers > 0) {
                        com.aarki.a.a(Long.toString(userId));
                        com.aarki.a.a(Launcher.getInstance(), "YOUR_AARKI_PLACEMENT_ID");
                        break;
                    } else if ("tapjoy".equalsIgnoreCase(provider) && tapjoyOffers > 0) {
                        TapjoyConnect.getTapjoyConnectInstance().setUserID(Long.toString(userId));
                        TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID("YOUR_TAPJOY_CURRENCY_ID", false);
                        break;
                    } else if ("nativex".equalsIgnoreCase(provider)) {
                        MonetizationManager.showAd(Launcher.getInstance(), "Offerwall");
                        break;
                    }
                }
            }
        } else if (value.startsWith("video_ad\\")) {
            int index = value.indexOf('\\', 9);
            String adProvider = index >= 0 ? value.substring(9, index) : value.substring(9);
            // Opens rewarded video through the launcher.
            launcher.showRewardedVideo();
        } else if (value.startsWith("casino\\")) {
            // The player id runs up to the next backslash. An empty id does nothing.
            int index = value.indexOf('\\', 7);
            String playerId = index >= 0 ? value.substring(7, index) : value.substring(7);
            if (!TextUtils.isEmpty(playerId)) {
                Casino.setApiKey("YOUR_CASINO_API_KEY");
                Casino.setAppId("YOUR_CASINO_APP_ID");
                Casino.setUserId(playerId);
                Intent intent = new Intent(launcher, CasinoActivity.class);
                // Request code 4443 marks this launch in the activity's result callback.
                launcher.startActivityForResult(intent, 4443);
            }
        } else if (value.startsWith("vk_invite\\")) {
            // Needs at least five backslash-separated parts. The launcher takes clientId before
            // imageUrl, which is not their order in the link.
            String[] parts = value.split("\\\\");
            if (parts.length > 4) {
                String title = parts[1];
                String msg = parts[2];
                String imageUrl = parts[3];
                String clientId = parts[4];
                launcher.openVkFriends(title, msg, clientId, imageUrl);
            }
        }
    }

    /**
     * types[i] and values[i] form a pair, and unknown types are ignored. Case 19 falls into case
     * 18, so a value for 19 is used as the pending query, the session user id and the rewarded
     * placement, and is also parsed as "min;max" ad intervals.
     */
    @Override
    public void applySettings(int[] types, String[] values) {
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            String value = values[i];
            switch (type) {
                case 10:
                    sendEvents = "1".equals(value);
                    break;
                case 13:
                    cacheEnabled = "1".equals(value);
                    break;
                case 12:
                    boolean isLandscape = "1".equals(value);
                    // Images are cleared before the orientation changes, so images stored for the
                    // old orientation are dropped.
                    screenRegistry.clearImages();
                    screenRegistry.setLandscape(isLandscape);
                    break;
                case 14:
                    // Names other than these two leave the typeface unchanged.
                    if ("SansSerif".equals(value)) {
                        TextStyle.setTypeface(Typeface.SANS_SERIF);
                    } else if ("Serif".equals(value)) {
                        TextStyle.setTypeface(Typeface.SERIF);
                    }
                    break;
                case 15:
                    if (value.length() > 0) {
                        // Example: "12;x;0" gives [12,16,16]. "x" fails to parse and keeps 16, and
                        // "0" is not above zero so it also keeps 16.
                        String[] sizeStrings = value.split(";");
                        int[] sizes = new int[sizeStrings.length];
                        Arrays.fill(sizes, 16);
                        for (int j = 0; j < sizeStrings.length; j++) {
                            String sizeStr = sizeStrings[j];
                            int size = 16;
                            try {
                                size = Integer.parseInt(sizeStr.trim());
                            } catch (NumberFormatException ignored) {
                            }
                            if (size > 0) {
                                sizes[j] = size;
                            }
                        }
                        TextStyle.setTextSizes(sizes);
                    }
                    break;
                case 16:
                    Date lastDate = null;
                    // A date that fails to parse is logged and the stored date stays as it was.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        lastDate = df.parse(value);
                    } catch (ParseException e) {
                        Log.e("Manager", e.getMessage(), e);
                    }
                    if (lastDate != null) {
                        Launcher.getInstance().setLastDate(lastDate);
                    }
                    break;
                case 17:
                    // A value that is not a number passes -1 to setAdTarget.
                    int adTarget = -1;
                    try {
                        adTarget = Integer.parseInt(value);
                    } catch (NumberFormatException ignored) {
                    }
                    Launcher.getInstance().setAdTarget(adTarget);
                    break;
                case 19:
                    Launcher.getInstance().setPendingQuery(value);
                    createMonetizationSession(value);
                    Launcher.getInstance().setRewardedPlacement(value);
                    // falls through to case 18
                case 18:
                    // Example: "30;60" schedules intervals of 30 and 60. With fewer than two
                    // parts, or when either part fails to parse, one bound stays -1 and nothing is
                    // scheduled.
                    String[] parts = value.split(";");
                    int minAdIntervalPeriod = -1;
                    int maxAdIntervalPeriod = -1;
                    try {
                        if (parts.length > 1) {
                            minAdIntervalPeriod = Integer.parseInt(parts[0].trim());
                            maxAdIntervalPeriod = Integer.parseInt(parts[1].trim());
                        }
                    } catch (NumberFormatException ignored) {
                    }
                    if (minAdIntervalPeriod >= 0 && maxAdIntervalPeriod >= 0) {
                        Launcher.getInstance().scheduleInterstitial(minAdIntervalPeriod, maxAdIntervalPeriod);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void sendClientProperties(String[] keys) {
        // Looks up the requested keys in the registry and sends the resulting map right away.
        Map<String, String> props = screenRegistry.getProperties(keys);
        bridge.transmitClientProperties(props);
        bridge.flush();
    }

    @Override
    public void storeSound(String name, String key, boolean keep, boolean secondFlag, byte[] data) {
        screenRegistry.storeSound(name, data, keep);
    }

    @Override
    public void addChatRows(long[] ids, String[] texts, int[] styles) {
        if (pendingCallback != null) {
            pendingCallback.addRows(ids, texts, styles);
            pendingCallback = null;
        }
    }

    /**
     * Nothing is shown while the activity is finishing or paused. Unlike resolveState, an unknown
     * style falls back to the active screen's style before the default.
     */
    @Override
    public void showMenuDialog(int id, int styleId, String title, int[] ids, String[] labels) {
        Launcher launcher = Launcher.getInstance();
        if (!launcher.isFinishing() && !launcher.isPaused()) {
            ClientStyle style = screenRegistry.findStyle(styleId);
            if (style == null && activeScreen != null) {
                style = activeScreen.getStyle();
            } else if (style == null) {
                style = screenRegistry.getDefaultStyle();
            }
            ItemDialog dialog = new ItemDialog(id, style, title);
            // ids and labels are read by the same index. Each pair becomes a FormButton in the
            // dialog.
            for (int i = 0; i < ids.length; i++) {
                int idx = ids[i];
                String s = labels[i];
                FormButton item = new FormButton(idx, style, null, s);
                dialog.addItem(item);
            }

            // The previous menu closes before the new one opens, so at most one menu dialog is
            // tracked.
            dismissMenu();
            dialog.show();
            currentMenu = dialog;
        }
    }

    public void showMessageDialog(int id, int styleId, String text) {
        // A menu with no items, so the text is shown as the dialog title.
        showMenuDialog(id, styleId, text, new int[0], new String[0]);
    }

    @Override
    public void storeParam(int key, String value) {
        // Kept in prefs so later sendParam calls can report it.
        prefs.putValue(key, value);
    }

    @Override
    public void defineDecorator(int id, String imageName, int type, int[][] cells) {
        Decorator decorator = null;
        // Type 0 gives a plain Decorator, and any other type gives a PaddedBox built from the same
        // cells.
        if (type == 0) {
            decorator = new Decorator(cells);
        } else {
            decorator = new PaddedBox(cells);
        }
        // The decorator is registered under the image name and also set as the theme for id.
        screenRegistry.registerDecorator(imageName, decorator);
        screenRegistry.setTheme(id, decorator);
    }

    @Override
    public void addChoiceGroup(ResourceIndex msg) {
        // Labels are paired with ids by index. The initial selection is the packet's type code,
        // while addChoiceList always selects index 0.
        OptionPicker group = new OptionPicker(msg.getGroupId(), resolveState(msg.getVersion()), msg.isEnabled());
        int[] values = msg.getIds();
        String[] labels = msg.getNames();
        for (int i = 0; i < values.length; i++) {
            group.addItem(values[i], labels[i]);
        }
        group.selectIndex(msg.getTypeCode());
        addToScreen(group);
    }

    @Override
    public void addChoiceList(ResourceIndex msg) {
        OptionPicker group = new OptionPicker(msg.getGroupId(), resolveState(msg.getVersion()), msg.isEnabled());
        int[] values = msg.getIds();
        String[] labels = msg.getNames();
        for (int i = 0; i < values.length; i++) {
            group.addItem(values[i], labels[i]);
        }
        group.selectIndex(0);
        addToScreen(group);
    }

    @Override
    public void prepareLink(ObjectInfo msg) {
    }

    @Override
    public void addLink(ObjectInfo msgIn) {
        FormButton item = new FormButton(msgIn.getKind(), resolveState(msgIn.getCode()), msgIn.getLabel(), msgIn.getTitle(), msgIn.getDescription());
        item.setItemIndexes(msgIn.getValues());
        // The payload has one byte per side, 0 to 3. For each positive side, from 3 down to 0, the
        // last child of the top group moves into the link. Example: sides {1,0,1,0} give the last
        // child to side 2 and the one before it to side 0.
        if (msgIn.hasPayload()) {
            LayoutGroup group = screenStack.peek();
            byte[] sides = msgIn.getPayload();
            for (int side = 3; side >= 0; side--) {
                if (sides[side] > 0) {
                    item.addChild(group.removeChildAt(group.getCount() - 1), side);
                }
            }
        }
        addToScreen(item);
        String href = msgIn.getLabel();
        // Example: "casino\a\b" splits into ["casino","a","b"], so casinoHref becomes "b". Links
        // with fewer parts leave it unchanged.
        if (!TextUtils.isEmpty(href) && href.startsWith("casino\\")) {
            String[] parts = href.split("\\\\");
            Log.d("Casino", "href: " + href + " parts: " + parts.length);
            if (parts.length > 2) {
                casinoHref = parts[2];
            }
        }
    }

    @Override
    public void addCheckBox(Notice msgIn) {
        // Both flags come from the packet: the second is passed to the view, and the first sets
        // its checked state.
        CheckBoxView cb = new CheckBoxView(msgIn.getKind(), resolveState(msgIn.getSlot()), msgIn.getText(), msgIn.isSecondFlag());
        cb.setChecked(msgIn.isFirstFlag());
        addToScreen(cb);
    }

    /**
     * Options with the same kind share one RadioGroup. The group joins the screen once, before
     * its first option. beginScreen clears the map, so kinds never cross screens.
     */
    @Override
    public void addRadioOption(Notice msgIn) {
        // Each option listens to its group, so checking one option reaches the group that holds
        // its siblings.
        RadioOption option = new RadioOption(resolveState(msgIn.getSlot()), msgIn.getText(), msgIn.getStamp());
        option.setChecked(msgIn.isFirstFlag());
        RadioGroup group = checkGroups.get((int) msgIn.getKind());
        if (group == null) {
            group = new RadioGroup(msgIn.getKind());
            addToScreen(group);
            checkGroups.put((int) msgIn.getKind(), group);
        }
        option.setOnCheckedChangeListener(group);
        group.addOption(option);
        addToScreen(option);
    }

    @Override
    public void storeSmileSet(Sprite smileSet) {
        // Stored in the registry for later lookups by name.
        screenRegistry.addSmile(smileSet);
    }

    @Override
    public void storeFont(TileSet font) {
        // Cached in the registry for later font requests.
        screenRegistry.cacheFont(font);
    }

    @Override
    public void beginFrame(Reward frame) {
        LayoutGroup top = screenStack.peek();
        // Uses the parent's style, with the same padding on all four sides. A label is set only
        // when the frame has a bonus.
        ActionButton panel = new ActionButton(frame.getIndex(), top.getStyle(), null, frame.isHighlighted());
        panel.setPaddingAbsolute(frame.getSize(), frame.getSize(), frame.getSize(), frame.getSize());
        panel.setBackgroundColor(ClientStyle.toArgb(frame.getOffset()));
        if (frame.hasBonus()) {
            panel.setLabel(frame.getLabel(), ClientStyle.toArgb(frame.getBonus()), screenRegistry.findDecorator(frame.getRank()));
        }
        // A NEWLINE in the parent puts the frame on its own line.
        top.addChild(Alignment.NEWLINE);
        screenStack.push(panel);
    }

    @Override
    public void beginImageFlow(int id, int styleId, int columns, Structure first, Structure second) {
        FlowContainer container = new FlowContainer(id, resolveState(styleId), false);
        container.setColumns(columns);
        container.setSpacing(Launcher.dpToPx(5));
        container.enableImages();
        screenStack.peek().addChild(Alignment.INLINE);
        screenStack.push(container);
        ImageItem firstImage;
        if (first != null) {
            firstImage = new ImageItem(first.getTypeId(), resolveState(first.getZoneId()), first.isWalkable(), first.isDestructible());
            firstImage.setBounds(first.getSizeW(), first.getSizeH());
            firstImage.setImageRect(first.getOffsetX(), first.getOffsetY(), first.getRangeMin(), first.getRangeMax());
            screenRegistry.loadImage(first.getTitle(), firstImage);
        } else {
            firstImage = null;
        }
        ImageItem secondImage;
        if (second != null) {
            secondImage = new ImageItem(second.getTypeId(), resolveState(second.getZoneId()), second.isWalkable(), second.isDestructible());
            secondImage.setBounds(second.getSizeW(), second.getSizeH());
            secondImage.setImageRect(second.getOffsetX(), second.getOffsetY(), second.getRangeMin(), second.getRangeMax());
            screenRegistry.loadImage(second.getTitle(), secondImage);
        } else {
            secondImage = null;
        }
        pendingPair = new StateDrawable(firstImage, secondImage);
    }

    @Override
    public void setupMenu(Menu menu) {
        // Uses the screen on top of the stack when there is one, for example during
        // beginScreenUpdate, and otherwise currentScreen.
        ContentPanel target = currentScreen;
        LayoutGroup top = screenStack.peek();
        if (top instanceof ContentPanel) {
            target = (ContentPanel) top;
        }
        ClientStyle style = resolveState(menu.getCode());
        ActionPanel toolbar = target.getToolbar();
        toolbar.setTitle(menu.getTitle(), menu.isLeft());
        toolbar.setTheme(style);
        // Only the side named by isLeft is cleared and rebuilt. The toolbar listener becomes
        // pendingCallback, which may be null.
        toolbar.clearItems(menu.isLeft());
        toolbar.setListener(pendingCallback);
        MenuEntry[] entries = menu.getEntries();
        for (int i = 0; i < entries.length; i++) {
            MenuEntry entry = entries[i];
            // Entries of kind 1 are skipped.
            if (entry.getKind() != 1) {
                MenuItemView item = MenuItemView.newTypedItem(entry.getCode(), style, entry.getLabel(), entry.getKind(), entry.getText());
                item.setAttributes(entry.getValues());
                item.setChecked(entry.isSelected());
                item.setStateFlags(entry.getExtra());
                item.setSubItems(entry.getChildren());
                toolbar.addItem(item, menu.isLeft());
                // Labels are compared in lower case. One of the first listed words makes the item
                // the screen's primary action, and one of the second list makes it the secondary
                // action.
                String title = entry.getLabel().toLowerCase();
                if (title.equals("back") || title.equals("\u043d\u0430\u0437\u0430\u0434")
                        || title.equals("\u0433\u043b\u0430\u0432\u043d\u0430\u044f")) {
                    target.setPrimaryAction(toolbar, item);
                } else if (title.equals("exit") || title.equals("quit") || title.equals("close")
                        || title.equals("\u0432\u044b\u0445\u043e\u0434")
                        || title.equals("\u0432\u044b\u0439\u0442\u0438")
                        || title.equals("\u0437\u0430\u043a\u0440\u044b\u0442\u044c")) {
                    target.setSecondaryAction(toolbar, item);
                }
            }
        }
        toolbar.populate(menu.isLeft());
    }

    @Override
    public void showPopup(Widget msg) {
        // A popup with the same label is dismissed and replaced.
        PopupHelper old = popupsByKey.get(msg.getLabel());
        if (old != null) {
            old.dismiss();
        }
        PopupHelper popup = new PopupHelper(resolveState(msg.getWidth()), msg.getHint());
        popup.setPercentPosition(msg.getKind(), msg.getLevel());
        // getCount sets the popup's screen id, which is checked against the active screen here and
        // in showPopups. The popup shows at once only when that screen is the one on display.
        popup.setLayoutFlags(msg.getCount());
        popupsByKey.put(msg.getLabel(), popup);
        if (activeScreen != null && activeScreen.getId() == msg.getCount()) {
            popup.showAt(activeScreen.getLayout());
        }
    }

    public void showPopups(int screenId) {
        // Shows each stored popup whose screen id equals screenId or is 0. It reads activeScreen's
        // layout, so a screen must be active.
        for (Map.Entry<String, PopupHelper> entry : popupsByKey.entrySet()) {
            PopupHelper popup = entry.getValue();
            int popupScreenId = popup.getLayoutFlags();
            if (popupScreenId != screenId && popupScreenId != 0) {
                continue;
            }
            popup.showAt(activeScreen.getLayout());
        }
    }

    @Override
    public void dismissPopup(String key) {
        // Removes the popup from the map as well, unlike clearTimers, so showPopups will not show
        // it again.
        PopupHelper popup = popupsByKey.remove(key);
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void beginRefreshView(Effect msg) {
        // The view takes its parent's style and starts on a new line. endRefreshView finishes it
        // and attaches it.
        LayoutGroup top = screenStack.peek();
        TimedRefreshView view = new TimedRefreshView(msg.getPosition(), top.getStyle(), msg.isActive(), msg.getDuration());
        top.addChild(Alignment.NEWLINE);
        screenStack.push(view);
    }

    @Override
    public void endRefreshView() {
        TimedRefreshView view = (TimedRefreshView) screenStack.pop();
        view.finish();
        addToScreen(view);
    }

    @Override
    public void defineStyle(Chunk msg) {
        // Copies the base style (getSourceY, or the default when unknown), overrides each key with
        // the value at the same index and stores the result under getSourceX. Example: base 3 with
        // keys {1,2} and values {10,20} gives style 3 with those two entries changed.
        ClientStyle found = screenRegistry.findStyle(msg.getSourceY());
        ClientStyle base = found == null ? screenRegistry.getDefaultStyle() : found;
        ClientStyle style = new ClientStyle(base);
        short[] keys = msg.getIndices();
        int[] values = msg.getValues();
        for (int i = 0; i < keys.length; i++) {
            style.setValue(keys[i], values[i]);
        }
        screenRegistry.setLayout(msg.getSourceX(), style);
    }

    @Override
    public void beginOption(Profile msg) {
        // The option uses the style of the group it will join.
        OptionItem item = new OptionItem(msg.getCode(), screenStack.peek().getStyle(), msg.getName(), msg.isEnabled());
        screenStack.push(item);
    }

    @Override
    public void beginOptionGroup(MapTile msg) {
        // The group is initialized before it is pushed, and its options are added between this
        // call and endOptionGroup.
        ItemGroup group = new ItemGroup(msg.getCellX(), resolveState(msg.getCellY()), msg.getFlags());
        group.initialize();
        screenStack.push(group);
    }

    @Override
    public void addInputField(ObjectRecord msg) {
        // The input type comes from the packet, and the field is registered under its name in the
        // registry before joining the layout.
        TextField field = new TextField(msg.getId(), resolveState(msg.getTypeId()), msg.getName(), InputType.fromType(msg.getValue()));
        field.setText(msg.getDescription());
        field.setLimits(0, msg.getLevel(), 1);
        screenRegistry.registerInput(msg.getName(), field);
        addToScreen(field);
    }

    @Override
    public void addPlainInputField(ObjectRecord msg) {
        // Like addInputField, but always with InputType.ANY and without setLimits.
        TextField field = new TextField(msg.getId(), resolveState(msg.getTypeId()), msg.getName(), InputType.ANY);
        field.setText(msg.getDescription());
        screenRegistry.registerInput(msg.getName(), field);
        addToScreen(field);
    }

    @Override
    public void onExtension(ContactInfo msg) {
    }

    @Override
    public void sendGrid(int index, int[][] format) {
    }

    @Override
    public void onConnectionError(boolean connectFailed) {
        Launcher activity = Launcher.getInstance();
        boolean networkOk = activity.isNetworkAvailable();
        if (connectFailed && networkOk) {
            retryConnection();
        } else {
            showConnectionError(connectFailed);
        }
        // A pending casino link is dropped on any connection error.
        casinoHref = null;
    }

    @Override
    public void saveHosts(int[] addresses, int port) {
        Launcher.getInstance().saveHosts(addresses, port);
    }

    @Override
    public byte[] getVersion() {
        return Launcher.VERSION;
    }

    @Override
    public int[] getDisplaySize() {
        // Width, height, visible width and visible height, the same order onSizeChanged sends.
        return new int[]{Launcher.getScreenWidth(), Launcher.getScreenHeight(), Launcher.getVisibleWidth(), Launcher.getVisibleHeight()};
    }

    /**
     * Entries checked for null are filled only once per process, through the static map.
     * MARKET_REFERRER, DEVICE_ID, LOCALE_LANG, HH, androidPackage, EMAIL and CH are written on
     * each call whenever a value exists. An entry whose source now returns null keeps its earlier
     * value.
     */
    @Override
    public void sendClientInfo() {
        Launcher activity = Launcher.getInstance();
        if (configValues.get("UID") == null) {
            String uid = prefs.getSessionId();
            configValues.put("UID", uid);
        }
        if (configValues.get("I") == null) {
            String imei = Launcher.getImei(activity);
            if (imei != null) {
                configValues.put("I", imei);
            }
        }
        if (configValues.get("PHONE_NUMBER") == null) {
            String phoneNumber = Launcher.getPhoneNumber(activity);
            if (phoneNumber != null) {
                configValues.put("PHONE_NUMBER", phoneNumber);
            }
        }
        if (configValues.get("MEMORY") == null) {
            long memory = Runtime.getRuntime().totalMemory();
            configValues.put("MEMORY", Long.toString(memory));
        }
        if (configValues.get("PLATFORM") == null) {
            String http = System.getProperty("http.agent", "Android");
            configValues.put("PLATFORM", http);
        }
        if (configValues.get("PARTNER") == null) {
            String pid = activity.getString(R.string.partner_id);
            configValues.put("PARTNER", pid);
        }
        if (configValues.get("BN") == null) {
            // Example: VERSION bytes {1,2,3,4} give "1.2.3-4".
            configValues.put("BN", Launcher.VERSION[0] + "." + Launcher.VERSION[1] + "." + Launcher.VERSION[2] + "-" + Launcher.VERSION[3]);
        }
        String referrer = prefs.getLegacyId();
        if (referrer != null) {
            configValues.put("MARKET_REFERRER", referrer);
        }
        String androidId = Launcher.getAndroidId(activity);
        if (androidId != null) {
            configValues.put("DEVICE_ID", androidId);
        }
        // These counts enable the matching ad branches in runPlatformLink.
        tapjoyOffers = 1;
        configValues.put("NUM_TAPJOY_OFFERS", Integer.toString(tapjoyOffers));
        aarkiOffers = 1;
        configValues.put("NUM_AARKI_OFFERS", Integer.toString(aarkiOffers));
        String lang = Locale.getDefault().getLanguage();
        configValues.put("LOCALE_LANG", lang);
        if (referrerChain != null) {
            configValues.put("HH", referrerChain);
        }
        configValues.put("androidPackage", activity.getPackageName());
        String googleAccount = activity.getGoogleAccountName();
        if (googleAccount != null) {
            configValues.put("EMAIL", googleAccount);
        }
        String endpoint = bridge.getEndpoint();
        configValues.put("CH", endpoint);
        // The whole map is sent, including the static entries, and flushed at once.
        bridge.transmitAppInfo(configValues);
        bridge.flush();
    }

    @Override
    public void removeChatMembers(long[] ids) {
        if (pendingCallback != null) {
            pendingCallback.removeItems(ids);
            pendingCallback = null;
        }
    }

    @Override
    public void popAndRefresh() {
        // Drops the top of the stack without attaching it to anything, then redraws the active
        // screen.
        screenStack.pop();
        updateActiveScreen();
    }

    @Override
    public void addChatMembers(long[] ids, int[] order, String[] names, int[] styles) {
        if (pendingCallback != null) {
            pendingCallback.enterItems(ids, order, names, styles);
            pendingCallback = null;
        }
    }

    @Override
    public void vibrate(int duration) {
        vibrator.vibrate(duration);
    }

    @Override
    public void addChatList(ServerState msgIn) {
        ClientStyle style1 = resolveState(msgIn.getRank());
        ClientStyle style2 = resolveState(msgIn.getZone());
        ClientStyle style3 = resolveState(msgIn.getMaxHealth());

        short target = msgIn.getLevel();
        byte left = msgIn.getMode();
        short top = msgIn.getLatency();
        byte kind = msgIn.getPrivilege();
        msgIn.getAvatar();
        long timestamp = msgIn.getTimestamp();

        MessageList chunk = new MessageList(target, style1, style2, style3, left, top, kind, timestamp);
        chunk.setHost(currentScreen);
        chunk.setFilterMask(msgIn.getAttempts());
        chunk.setParams(msgIn.getSettings());

        chunk.setItemStyle(ClientStyle.toArgb(msgIn.getCoins()), ClientStyle.toArgb(msgIn.getScore()), ClientStyle.toArgb(msgIn.getEventCount()));

        chunk.setScript(msgIn.getSubtitle());

        screenRegistry.loadImage(msgIn.getRegion(), chunk);
        screenRegistry.requestFont(msgIn.getNickname(), chunk);
        screenRegistry.loadSmile(msgIn.getTitle(), chunk);

        chunk.addItems(msgIn.getTimes(), msgIn.getCounts(), msgIn.getNames(), msgIn.getStates());
        chunk.addRows(msgIn.getStamps(), msgIn.getTags(), msgIn.getWeights());
        addToScreen(chunk);
        pendingCallback = chunk;
    }

    @Override
    public void setListColors(String name, int color1, int color2, int color3) {
        if (pendingCallback != null) {
            pendingCallback.setItemStyle(ClientStyle.toArgb(color1), ClientStyle.toArgb(color2), ClientStyle.toArgb(color3));
            screenRegistry.loadImage(name, pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    public void storeRawData(String name, boolean keep, byte[] data) {
        screenRegistry.storeRaw(name, keep, data);
    }

    @Override
    public void setChatParams(Map<String, String> properties) {
        if (pendingCallback != null) {
            pendingCallback.setParams(properties);
            pendingCallback = null;
        }
    }

    public void answerPlatformRequest(String request, String answer, String notice) {
        // Shows the notice with id -1 and style 0, then queues the answer without a flush.
        showMessageDialog(-1, 0, notice);
        bridge.transmitPlatformRequestAnswer(request, answer);
    }

    @Override
    public void setChatSmiles(String smileSet) {
        if (pendingCallback != null) {
            screenRegistry.loadSmile(smileSet, pendingCallback);
            pendingCallback = null;
        }
    }

    @Override
    public void listImages() {
        String[] images = screenRegistry.listResources(ResourceType.IMAGE);
        bridge.transmitRmsImages(images);
    }

    /**
     * Index 1 starts the countdown and any other index stops it. Example: 30 seconds sets
     * keepAliveMillis to 30000. The timer is created only once, with a 6000 ms tick, so later
     * index-1 calls only reset the value.
     */
    @Override
    public void setKeepAlive(int index, long seconds) {
        if (index == 1) {
            keepAliveMillis = 1000L * seconds;
            if (keepAliveTimer == null) {
                keepAliveTimer = new CountdownTicker(this, Long.MAX_VALUE, DEFAULT_TIMEOUT);
                keepAliveTimer.start();
            }
        } else {
            if (keepAliveTimer != null) {
                keepAliveTimer.cancel();
                keepAliveTimer = null;
            }
            if (activeScreen != null) {
                activeScreen.getToolbar().hideTimer();
            }
        }
    }

    @Override
    public void addTextBlock(int id, int styleId, String fontName, String text, int wrap) {
        TextBlock textBlock = new TextBlock(id, resolveState(styleId), text, wrap);
        textBlock.setHandler(currentScreen);
        screenRegistry.requestFont(fontName, textBlock);
        addToScreen(textBlock);
    }

    @Override
    public void addPhotoCapture(int id, int styleId, String caption, String label, String source) {
        PhotoCapture pc = new PhotoCapture(id, resolveState(styleId), caption, label, source);
        addToScreen(pc);
    }

    @Override
    public void storeResource(int type, String name, Object value) {
        if (type == 1) {
            screenRegistry.storeImage(name, true, false, (byte[]) value);
        } else if (type == 2) {
            screenRegistry.storeSound(name, (byte[]) value, true);
        } else if (type == 3) {
            String script = (String) value;
            screenRegistry.saveScript(name, script);
        } else if (type == 6) {
            screenRegistry.storeRaw(name, true, (byte[]) value);
        }
    }

    @Override
    public void addFileChooser(int id, int styleId, int itemStyleId, String extensionFilter, String title, String startPath) {
        FileChooser fl = new FileChooser(id, resolveState(styleId), resolveState(itemStyleId), extensionFilter, title, startPath, true);
        fl.initialize();
        addToScreen(fl);
    }

    @Override
    public void addRefreshViewText(int screenId, int childId, String text) {
        ContentPanel panel = screenRegistry.getScreen(screenId);
        if (panel != null) {
            LayoutItem item = panel.findChildById(childId);
            if (item instanceof TimedRefreshView) {
                TimedRefreshView view = (TimedRefreshView) item;
                view.addItem(TextItem.create(-1, view.getStyle(), resourceLoader, text));
                view.refreshIfStale(panel);
            }
        }
    }

    @Override
    public void setChatScript(String script) {
        if (pendingCallback != null) {
            pendingCallback.setScript(script);
            pendingCallback = null;
        }
    }

    /**
     * Compiles the script against the screen's engine, sets the interpreter on the engine, then
     * runs it. Screens without an engine ignore the call. Any exception from parsing or running is
     * logged and goes no further.
     */
    @Override
    public void runScript(int screenId, String script) {
        ContentPanel panel = screenRegistry.getScreen(screenId);
        if (panel != null) {
            ScriptEngine engine = panel.getEngine();
            if (engine != null) {
                try {
                    Node[] nodes = new ScriptParser(script, engine).compile();
                    Interpreter interpreter = new Interpreter(engine, nodes);
                    engine.setInterpreter(interpreter);
                    interpreter.execute();
                } catch (Exception e) {
                    Log.e("Manager", "script", e);
                }
            }
        }
    }

    @Override
    public void setFrameShown(int screenId, int frameId, boolean shown) {
        ContentPanel panel = screenRegistry.requireScreen(screenId);
        LayoutItem item = panel.findChild(frameId, true);
        if (item instanceof ActionButton) {
            ((ActionButton) item).setShown(shown);
            panel.refresh();
        }
    }

    /**
     * Needs an active screen and a live, unpaused activity. The dialog cannot be cancelled by the
     * user, so only hideWaitDialog closes it, and the keyboard and any toolbar dialog are closed
     * first.
     */
    @Override
    public void showWaitDialog() {
        if (!dialogShown && activeScreen != null) {
            Launcher activity = Launcher.getInstance();
            if (!activity.isFinishing() && !activity.isPaused()) {
                dialogShown = true;
                cancelDialog = new Dialog(activity);
                cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                cancelDialog.setContentView(R.layout.cancelable_dialog);
                cancelDialog.setCancelable(false);

                new DelayedCancelDialog(cancelDialog).show();

                if (inputMethod.isActive()) {
                    inputMethod.hideSoftInputFromWindow(activeScreen.getApplicationWindowToken(), 0);
                }

                activeScreen.getToolbar().dismissDialog();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick adds 6000 ms, so the shown value counts up from the server's start value.
        // Example: 30000 becomes 36000 after the first tick.
        keepAliveMillis += DEFAULT_TIMEOUT;
        if (activeScreen != null && activeScreen.isVertical()) {
            activeScreen.getToolbar().showTimer(keepAliveMillis);
        }
    }

    @Override
    public void endScreenUpdate() {
        ((ContentPanel) screenStack.pop()).refresh();
    }

    @Override
    public void setAlignment(int code) {
        // The marker goes straight into the top group without addToScreen, so it never replaces a
        // child.
        Alignment alignment = Alignment.fromCode(code);
        screenStack.peek().addChild(alignment);
    }

    @Override
    public void addChatMessage(String text, int style) {
        if (pendingCallback != null) {
            pendingCallback.addMessage(text, style);
            pendingCallback = null;
        }
    }

    @Override
    public void exit() {
        hideWaitDialog();
        dismissMenu();
        clearTimers();
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        stopTracker();
        Launcher.getInstance().finish();
    }

    @Override
    public void registerPushToken() {
        // Sends nothing until a registration id has been stored.
        String token = prefs.getGcmRegId();
        if (token != null) {
            GCMIntentService.sendRegistration(bridge, token);
        }
    }

    protected void createMonetizationSession(String userId) {
        // An offer wall ad is fetched only when the session starts successfully.
        MonetizationManager.createSession(Launcher.getInstance(), "YOUR_NATIVEX_APP_ID", userId, new SessionListener() {
            @Override
            public void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId) {
                if (success) {
                    MonetizationManager.fetchAd(Launcher.getInstance(), "Offerwall", null);
                }
            }
        });
    }
}
