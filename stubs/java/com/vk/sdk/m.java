// Stand-in for the VK SDK's UI helper (obfuscated com.vk.sdk.m, VKUIHelper): keeps the activity in front.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public final class m {
    private static Activity top;

    private m() {
    }

    public static Activity a() {
        return top;
    }

    public static void a(Activity activity) {
        top = activity;
    }

    public static void b(Activity activity) {
        if (top == activity) {
            top = null;
        }
    }

    /** No sign-in screen is started, so no result is for the SDK. */
    public static void a(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
