package com.talbevan.json;

import org.json.JSONObject;

/**
 *	Data entity that can be read from a JSON object
 */
public interface JsonEntity<J extends JsonEntity<J>> {
	
	/**
	 * Instantiate new object of this type
	 */
	public J newInstance();
	
	/**
	 * Read values from JSONObject
	 * 
	 * @param jobj - JSON object source
	 */
	public void fromJson(JSONObject jobj);
}
