/*
 * Profile summary parsed from JSON: validation flag, friend count and unread message count. The
 * unread count can be set or reduced locally after parsing.
 */
package com.talbevan.gossips.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class UserProfile implements JsonEntity, Serializable {

	private boolean validated;

	private int friendsCount;

	private int unreadMsgCount;

	@Override
	public final void fromJson(JSONObject jso) {
		validated = jso.optBoolean("validated");
		friendsCount = jso.optInt("friendsCount");
		unreadMsgCount = jso.optInt("unreadMsgCount");
	}

	public final void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	public final boolean isValidated() {
		return validated;
	}

	public final int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/**
	 * Subtracts in place and returns the new value, e.g. 5 unread minus 2 stores and returns 3.
	 * The result is not clamped, so a delta larger than the count gives a negative value.
	 */
	public final int subtractUnreadMsgCount(int delta) {
		return unreadMsgCount -= delta;
	}

	@Override
	public final JsonEntity newInstance() {
		return new UserProfile();
	}

}
