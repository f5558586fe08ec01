// Stand-in for the VK SDK's user list (com.vk.sdk.api.model.VKUsersArray).
package com.vk.sdk.api.model;

public class VKUsersArray extends VKList<VKApiUserFull> {
}
