// Stand-in for the VK SDK's session listener (obfuscated com.vk.sdk.l, VKSdkListener).
package com.vk.sdk;

import com.vk.sdk.api.b_2;

public abstract class l {
    /** Signed in. */
    public void a() {
    }

    /** A request needs a captcha; b_2.a(answer) resends it. */
    public void a(b_2 captchaError) {
    }
}
