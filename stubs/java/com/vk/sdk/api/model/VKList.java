// Stand-in for the VK SDK's model list (com.vk.sdk.api.model.VKList).
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKList<T> extends ArrayList<T> {
    public T a(int index) {
        return get(index);
    }
}
