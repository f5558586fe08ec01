/*
 * Contract for a layout item that owns an ordered list of child items, with index and id lookup,
 * insertion, replacement, removal, clearing and a shared style.
 */
package com.talbevan.uclient.ui;

public interface LayoutGroup extends LayoutItem {
    @Override
    int getAlign();
    
    void addChild(LayoutItem item);
    void insertChild(int i, LayoutItem item);
    LayoutItem replaceChild(int i, LayoutItem item);
    LayoutItem findChild(int id, boolean isButton);

    int getCount();
    LayoutItem removeChildAt(int index);
    LayoutItem getChild(int i);
    LayoutItem findChildById(int id);
    void clear();

    ClientStyle getStyle();
}
