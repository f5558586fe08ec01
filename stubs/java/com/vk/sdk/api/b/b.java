// Stand-in for the VK SDK's friends API methods (obfuscated com.vk.sdk.api.b.b).
package com.vk.sdk.api.b;

import com.vk.sdk.api.Request;
import com.vk.sdk.api.c;

public class b {
    /** friends.get */
    public Request a(c params) {
        return new Request("friends.get", params);
    }
}
