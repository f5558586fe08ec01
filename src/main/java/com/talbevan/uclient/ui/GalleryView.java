/*
 * Shows the ActionButton children of a ComponentList in an Android Gallery fed by GalleryAdapter.
 * initViews has to run before the gallery draws, since it builds the placeholder the adapter
 * returns and attaches the adapter. placeIn records the width that getItemAt later gives each
 * button.
 */
package com.talbevan.uclient.ui;

import android.view.Gravity;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talbevan.mmeet.R;
import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.ui2.FlowLayout;

public final class GalleryView extends ComponentList {
    private final Gallery gallery = new Gallery(Launcher.getContext());
    private final GalleryAdapter adapter;

    private int itemSize;
    private int maxHeight;

    ImageView placeholder;

    public GalleryView(int attachment, ClientStyle style, boolean looping, int limit) {
        super(attachment, style);
        gallery.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        adapter = new GalleryAdapter(this, looping, limit);
    }

    public ActionButton getItemAt(int i) {
        ActionButton button = (ActionButton)getChild(i);
        button.enablePress();
        // itemSize stays 0 until placeIn has run.
        button.fitWidth(itemSize);
        return button;
    }

    @Override
    public void addChild(LayoutItem ll) {
        // Only ActionButtons are kept and anything else is ignored. Notifying the adapter makes
        // the Gallery recount its slots.
        if(ll instanceof ActionButton) {
            ((ActionButton)ll).enablePress();
            super.addChild(ll);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void placeIn(FlowLayout parent) {
        itemSize = parent.getInnerWidth();
        parent.addViewWithWidth(gallery, itemSize);
        // maxHeight only grows, so the Gallery keeps the tallest height it has reached as its
        // minimum and a smaller later measurement cannot shrink it.
        maxHeight = Math.max(maxHeight, gallery.getHeight());
        gallery.setMinimumHeight(maxHeight);
    }

    public void initViews() {
        placeholder = new ImageView(Launcher.getContext());
        placeholder.setBackgroundResource(R.drawable.n200);
        gallery.setAdapter(adapter);
    }
}
