/*
 * Represents one feed post, parsed from server JSON or built locally from text and a background
 * color. After parsing, callers adjust likes, comments, version, subtype, background URL, sid and
 * chat through setters and counters. getBgColor forces the stored color to full opacity, and a
 * nested "chat" object becomes a Chat.
 */
package com.talbevan.gossips.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class Post implements JsonEntity, Serializable {

	public static final int[] SUBTYPES = {2, 4, 5};

	/**
	 * Starts as an empty string rather than null, so getSid on a locally built post returns ""
	 * until setSid or fromJson runs. fromJson also yields "" when the key is missing.
	 */
	private String sid = "";

	private String bgFileUrl;

	private int bgColor;
	
	private String text;
	
	private int whoseType;
	
	private int distance;
	
	private boolean liked;
	
	private int likes;
	
	private boolean canComment;
	
	private int comments;
	
	private long seqId;

	private long version;
	
	private String type;

	private int subtype;
	
	private Chat chat;
	
	public Post() {
	}
	
	/**
	 * A locally built post has only text and color set; sid stays "", counters start at 0 and chat
	 * stays null.
	 */
	public Post(String text, int bgColor) {
		this.text = text;
		this.bgColor = bgColor;
	}

	public final String getSid() {
		return sid;
	}

	@Override
	public final void fromJson(JSONObject jso) {
		sid = jso.optString("sid");
		
		type = jso.optString("type");
		bgColor = jso.optInt("bgColor");
		bgFileUrl = jso.optString("bgFileUrl");
		text = jso.optString("text");
		
		whoseType = jso.optInt("whoseType");
		distance = jso.optInt("distance");
		
		liked = jso.optBoolean("liked");
		likes = jso.optInt("likes");
		
		canComment = jso.optBoolean("canComment");

		comments = jso.optInt("comments");
		seqId = jso.optLong("seqId");
		version = jso.optLong("version");
		subtype = jso.optInt("subtype");

		// The chat is replaced only when "chat" is an object. Otherwise the current chat, possibly
		// one given to setChat, remains.
		JSONObject sub_jso = jso.optJSONObject("chat");
		if (sub_jso != null) {
			chat = new Chat();
			chat.fromJson(sub_jso);
		}
	}

	public final void setSid(String sid) {
		this.sid = sid;
	}

	public final void setChat(Chat chat) {
		this.chat = chat;
	}

	public final void setLiked(boolean liked) {
		this.liked = liked;
	}

	public final void setLikes(int likes) {
		this.likes = likes;
	}

	public final void setVersion(long version) {
		this.version = version;
	}

	public final String getText() {
		return text;
	}

	public final void setBgFileUrl(String bgFileUrl) {
		this.bgFileUrl = bgFileUrl;
	}

	public final void setComments(int comments) {
		this.comments = comments;
	}

	public final int getBgColor() {
		// OR-ing 0xFF000000 sets the top alpha byte, so any stored RGB comes back fully opaque.
		// For example, 0x336699 returns 0xFF336699, which is negative as a signed int.
		return bgColor | 0xFF000000;
	}

	public final void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public final String getBgFileUrl() {
		return bgFileUrl;
	}

	@Override
	public final JsonEntity newInstance() {
		return new Post();
	}

	public final int getWhoseType() {
		return whoseType;
	}

	public final int getDistance() {
		return distance;
	}

	public final boolean isLiked() {
		return liked;
	}

	public final int getLikes() {
		return likes;
	}

	public final int incrementLikes() {
		return ++likes;
	}
	
	public final int decrementLikes() {
		return --likes;
	}

	public final boolean canComment() {
		return canComment;
	}

	public final int getComments() {
		return comments;
	}
	
	/**
	 * Adds one and returns the new count.
	 */
	public final int incrementComments() {
		return ++comments;
	}

	public final int getSubtype() {
		return subtype;
	}

	public final long getSeqId() {
		return seqId;
	}

	public final long getVersion() {
		return version;
	}

	public final Chat getChat() {
		return chat;
	}
}
