/*
 * Represents one chat message, either parsed from server JSON or composed locally from text. An id
 * of -1 marks a message with no server id yet; isPending tests for it and setId replaces it once
 * one is known.
 */
package com.talbevan.gossips.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.talbevan.json.JsonEntity;

public final class Message implements JsonEntity, Serializable {

	private String text;

	private boolean own;

	/**
	 * -1 is the pending marker. fromJson always overwrites it, with 0 when "id" is absent.
	 */
	private long id = -1L;
	
	private long ts;

	/**
	 * A locally composed message is always own and keeps id -1 until setId is called.
	 */
	public Message(String text) {
		this.text = text;
		own = true;
	}

	public final long getId() {
		return id;
	}

	public final void setId(long id) {
		this.id = id;
	}
	
	public Message() {
	}

	@Override
	public final void fromJson(JSONObject jso) {
		id = jso.optLong("id");
		own = jso.optBoolean("own");
		ts = jso.optLong("ts");
		text = jso.optString("text");
	}

	public final void setTs(long ts) {
		this.ts = ts;
	}

	public final boolean isOwn() {
		return own;
	}

	public final long getTs() {
		return ts;
	}

	public final String getText() {
		return text;
	}

	@Override
	public final JsonEntity newInstance() {
		return new Message();
	}

	public final boolean isPending() {
		return id == -1;
	}
}
