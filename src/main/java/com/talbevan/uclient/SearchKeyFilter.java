/*
 * Dialog key listener that consumes the search key by returning true for it and leaves every other
 * key to default handling.
 */
package com.talbevan.uclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class SearchKeyFilter implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return (keyCode == KeyEvent.KEYCODE_SEARCH);
    }
}
