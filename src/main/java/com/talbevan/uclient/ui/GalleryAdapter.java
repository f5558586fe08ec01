/*
 * Adapter that serves a GalleryView's buttons to an Android Gallery. The slot just after the
 * loaded items requests more from the server, and every slot past that shows a placeholder.
 */
package com.talbevan.uclient.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talbevan.uclient.Launcher;
import com.talbevan.uclient.bridge.ClientSender;

final class GalleryAdapter extends BaseAdapter {
    private final GalleryView owner;
    private final boolean looping;
    private final int maxCount;

    public GalleryAdapter(GalleryView owner, boolean looping, int maxCount) {
        // A limit of -1 becomes Short.MAX_VALUE, which is 32767.
        if(maxCount == -1) {
            maxCount = Short.MAX_VALUE;
        }
        this.owner = owner;
        this.looping = looping;
        this.maxCount = maxCount;
    }

    @Override
    public final int getCount() {
        int count = owner.getCount();
        // With 5 loaded items and a cap of 100, looping reports 6 slots, the sixth being the
        // request slot. Without looping the count is the cap itself, 100, however many are loaded.
        return looping ? Math.min(count + 1, maxCount) : maxCount;
    }

    @Override
    public final Object getItem(int position) {
        return owner.getChild(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    // Reaching the slot just past the loaded items asks the server for the next page.
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Positions at or past the loaded count get the one shared placeholder, and convertView is
        // not reused.
        View itemView = owner.placeholder;
        int count = owner.getCount();
        if(position < count) {
            itemView = owner.getItemAt(position);
        } else if(position == count) {
            GalleryView liveView = owner;
            ClientSender client = Launcher.getConnection();
            client.transmitActionPageGallery(Launcher.getController().getActiveScreen().getId(), liveView.getAlign(), position);
            client.flush();
        }
        return itemView;
    }
}
