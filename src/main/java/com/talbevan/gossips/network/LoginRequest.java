/*
 * Builds the JSON body for login from phone, phone hash, password and the embedded client data.
 */
package com.talbevan.gossips.network;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginRequest {
	
	private ClientData clientData;

	private String phone;

	private String pass;
	
	private String phoneHash;

	public final void setClientData(ClientData clientData) {
		this.clientData = clientData;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	public final void setPhoneHash(String phoneHash) {
		this.phoneHash = phoneHash;
	}

	public final void setPass(String pass) {
		this.pass = pass;
	}

	/**
	 * setClientData must be called first, because its toJson is called without a null check. Null
	 * strings leave their keys out.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject jso = new JSONObject();
		jso.put("phone", phone);
		jso.put("phoneHash", phoneHash);
		jso.put("pass", pass);
		jso.put("clientData", clientData.toJson());
		return jso;
	}
}
