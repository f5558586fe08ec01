/*
 * Holds one chat summary filled from a server JSON object by fromJson, which also builds the
 * nested Message when the JSON carries a "message" object. After parsing, callers read the fields
 * through getters. Only the message count and the texting flag are changed in place afterwards.
 */
package com.talbevan.gossips.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

/**
 * Chat summary parsed from server JSON. It is Serializable, as is its Message field.
 */
public final class Chat implements JsonEntity, Serializable {

	private String id;

	private int msgCount;
	
	private Message message;
	
	private String title;
	
	private String secretId;
	
	private int ownAvatarBg;
	
	private int ownAvatarImg;
	
	private int otherAvatarBg;
	
	private int otherAvatarImg;
	
	private boolean canTexting;

	public final String getId() {
		return id;
	}

	/**
	 * True when the id is null or zero-length. After fromJson a missing "id" key gives an empty
	 * string from optString, so this also flags chats parsed without an id.
	 */
	public final boolean isEmpty() {
		return id == null || id.length() == 0;
	}

	public final int getMsgCount() {
		return msgCount;
	}

	public final void resetMsgCount() {
		msgCount = 0;
	}
	
	public final void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	@Override
	public final void fromJson(JSONObject jso) {
		// Each optX call returns a default (empty string, 0 or false) for a missing key, so
		// parsing does not throw on absent fields.
		id = jso.optString("id");
		msgCount = jso.optInt("msgCount");
		
		ownAvatarImg = jso.optInt("ownAvatarImg");
		ownAvatarBg = jso.optInt("ownAvatarBg");
		otherAvatarImg = jso.optInt("otherAvatarImg");
		otherAvatarBg = jso.optInt("otherAvatarBg");
		
		title = jso.optString("title");
		
		secretId = jso.optString("secretId");
		
		canTexting = jso.optBoolean("canTexting");
		
		JSONObject message_jso = jso.optJSONObject("message");
		// A missing or non-object "message" leaves the message field as it was, which is null on a
		// fresh instance.
		if (message_jso != null) {
			message = new Message();
			message.fromJson(message_jso);
		}
	}

	@Override
	public final JsonEntity newInstance() {
		return new Chat();
	}

	public final int getOwnAvatarImg() {
		return ownAvatarImg;
	}

	public final int getOwnAvatarBg() {
		return ownAvatarBg;
	}

	public final int getOtherAvatarImg() {
		return otherAvatarImg;
	}

	public final int getOtherAvatarBg() {
		return otherAvatarBg;
	}

	public final String getTitle() {
		return title;
	}

	public final String getSecretId() {
		return secretId;
	}

	public final Message getMessage() {
		return message;
	}

	public final boolean canText() {
		return canTexting;
	}

	/**
	 * One-way switch; only a later fromJson can set texting back to true.
	 */
	public final void disableTexting() {
		canTexting = false;
	}
}
