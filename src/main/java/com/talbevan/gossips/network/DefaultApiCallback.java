package com.talbevan.gossips.network;

import android.widget.Toast;

import com.talbevan.gossips.ChatSession;
import com.talbevan.gossips.GossipsApp;
import com.talbevan.gossips.model.ServerTime;

public class DefaultApiCallback implements ApiCallback {
    protected final GossipsApp host;

    public DefaultApiCallback(GossipsApp host) {
        this.host = host;
    }

    @Override
    public final void onError(int id, String error) {
        host.refresh();

        String text = "Network Error:\n" + id + ": " + error;

        Toast.makeText(host.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Response response) {
        ChatSession session = host.getSession();
        long dateMillis = response.getDateMillis();
        if (dateMillis != 0 && session != null) {
            ServerTime timer = session.getTimer();
            if (timer != null) {
                timer.setServerTs(dateMillis);
            }
        }
    }

    @Override
    public void onResult(Response response) {
        host.refresh();

        int errorCode = response.getErrorCode();
        if (errorCode == 1) {
            ChatSession session = host.getSession();
            if (session != null) {
                session.resetTimer();
            }
        } else {
            Toast.makeText(host.getApplicationContext(), response.getErrorText(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
