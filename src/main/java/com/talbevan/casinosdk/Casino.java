/*
 * Holds the user id, app id and API key in static fields that any caller can read or replace, and
 * starts CasinoActivity with an explicit intent. The values are process-wide, so a setter affects
 * every later reader.
 */
package com.talbevan.casinosdk;

import android.app.Activity;
import android.content.Intent;

public class Casino {
	private static String userId = "1";
	private static String appId = "YOUR_APP_ID";
	private static String apiKey = "YOUR_API_KEY";
	public static final int REQUEST_CODE_NOT_ENOUGH_BALANCE = 200;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, CasinoActivity.class));
	}

	public static String getApiKey() {
		return apiKey;
	}
	
	public static String getAppId() {
		return appId;
	}
	
	public static String getUserId() {
		return userId;
	}
	
	public static void setApiKey(String apiKey) {
		Casino.apiKey = apiKey;
	}
	
	public static void setAppId(String appId) {
		Casino.appId = appId;
	}
	
	public static void setUserId(String userId) {
		Casino.userId = userId;
	}
}
