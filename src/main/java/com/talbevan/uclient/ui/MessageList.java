/*
 * A chat panel made of message rows held as TextBlock children, an input field, a participant list
 * of SortableItem kept in reverse sorted order, and an optional script engine. The participant
 * updates (enterItems, changeUser, throwAway, removeItems) change the list and call a named script
 * function. Any rows that function returns are added like other messages. Touches on rows set
 * selectedItem, which handleEvent and updateItemVisibility act on. scrollState and scrollOffset
 * carry scroll decisions from adding rows, computeScroll and onShow into onLayout. setHost must
 * come before rows, scripts or attachment, since all of those use host.
 */
package com.talbevan.uclient.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.InputType;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;
import com.talbevan.uclient.data.ScriptEngine;
import com.talbevan.uclient.data.ScriptParser;
import com.talbevan.uclient.expr.FunctionDef;
import com.talbevan.uclient.expr.Node;
import com.talbevan.uclient.expr.StringValue;
import com.talbevan.uclient.expr.lib.ConstExpr;
import com.talbevan.uclient.runtime.Interpreter;
import com.talbevan.uclient.runtime.ScriptFunctions;
import com.talbevan.uclient.runtime.TableObject;
import com.talbevan.uclient.runtime.VectorValue;
import com.talbevan.uclient.ui2.FlowLayout;
import com.talbevan.uclient.ui2.MenuItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MessageList extends GroupView implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, Attachable, Lifecycle, SmileListener, SelectionListener {
    private static final String logTag = MessageList.class.getSimpleName();

    /**
     * True when order is 2: new rows then go at the bottom and the view follows the bottom.
     * Otherwise new rows go at the top.
     */
    private final boolean reversed;
    /**
     * Row cap. When the count equals it, the oldest row is removed before each new one is added.
     */
    private final int limit;
    private final byte textStyle;
    private final long chatId;

    private ClientStyle theme;
    private TextBlock selectedItem;
    private final TextField inputField;
    /**
     * Rows whose style has every bit of this mask set get the highlight background, and 0 turns
     * highlighting off.
     */
    private int filterMask;
    private int textColor;
    /**
     * Holds the highlight color passed to setItemStyle, not the panel's own background.
     */
    private int backgroundColor;
    /**
     * Set whenever a row is added and cleared when a row is touched down. While it is set,
     * dragging off the selected row keeps the selection.
     */
    private boolean touchPending;
    private BitmapFont style;
    /**
     * 2 pins the view to the bottom and 1 pins it to the top. 0 lets onLayout apply scrollOffset
     * instead.
     */
    private byte scrollState;
    private ContentPanel host;
    private ScrollView scrollView;

    private ScriptEngine script;
    private Hashtable<StringValue, StringValue> userData;
    private MenuItemView event;
    private Dialog dialog;
    /**
     * Pixel amount that onLayout turns into a scroll when scrollState is 0. It is reset to 0 after
     * use.
     */
    private int scrollOffset;
    /**
     * Only the first character of the text given to setPrefix.
     */
    private Character prefix;

    /**
     * Participants, kept apart from the message rows shown as children.
     */
    private final List<SortableItem> items = new ArrayList<SortableItem>();
    private final Rect hitRect = new Rect();

    public MessageList(int align, ClientStyle style, ClientStyle inputStyle, ClientStyle theme, byte order, int limit, byte textStyle, long chatId) {
        super(align, style, true);
        setSpacing(0);
        reversed = order == 2;
        this.limit = limit;
        this.textStyle = textStyle;
        this.chatId = chatId;
        this.theme = theme;

        inputField = new TextField(-1, inputStyle, 255, InputType.ANY);
        inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputField.setOnEditorActionListener(this);
    }

    /**
     * Linear search by sort key that returns the first match or null.
     */
    private SortableItem findItem(long userId) {
        for (SortableItem item : items) {
            if (userId == item.getSortKey()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Appends without sorting, so callers that need order sort the list afterwards.
     */
    private SortableItem addItem(long userId, int order, String name, int style) {
        SortableItem item = new SortableItem(userId);
        item.setTitle(name);
        item.setOrder(order);
        item.setLevel(style);
        items.add(item);
        return item;
    }

    private void addRowView(long id, String text, int style) {
        TextBlock tb = new TextBlock(-1, getStyle(), text, textStyle);
        tb.setHandler(host);
        tb.setPadding(1, 2, 0, 2);
        tb.setOnTouchListener(this);
        tb.setItemId(id);
        tb.setHighlight(textColor);
        // The style number is stored on the row through setLineHeight. getLineHeight reads it back
        // later for mask checks and menu visibility.
        tb.setLineHeight(style);

        // Example: mask 6 and style 7 give 7 & 6 = 6, so the row is highlighted. Style 4 gives 4,
        // which is not 6, so it is not.
        if (filterMask != 0 && (style & filterMask) == filterMask) {
            tb.setBackgroundColor(backgroundColor);
        }
        // A font chosen earlier through onSelected also reaches rows added later.
        if (this.style != null) {
            tb.onSelected(this.style);
        }

        if (reversed) {
            touchPending = true;
            // Here the oldest row is at index 0. Subtracting its height makes onLayout scroll up
            // by the same amount, offsetting the content that moved up.
            if (getCount() == limit) {
                int childHeight = ((View) removeChildAt(0)).getHeight();
                scrollOffset -= childHeight;
            }
            addChild(tb);
        } else {
            touchPending = true;
            // Here the newest row is at index 0 and the oldest at limit - 1. Example: scrollOffset
            // 0, height 1000 and a removed row of 40 give scrollOffset 960, and onLayout later
            // scrolls by the new height minus 960.
            if (getCount() == limit) {
                int childHeight = ((View) removeChildAt(limit - 1)).getHeight();
                scrollOffset = getHeight() - childHeight - scrollOffset;
            }
            insertChild(0, tb);
        }
    }

    /**
     * Passes ids as strings, titles and levels as three parallel vectors, plus the userData table.
     * An empty list calls nothing, and any exception is logged.
     */
    private void notifyItems(String funcName, List<SortableItem> items) {
        if (!items.isEmpty()) {
            try {
                Vector<StringValue> data1 = new Vector<StringValue>(items.size());
                Vector<StringValue> data2 = new Vector<StringValue>(items.size());
                Vector<Integer> data3 = new Vector<Integer>(items.size());

                for (SortableItem item : items) {
                    data1.add(new StringValue(Long.toString(item.getSortKey())));
                    data2.add(new StringValue(item.getTitle()));
                    data3.add(item.getLevel());
                }

                // Each argument is a ConstExpr whose value field is set directly, so runtime
                // objects can be passed as nodes.
                ConstExpr expr1 = ConstExpr.ofName(null, -1);
                expr1.value = new VectorValue(data1);

                ConstExpr expr2 = ConstExpr.ofName(null, -1);
                expr2.value = new VectorValue(data2);

                ConstExpr expr3 = ConstExpr.ofName(null, -1);
                expr3.value = new VectorValue(data3);

                ConstExpr expr4 = ConstExpr.ofName(null, -1);
                expr4.value = new TableObject(userData);

                callScript(funcName, new Node[]{expr1, expr2, expr3, expr4});
            } catch (Exception e) {
                Log.e(logTag, "callFuncEnterExit", e);
            }
        }
    }

    /**
     * Does nothing without a script or without a function of that name. An interpreter frame is
     * obtained for each call and finished before the result is read.
     */
    private void callScript(String funcName, Node[] args) {
        ScriptEngine script = this.script;
        if(script != null) {
            FunctionDef func = script.getFunction(funcName);
            if (func != null) {
                Interpreter interpreter = script.obtainFrame();
                Object result = func.invoke(interpreter, null, args);
                interpreter.finish();

                // The script answers with flat triples of (text, id, style) to show as rows.
                if (result instanceof VectorValue) {
                    Vector<?> value = ((VectorValue)result).items;

                    // The result's size must be a multiple of three, since elementAt throws past
                    // the end. Example: ("hi", "42", "3") adds the row "hi" with id 42 and style
                    // 3.
                    for (int index = 0; index < value.size();) {
                        Object label = value.elementAt(index++);
                        Object key = value.elementAt(index++);
                        Object info = value.elementAt(index++);
                        // A null text skips the whole triple. An id or style that is null or not a
                        // number becomes 0.
                        if (label != null) {
                            long userId = 0;
                            if (key != null) {
                                try {
                                    userId = Long.parseLong(key.toString());
                                } catch (NumberFormatException e) {
                                }
                            }
                            int style = 0;
                            if (info != null) {
                                try {
                                    style = Integer.parseInt(info.toString());
                                } catch (NumberFormatException e) {
                                }
                            }
                            addRowView(userId, label.toString(), style);
                            // The host is refreshed after each returned row rather than once per
                            // call.
                            syncHost();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes only the first match and returns it, or returns null.
     */
    private SortableItem removeItem(long userId) {
        for (int i = 0; i < items.size(); ++i) {
            SortableItem item = items.get(i);
            if (userId == item.getSortKey()) {
                return items.remove(i);
            }
        }
        return null;
    }

    /**
     * Hashtable rejects null keys and values, so a null entry in params throws
     * NullPointerException.
     */
    private static Hashtable<StringValue, StringValue> toScriptMap(Map<String, String> params) {
        Hashtable<StringValue, StringValue> map = new Hashtable<StringValue, StringValue>(params.size());
        for (Map.Entry<String, String> param : params.entrySet()) {
            StringValue key = new StringValue(param.getKey());
            StringValue value = new StringValue(param.getValue());
            map.put(key, value);
        }
        return map;
    }

    /**
     * Needs host, so setHost must have run first. A detached host is not refreshed.
     */
    private void syncHost() {
        if(host.isAttached()) {
            host.refresh();
        }
    }

    public final void setFilterMask(int filterMask) {
        this.filterMask = filterMask;
    }

    /**
     * Restyles the existing rows and stores the colors for rows added later.
     */
    public final void setItemStyle(int backgroundColor, int textColor, int highlightColor) {
        setBackgroundColor(backgroundColor);

        this.textColor = textColor;
        this.backgroundColor = highlightColor;

        int count = getCount();
        if(count > 0) {
            for (int index = 0; index < count; index++) {
                TextBlock item = (TextBlock)getChild(index);

                item.setHighlight(textColor);

                if (filterMask != 0 && (item.getLineHeight() & filterMask) == filterMask) {
                    item.setBackgroundColor(highlightColor);
                }
            }
        }
    }

    /**
     * Unknown ids do nothing. A known one is replaced and the list re-sorted. The script then gets
     * the id, old and new title, old and new level, userData and params, in that order.
     */
    public final void changeUser(long userId, int order, String name, int style, Map<String, String> params) {
        SortableItem oldItem = removeItem(userId);
        if (oldItem != null) {
            SortableItem newItem = addItem(userId, order, name, style);
            Collections.sort(items, Collections.reverseOrder());

            try {
                StringValue data1 = new StringValue(Long.toString(newItem.getSortKey()));
                StringValue data2 = new StringValue(oldItem.getTitle());
                StringValue data3 = new StringValue(newItem.getTitle());

                ConstExpr expr1 = ConstExpr.ofName(null, -1);
                expr1.value = oldItem.getLevel();

                ConstExpr expr2 = ConstExpr.ofName(null, -1);
                expr2.value = newItem.getLevel();

                ConstExpr expr3 = ConstExpr.ofName(null, -1);
                expr3.value = new TableObject(userData);

                ConstExpr expr4 = ConstExpr.ofName(null, -1);
                expr4.value = new TableObject(toScriptMap(params));

                callScript("changeUser", new Node[]{data1, data2, data3, expr1, expr2, expr3, expr4});
            } catch (Exception e) {
                Log.e(logTag, "callFuncChangeUser", e);
            }
        }
    }

    /**
     * Unknown ids do nothing. Otherwise the item is dropped and the script gets its id, title,
     * level, userData and params.
     */
    public final void throwAway(long userId, Map<String, String> params) {
        SortableItem item = removeItem(userId);
        if (item != null) {
            try {
                StringValue data1 = new StringValue(Long.toString(item.getSortKey()));
                StringValue data2 = new StringValue(item.getTitle());

                ConstExpr expr1 = ConstExpr.ofName(null, -1);
                expr1.value = item.getLevel();

                ConstExpr expr2 = ConstExpr.ofName(null, -1);
                expr2.value = new TableObject(userData);

                ConstExpr expr3 = ConstExpr.ofName(null, -1);
                expr3.value = new TableObject(toScriptMap(params));

                callScript("throwAway", new Node[]{data1, data2, expr1, expr2, expr3});
            } catch (Exception e) {
                Log.e(logTag, "callFuncThrowAway", e);
            }
        }
    }

    @Override
    public final void attachSource(CachedImage image) {
        // Only images not built from a bitmap become a tiled, repeating background.
        if (!image.isFromBitmap()) {
            BitmapDrawable drawable = image.toDrawable();
            if (drawable != null) {
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                setBackgroundDrawable(drawable);
            }
        }
    }

    public final void setHost(ContentPanel host) {
        this.host = host;
        // The cast picks the Lifecycle overload of addChild, registering this panel with the host
        // as a Lifecycle.
        host.addChild((Lifecycle) this);
    }

    @Override
    public final void onSmileLoaded(Smile listener) {
        inputField.setSmile(listener);
    }

    @Override
    public final void onSelected(BitmapFont font) {
        // The font is remembered so addRowView applies it to later rows.
        this.style = font;

        for (int i = 0; i < getCount(); ++i) {
            TextBlock tb = (TextBlock)getChild(i);
            tb.onSelected(font);
        }
        syncHost();
    }

    @Override
    public final void placeIn(FlowLayout layout) {
        int width = layout.getAvailableWidth(true);

        setMaxWidth(width);

        for (int i = 0, size = getCount(); i < size; ++i) {
            LayoutItem item = getChild(i);
            // Each child starts a new row, so messages stack one per line within the available
            // width.
            startNewRow();
            item.placeIn(this);
        }

        layout.addViewWithOffset(this, width, true);
    }

    /**
     * Types 12 and 14 open a participant picker that onClick answers, and 13 quotes the selected
     * row. Types 11 and 16 send a command for the selected row, 16 with its text. Type 15 clears
     * the input, and other types do nothing.
     */
    public final void handleEvent(MenuItemView item) {
        int type = item.getType();
        switch (type) {
            case 12:
            case 14:
                this.event = item;
                LinearLayout ll = new LinearLayout(Launcher.getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setBackgroundColor(theme.getTextHighlightColor());
                for (SortableItem menuItem : items) {
                    int level = menuItem.getLevel();
                    // Only participants whose level matches the item's state bits are listed.
                    if (item.hasStateBitsHigh(level)) {
                        String title = menuItem.getTitle();
                        // Example: prefix '@', order 1 and title "Ann" show as "@ Ann", while
                        // order 0 shows just "Ann".
                        if (menuItem.getOrder() > 0 && prefix != null) {
                            title = prefix.toString() + " " + title;
                        }
                        MenuItemView mitem = MenuItemView.newItem(-1, theme, title);
                        mitem.markInverted();
                        mitem.setTag(menuItem);
                        mitem.setOnClickListener(this);
                        ll.addView(mitem, ActionPanel.itemParams);
                    }
                }
                // The last entry gets matchParams and all the others keep itemParams.
                if (ll.getChildCount() > 0) {
                    ll.getChildAt(ll.getChildCount() - 1).setLayoutParams(ActionPanel.matchParams);
                }

                ScrollView sv = new ScrollView(Launcher.getContext());
                sv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                sv.addView(ll);

                // Stored together with event so onClick can read the command type and dismiss the
                // dialog.
                dialog = new Dialog(Launcher.getContext(), R.style.dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(sv);

                Launcher.showDialog(dialog);
                break;

            case 13:
                if (selectedItem != null) {
                    inputField.setText(selectedItem.getLinkUrl() + ": ");
                }
                break;

            case 16:
                if (selectedItem != null) {
                    ClientSender client = Launcher.getConnection();
                    // Checked commands show the wait dialog before the press is sent.
                    if (item.isChecked()) {
                        Launcher.getController().showWaitDialog();
                    }
                    client.transmitChatCommandMenuPressed(host.getAlign(), getAlign(), type, item.getId(), selectedItem.getItemId(), selectedItem.getText());
                    client.flush();
                }
                break;

            case 11:
                if (selectedItem != null) {
                    ClientSender client = Launcher.getConnection();
                    if (item.isChecked()) {
                        Launcher.getController().showWaitDialog();
                    }
                    client.transmitChatCommandMenuPressed(host.getAlign(), getAlign(), type, item.getId(), selectedItem.getItemId(), null);
                    client.flush();
                }
                break;

            case 15:
                inputField.clearInput();
                break;
        }
    }

    /**
     * Null or empty text leaves the previous prefix unchanged.
     */
    public final void setPrefix(String prefix) {
        if(prefix != null && prefix.length() > 0) {
            this.prefix = prefix.charAt(0);
        }
    }

    /**
     * Messages added this way use id 0.
     */
    public final void addMessage(String text, int style) {
        addRowView(0, text, style);
        syncHost();
    }

    public final void setParams(Map<String, String> params) {
        userData = toScriptMap(params);
    }

    /**
     * Ids not in the list are skipped, so the "exit" script sees only the items actually removed.
     */
    public final void removeItems(long[] ids) {
        List<SortableItem> leftItems = new ArrayList<SortableItem>();
        for (int i = 0; i < ids.length; ++i) {
            SortableItem item = removeItem(ids[i]);
            if (item != null) {
                leftItems.add(item);
            }
        }
        notifyItems("exit", leftItems);
    }

    /**
     * names and styles must be at least as long as ids, and extra entries are ignored. The host is
     * refreshed once after all rows.
     */
    public final void addRows(long[] ids, String[] names, int[] styles) {
        for (int index = 0; index < ids.length; ++index) {
            addRowView(ids[index], names[index], styles[index]);
        }
        syncHost();
    }

    /**
     * Unlike enterItems, this adds a second item for an id already listed and calls no script.
     */
    public final void addItems(long[] ids, int[] order, String[] names, int[] styles) {
        for (int index = 0; index < ids.length; ++index) {
            addItem(ids[index], order[index], names[index], styles[index]);
        }
        Collections.sort(items, Collections.reverseOrder());
    }

    /**
     * Each show jumps to the newest end: the bottom when reversed, otherwise the top.
     */
    @Override
    public final void onShow() {
        if(reversed) {
            scrollState = 2;
        } else {
            scrollState = 1;
        }
    }

    public final void updateItemVisibility(MenuItemView menuItem) {
        if(selectedItem == null) {
            menuItem.setVisibility(GONE);
        } else {
            // The menu item shows only for a row that has a link, whose id differs from chatId,
            // and whose style matches the item's state bits.
            if (selectedItem.getLinkUrl() != null && selectedItem.getItemId() != chatId) {
                int style = selectedItem.getLineHeight();
                if (menuItem.hasStateBits(style)) {
                    menuItem.setVisibility(VISIBLE);
                } else {
                    menuItem.setVisibility(GONE);
                }
            } else {
                menuItem.setVisibility(GONE);
            }
            // A type 10 item gets the row's HTML at Launcher.percentOfWidth(80), even when it is
            // hidden.
            if(menuItem.getType() == 10) {
                menuItem.setText(selectedItem.toHtml(), Launcher.percentOfWidth(80));
            }
        }
    }

    /**
     * Uses host, so setHost must run first. The compiled statements run once here. If anything
     * throws, the error is logged and the previous script stays.
     */
    public final void setScript(String code) {
        try {
            ScriptEngine engine = new ScriptEngine(host);
            ScriptParser parser = new ScriptParser(code, engine);
            engine.setVariable("util", new ScriptFunctions());
            engine.setStatements(parser.compile());
            engine.run();
            this.script = engine;
        } catch (Exception e) {
            Log.e(logTag, "setScript", e);
        }
    }

    /**
     * Known ids are updated in place without a script call. Only new ones are passed to "enter".
     */
    public final void enterItems(long[] ids, int[] order, String[] names, int[] styles) {
        List<SortableItem> newItems = new ArrayList<SortableItem>();
 
        for (int index = 0; index < ids.length; ++index) {
            SortableItem item = findItem(ids[index]);
            if (item != null) {
                item.setOrder(order[index]);
                item.setTitle(names[index]);
                item.setLevel(styles[index]);
            } else {
                SortableItem newItem = addItem(ids[index], order[index], names[index], styles[index]);
                newItems.add(newItem);
            }
        }
        Collections.sort(items, Collections.reverseOrder());
        notifyItems("enter", newItems);
    }

    @Override
    public final void onHide() {
    }

    // Keeps following the newest end while the user stays within 3% of it.
    @Override
    public void computeScroll() {
        // Example: scrollHeight 1000 gives diff 30. Reversed, with inner height 3000 and scrollY
        // 1975, 1000 + 1975 = 2975 >= 2970, so the state becomes 2. At scrollY 0 the state is left
        // as it was, such as the one onShow set.
        int innerHeight = getMeasuredHeight();
        int scrollHeight = scrollView.getMeasuredHeight();
        int currentScroll = scrollView.getScrollY();
        if(currentScroll > 0) {
            int diff = scrollHeight * 3 / 100;
            if (reversed && scrollHeight + currentScroll >= innerHeight - diff) {
                scrollState = 2;
            } else if (!reversed && currentScroll <= diff) {
                scrollState = 1;
            } else {
                scrollState = 0;
            }
        }
    }

    public final TextField getInput() {
        return inputField;
    }

    public final boolean isReversed() {
        return reversed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // host's parent must be a ScrollView or the cast throws, and host must be set before
        // attachment.
        scrollView = (ScrollView)host.getParent();
        scrollView.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the picker entries built in handleEvent use this listener. Type 14 quotes the
        // participant's plain title and 12 sends a command with its id. The dialog closes in both
        // cases.
        MenuItemView dialogCommand = (MenuItemView)v;
        SortableItem menuItem = (SortableItem)dialogCommand.getTag();
        int type = event.getType();

        int id = event.getId();

        if (type == 14) {
            inputField.setText(menuItem.getPlainTitle() + ": ");
        } else if (type == 12) {
            ClientSender client = Launcher.getConnection();
            client.transmitChatCommandMenuPressed(host.getAlign(), getAlign(), type, id, menuItem.getSortKey(), null);
            client.flush();
        }

        dialog.dismiss();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent key) {
        // Runs on any key event or on the send action, and empty text is ignored.
        if (key != null || actionId == EditorInfo.IME_ACTION_SEND) {
            String text = v.getText().toString();
            if (text.length() > 0) {
                v.setText("");

                try {
                    StringValue value = new StringValue(text);

                    ConstExpr expr1 = ConstExpr.ofName(null, -1);
                    expr1.value = new TableObject(userData);

                    // If the script fails, the error is logged and the message is still sent.
                    callScript("writeMessage", new Node[]{value, expr1});
                } catch (Exception e) {
                    Log.e(logTag, "callFuncWriteMessage", e);
                }

                ClientSender client = Launcher.getConnection();
                client.transmitChatCommandWriteNew(host.getAlign(), getAlign(), text);
                client.flush();
            }
        }
        // Returning false leaves the action unconsumed for the framework.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout. In state 0 the pending offset is applied once and then cleared.
        if (scrollState == 2) {
            scrollView.fullScroll(View.FOCUS_DOWN);
        } else if (scrollState == 1) {
            scrollView.fullScroll(View.FOCUS_UP);
        } else {
            if (reversed) {
                scrollView.scrollBy(0, scrollOffset);
            } else {
                scrollView.scrollBy(0, getHeight() - scrollOffset);
            }
            scrollOffset = 0;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Touches on the scroll view manage the current selection, and touches on rows start it.
        if (v == scrollView) {
            if (action == MotionEvent.ACTION_UP) {
                if (selectedItem != null) {
                    // Lifting the finger releases the press but keeps the row selected.
                    host.getToolbar().setEnabled(true);
                    selectedItem.setPressed(false);
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (selectedItem != null) {
                    selectedItem.getHitRect(hitRect);
                    // The row's rectangle is shifted by the scroll position so it can be compared
                    // with the touch point on the scroll view.
                    hitRect.offset(-scrollView.getScrollX(), -scrollView.getScrollY());
                    if (!hitRect.contains(x, y) && !touchPending) {
                        selectedItem.setPressed(false);
                        selectedItem = null;
                    } else {
                        // Returning true consumes the move. The scroll view then does not scroll
                        // while the finger stays on the selected row, or while a row has been
                        // added since the press.
                        return true;
                    }
                }
            }
        } else if (v instanceof TextBlock) {
            TextBlock item = (TextBlock)v;
            if (action == MotionEvent.ACTION_DOWN) {
                touchPending = false;
                selectedItem = item;
                selectedItem.setPressed(true);
            }
        }
        // Returning false lets the scroll view keep handling the event.
        return false;
    }
}
