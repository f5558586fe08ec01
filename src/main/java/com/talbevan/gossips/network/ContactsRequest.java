/*
 * Builds the JSON body that sends a contact list, together with the phone hash, password and
 * embedded client data.
 */
package com.talbevan.gossips.network;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactsRequest {

	private ClientData clientData;
	
	private String phone;
	
	private String pass;
	
	private String phoneHash;
	
	private List<String> contacts;

	public final void setClientData(ClientData clientData) {
		this.clientData = clientData;
	}

	public final void setContacts(List<String> contacts) {
		this.contacts = contacts;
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
	 * clientData must be set before this call, since its toJson is called directly. Contacts are
	 * wrapped in a JSONArray, and a null phoneHash or pass drops that key. The phone field is not
	 * written.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject jso = new JSONObject();
		jso.put("phoneHash", phoneHash);
		jso.put("pass", pass);
		jso.put("contacts", new JSONArray(contacts));
		jso.put("clientData", clientData.toJson());
		return jso;
	}
}
