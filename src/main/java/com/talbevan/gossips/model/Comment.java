/*
 * Models one comment parsed from server JSON, optionally carrying the chat it belongs to as a
 * nested Chat. After parsing, only the like count and the liked flag change, through setLiked and
 * the increment and decrement methods, which callers keep in step themselves. cid identifies the
 * comment, and isCidEmpty tells whether one was received.
 */
package com.talbevan.gossips.model;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class Comment implements JsonEntity {

	private String text;

	private long ts;

	private String cid;

	private Chat chat;

	private int likes;
	
	private int avatarImgIndex;
	
	private int avatarBgIndex;
	
	private boolean commentOwner;
	
	private boolean liked;
	
	private boolean secretOwner;

	public Comment() {
	}

	public Comment(String text) {
		this.text = text;
	}

	public final String getCid() {
		return cid;
	}

	public final void setChat(Chat chat) {
		this.chat = chat;
	}

	@Override
	public final void fromJson(JSONObject jso) {
		cid = jso.optString("cid");
		text = jso.optString("text");
		
		secretOwner = jso.optBoolean("secretOwner");
		// Avatar indexes are read only when the comment is not by the secret's owner. Otherwise
		// they keep their previous values, which are 0 on a fresh instance.
		if (!secretOwner) {
			avatarImgIndex = jso.optInt("avatarImgIndex");
			avatarBgIndex = jso.optInt("avatarBgIndex");
		}
		
		commentOwner = jso.optBoolean("commentOwner");
		
		ts = jso.optLong("ts");
		
		liked = jso.optBoolean("liked");
		likes = jso.optInt("likes");

		// A nested chat replaces one given to setChat only when the JSON has a "chat" object.
		JSONObject sub_jso = jso.optJSONObject("chat");
		if (sub_jso != null) {
			chat = new Chat();
			chat.fromJson(sub_jso);
		}
	}

	public final void setLiked(boolean liked) {
		this.liked = liked;
	}

	public final int getAvatarImgIndex() {
		return avatarImgIndex;
	}

	public final int getAvatarBgIndex() {
		return avatarBgIndex;
	}

	public final String getText() {
		return text;
	}

	@Override
	public final JsonEntity newInstance() {
		return new Comment();
	}

	public final boolean isSecretOwner() {
		return secretOwner;
	}

	public final boolean isCommentOwner() {
		return commentOwner;
	}

	public final boolean isLiked() {
		return liked;
	}

	public final int getLikes() {
		return likes;
	}

	/**
	 * Returns the updated count, e.g. 3 likes becomes 4 and 4 is returned. setLiked does not touch
	 * the count, so callers pair the two calls.
	 */
	public final int incrementLikes() {
		return ++likes;
	}
	
	public final int decrementLikes() {
		return --likes;
	}

	public final long getTs() {
		return ts;
	}

	public final Chat getChat() {
		return chat;
	}
	
	public final boolean isCidEmpty() {
		return cid == null || cid.length() == 0;
	}
}
