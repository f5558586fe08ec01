package com.talbevan.json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds utilities that help to create list of JsonEntitys from JSONArray
 */
public final class JsonListUtils {

	/**
	 * Fills the given instance from each JSONObject in given JSONArray, adds it
	 * to provided list and continues with a new instance created by it
	 */
	public static <J extends JsonEntity<J>> void populateList(JSONArray array, List<J> list, J newInstance) {
		// A null array leaves list untouched. Elements that are not objects are skipped, and the
		// same instance is kept for the next one.
		if (array == null)
			return;
		int len = array.length();
		J obj = newInstance;
		for (int i = 0; i < len; i++) {
			JSONObject jobj = array.optJSONObject(i);
			if (jobj == null) {
				continue;
			}
			obj.fromJson(jobj);
			list.add(obj);
			// Each added element is a distinct object. The instance created after the last element
			// is never added.
			obj = obj.newInstance();
		}
	}
}
