/*
 * Collects device and app details through setters and turns them into a JSON object for request
 * bodies; LoginRequest and ContactsRequest embed it under "clientData". Nothing is validated, so
 * each field is sent exactly as it was last set.
 */
package com.talbevan.gossips.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientData {

	private String platform;

	private String buildId;
	
	private String uid;

	private String imei;

	private String udid;

	private int screenWidth;

	private int screenHeight;

	private String deviceModel;

	private String deviceOsVersion;

	private String appLocale;

	private String locale;

	private String browserAgent;

	private String referrer;

	public final void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public final void setUid(String uid) {
		this.uid = uid;
	}

	public final void setUdid(String udid) {
		this.udid = udid;
	}

	/**
	 * Writes all thirteen fields in a fixed order. With org.json, putting a null value removes the
	 * key rather than storing null. Unset string fields are therefore absent from the output,
	 * while unset screen sizes go out as 0.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject jso = new JSONObject();
		jso.put("platform", platform);
		jso.put("buildId", buildId);
		jso.put("uid", uid);
		jso.put("imei", imei);
		jso.put("udid", udid);
		jso.put("screenWidth", screenWidth);
		jso.put("screenHeight", screenHeight);
		jso.put("deviceModel", deviceModel);
		jso.put("deviceOsVersion", deviceOsVersion);
		jso.put("appLocale", appLocale);
		jso.put("locale", locale);
		jso.put("browserAgent", browserAgent);
		jso.put("referrer", referrer);
		return jso;
	}

	public final void setLocale(String locale) {
		this.locale = locale;
	}

	public final void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final void setBuildId(String buildId) {
		this.buildId = buildId;
	}

	public final void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public final void setDeviceOsVersion(String deviceOsVersion) {
		this.deviceOsVersion = deviceOsVersion;
	}

	public final void setPlatform(String platform) {
		this.platform = platform;
	}

	public final void setBrowserAgent(String browserAgent) {
		this.browserAgent = browserAgent;
	}

	public final void setAppLocale(String appLocale) {
		this.appLocale = appLocale;
	}

	public final void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}
}
