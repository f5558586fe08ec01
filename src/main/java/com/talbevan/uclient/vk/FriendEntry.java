/*
 * Pairs a fixed VK user with two mutable values: the avatar Bitmap that AvatarLoader stores once
 * it is downloaded, and a selection flag that list rows read when they are bound.
 */
package com.talbevan.uclient.vk;

import android.graphics.Bitmap;

import com.vk.sdk.api.model.VKApiUserFull;

public final class FriendEntry {

    private final VKApiUserFull user;

    private Bitmap avatar;

    private boolean selected;

    public FriendEntry(VKApiUserFull user) {
        this.user = user;
    }

    public final VKApiUserFull getUser() {
        return user;
    }

    public final void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final Bitmap getAvatar() {
        return avatar;
    }
}
