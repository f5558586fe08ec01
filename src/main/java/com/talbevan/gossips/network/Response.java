/*
 * Wraps the server's JSON reply. fromJson keeps the whole object, derives the failed flag from
 * "ok", and reads the error code and text only on failure. Callers then pull fields, nested
 * objects or lists out of the kept JSON by name. JsonRequestTask sets dateMillis from the HTTP
 * Date header.
 */
package com.talbevan.gossips.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talbevan.json.JsonEntity;
import com.talbevan.json.JsonListUtils;

public final class Response implements JsonEntity {

	private int errorCode;

	private JSONObject json;

	private boolean failed;

	private String errorText;

	private long dateMillis;

	public final void setDateMillis(long dateMillis) {
		this.dateMillis = dateMillis;
	}

	/**
	 * Returns null, not an empty list, when the property is missing or not an array. Otherwise it
	 * fills a new list through JsonListUtils, using the template.
	 */
	public final <J extends JsonEntity<J>> List<J> parseList(String property, J template) {
		List<J> list = null;
		JSONArray array = json.optJSONArray(property);
		if (array != null) {
			list = new ArrayList<J>();
			JsonListUtils.populateList(array, list, template);
		}
		return list;
	}

	/**
	 * Fills the caller's instance in place and leaves it unchanged when the property is missing.
	 */
	public final <J extends JsonEntity<J>> void parseObject(String property, J instance) {
		JSONObject jso = json.optJSONObject(property);
		if (jso != null) instance.fromJson(jso);
	}

	@Override
	public final void fromJson(JSONObject jso) {
		json = jso;
		// A missing "ok" reads as false, so such a reply counts as failed.
		failed = !json.optBoolean("ok");
		if (failed) {
			errorCode = json.optInt("errCode");
			errorText = json.optString("errText");
		}
	}

	/**
	 * These getters, like parseList and parseObject, need fromJson to have run first, since json
	 * starts null.
	 */
	public final boolean getBoolean(String property) {
		return json.optBoolean(property);
	}

	public final String getString(String property) {
		return json.optString(property);
	}

	public final int getInt(String property) {
		return json.optInt(property);
	}

	public final boolean isFailed() {
		return failed;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	public final String getErrorText() {
		return errorText;
	}

	@Override
	public final JsonEntity newInstance() {
		return new Response();
	}

	public final long getDateMillis() {
		return dateMillis;
	}
}
