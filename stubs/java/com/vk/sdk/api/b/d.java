// Stand-in for the VK SDK's users API methods (obfuscated com.vk.sdk.api.b.d).
package com.vk.sdk.api.b;

import com.vk.sdk.api.Request;

public class d {
    /** users.get for the signed-in user. */
    public Request b() {
        return new Request("users.get", null);
    }
}
