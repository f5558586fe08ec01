// Stand-in for the VK SDK's user model (com.vk.sdk.api.model.VKApiUserFull, obfuscated field names).
package com.vk.sdk.api.model;

public class VKApiUserFull {
    public int id;
    /** can_post */
    public boolean W;
    /** photo_100, photo_200 */
    public String g, h;
    /** first and last name */
    public String c, b_3;

    public VKApiUserFull(int id, String firstName, String lastName, boolean canPost) {
        this.id = id;
        c = firstName;
        b_3 = lastName;
        W = canPost;
    }

    public int a() {
        return id;
    }

    public int getId() {
        return id;
    }
}
