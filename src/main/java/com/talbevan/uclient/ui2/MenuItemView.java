/*
 * A menu entry that lays out its markup text as a centered FlowLayout and paints its background
 * from the owner's fill color, switching to the text color when focused or pressed. Factory
 * methods build it with a type and optional key; setSubItems builds a tree of child items from
 * menu entries. Type numbers decide whether the entry is checkable, a command or has an icon, and
 * stateFlags holds two pairs of masks that hasStateBits and hasStateBitsHigh test against a given
 * state.
 */
package com.talbevan.uclient.ui2;

import android.app.Dialog;
import android.graphics.Canvas;
import android.view.Gravity;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.protocol.MenuEntry;
import com.talbevan.uclient.ui.ClientStyle;
import com.talbevan.uclient.ui.TextItem;
import com.talbevan.uclient.markup.MarkupParser;

import java.util.ArrayList;
import java.util.List;

public final class MenuItemView extends FlowLayout {
    private final int itemId;
    private List<MenuItemView> subItems;
    private final ClientStyle owner;
    private final byte type;
    private String lookupKey;
    private String plainText;
    private int[] attributes;
    private boolean checked;
    private int stateFlags;
    private boolean inverted;
    private Dialog dialog;

    private MenuItemView(int itemId, ClientStyle owner, byte type, String key) {
        super(false);
        this.itemId = itemId;
        this.owner = owner;
        this.type = type;
        this.lookupKey = key;
        setWillNotDraw(false);
        // Checkable types, 2 and 10, are not made focusable; every other type is.
        setFocusable(!isCheckable());
        setDefaultGravity(Gravity.CENTER_HORIZONTAL);
        // Sets at least 9 dp padding on each side, which reduces the width available to each row.
        setMinPadding(9, 9, 9, 9);
    }

    public static MenuItemView newItem(int itemId, ClientStyle owner, String text) {
        MenuItemView item = new MenuItemView(itemId, owner, (byte) 0, null);
        // Type 0 and no key; the text is wrapped to the width returned by
        // Launcher.percentOfWidth(80).
        item.setText(text, Launcher.percentOfWidth(80));
        return item;
    }

    public static MenuItemView newTypedItem(int itemId, ClientStyle owner,
            String text, byte type, String key) {
        MenuItemView item = new MenuItemView(itemId, owner, type, key);
        item.setText(text, Launcher.percentOfWidth(80));
        return item;
    }

    public final void setStateFlags(int flags) {
        stateFlags = flags;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void setText(String text, int width) {
        TextItem item = TextItem.create(owner, text);
        // Must come before placeIn, because setMaxWidth removes all existing children and rows.
        setMaxWidth(width);
        item.placeIn(this);
        // Plain text drops anything between angle brackets before unescaping, so "<b>Open</b>"
        // becomes "Open" first.
        plainText = MarkupParser.unescape(text.replaceAll("<[^>]*>", ""));
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setAttributes(final int[] values) {
        this.attributes = values;
    }

    public final void setSubItems(MenuEntry[] items) {
        // Any previous list is replaced; entries of kind 1 are skipped, and children are built
        // recursively from each entry.
        subItems = new ArrayList<MenuItemView>(items.length);
        for (MenuEntry submenu : items) {
            if (submenu.getKind() == 1) {
                continue;
            }
            MenuItemView item = newTypedItem(submenu.getCode(), owner,
                    submenu.getLabel(), submenu.getKind(), submenu.getText());
            item.attributes = submenu.getValues();
            item.checked = submenu.isSelected();
            item.stateFlags = submenu.getExtra();
            item.setSubItems(submenu.getChildren());
            subItems.add(item);
        }
    }

    public final boolean isCheckable() {
        return type == 2 || type == 10;
    }

    public final boolean hasIcon() {
        return MenuEntry.isWideType(type);
    }

    public final boolean hasStateBits(int state) {
        // Bits 8 to 15 must all be set in state and bits 0 to 7 must all be clear. With flags
        // 0x0201, state 0x06 passes; state 0x03 fails because bit 0 is set.
        int requiredSet = (stateFlags >>> 8) & 0xFF;
        int requiredClear = (stateFlags) & 0xFF;

        return (requiredSet & state) == requiredSet && (~state & requiredClear) == requiredClear;
    }

    public final boolean isCommandType() {
        return type == 11 || type == 10
                || type == 13 || type == 16;
    }

    public final boolean hasStateBitsHigh(int state) {
        // Same test using bits 24 to 31 as the required set bits and bits 16 to 23 as the required
        // clear bits.
        int requiredSet = (stateFlags >>> 24) & 0xFF;
        int requiredClear = (stateFlags >>> 16) & 0xFF;

        return (requiredSet & state) == requiredSet && (~state & requiredClear) == requiredClear;
    }

    public final int getType() {
        return type;
    }

    @Override
    public final void dispatchSetSelected(boolean selected) {
        // Not passing selection or pressed state on keeps the children from reacting; only this
        // view's background shows the highlight.
        return;
    }

    @Override
    protected final void dispatchSetPressed(boolean pressed) {
        return;
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    public final String getText() {
        return plainText;
    }

    public final int[] getAttributes() {
        return attributes;
    }

    public final boolean hasKey() {
        return lookupKey != null;
    }

    @Override
    public final int getId() {
        return itemId;
    }

    public final String getKey() {
        return lookupKey;
    }

    public final void markInverted() {
        inverted = true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        boolean selected = isFocused() || isPressed();
        if (inverted) {
            // An inverted item shows the highlight color when idle and the fill color when focused
            // or pressed.
            selected = !selected;
        }
        int color = owner.getFillColor();
        if (selected) {
            color = owner.getTextColor();
        }
        // Only the background is painted here; the children draw their text on top afterwards.
        canvas.drawColor(color);
    }

    public final boolean isChecked() {
        return checked;
    }

    public final boolean hasSubItems() {
        return subItems != null && subItems.size() > 0;
    }

    public final List<MenuItemView> getSubItems() {
        return subItems;
    }

    public final Dialog getDialog() {
        return dialog;
    }
}
