/*
 * Holds a single chat privacy level, read from "chatPrivacyLevel" (0 when missing) and changeable
 * locally through its setter.
 */
package com.talbevan.gossips.model;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class PrivacySettings implements JsonEntity {

	private int chatPrivacyLevel;

	public final int getChatPrivacyLevel() {
		return chatPrivacyLevel;
	}

	public final void setChatPrivacyLevel(int chatPrivacyLevel) {
		this.chatPrivacyLevel = chatPrivacyLevel;
	}

	@Override
	public final void fromJson(JSONObject jso) {
		chatPrivacyLevel = jso.optInt("chatPrivacyLevel");
	}

	@Override
	public final JsonEntity newInstance() {
		return new PrivacySettings();
	}

}
