package com.meltetec.api.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that fills its own fields from a {@link JSONObject}.
 */
public interface JsonConverter {
	/**
	 * @param json the object to read from
	 * @throws JSONException if JSON was invalid
	 */
	void loadFromJson(JSONObject json) throws JSONException;
}
