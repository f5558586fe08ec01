package com.talbevan.uclient;

import android.telephony.SmsManager;

import com.talbevan.mmeet.R;

/**
 * Sends the text of a client link "sms\number\text" and answers the request: "" when sent, or
 * the error. The user sees the outcome in a message box.
 */
final class SmsSender {
    private final ScreenManager manager;

    SmsSender(ScreenManager manager) {
        this.manager = manager;
    }

    void send(String request) {
        String[] parts = request.split("\\\\", 3);
        String answer = "";
        int notice = R.string.sms_sent;
        try {
            SmsManager.getDefault().sendTextMessage(parts[1], null, parts[2], null, null);
        } catch (RuntimeException e) {
            // a missing field, no permission or no telephony
            answer = "ERROR: " + e.getMessage();
            notice = R.string.sms_not_sent;
        }
        manager.answerPlatformRequest(request, answer, Launcher.getAppResources().getString(notice));
    }
}
