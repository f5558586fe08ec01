// Stand-in for the VK SDK's wall API methods (obfuscated com.vk.sdk.api.b.e).
package com.vk.sdk.api.b;

import com.vk.sdk.api.Request;
import com.vk.sdk.api.c;

public class e {
    /** wall.post */
    public Request a(c params) {
        return new Request("wall.post", params);
    }
}
