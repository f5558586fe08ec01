// Stand-in for the VK SDK's request listener (obfuscated com.vk.sdk.api.g).
package com.vk.sdk.api;

public abstract class g {
    public void a(h response) {
    }

    public void a(b_2 error) {
    }
}
