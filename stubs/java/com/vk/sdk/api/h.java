// Stand-in for the VK SDK's response (obfuscated com.vk.sdk.api.h, VKResponse).
package com.vk.sdk.api;

public class h {
    /** The parsed model. */
    public Object d;

    public h(Object model) {
        d = model;
    }
}
