package com.meltetec.api;

import com.meltetec.api.model.GenericJsonConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds data about a merge var, basically a custom field, for a list.
 */
public class MergeVar extends GenericJsonConverter {
	public enum MergeFieldType { TEXT, NUMBER, RADIO, DROPDOWN, DATE, ADDRESS, PHONE, URL, IMAGEURL, ZIP, BIRTHDAY, EMAIL };

	private int id;
	private String name;
	private boolean req; // is required
	private MergeFieldType fieldType;
	private boolean isPublic; // is public
	private boolean show;
	private int order;
	private String defaultValue;
	private String helptext;
	private String size;
	private String tag; // merge tag, i.e.: FNAME, LNAME
	private List<String> choices;

	@Override
	public void loadFromJson(JSONObject json) throws JSONException {
		// "public" and "default" are Java keywords, so no field can match them and they are read
		// by hand below. "fieldType" and "choices" would hand a String or a JSONArray to
		// Field.set, which throws IllegalArgumentException for an enum or List field.
		populateObjectFromJson(this, json, true, "fieldType", "public", "default", "choices");

		// need to handle the special-case where field name and class name objects are not the same
		isPublic = json.optBoolean("public", isPublic);
		defaultValue = json.optString("default", defaultValue);
		// A missing "field_type" throws JSONException and an unknown value makes valueOf throw.
		// Locale.US keeps the upper-casing independent of device locale, e.g. "imageurl" to
		// IMAGEURL.
		fieldType = MergeFieldType.valueOf(json.getString("field_type").toUpperCase(Locale.US));

		// read the choices array when present
		if (json.has("choices")) {
			choices = new ArrayList<String>();
			JSONArray array = json.getJSONArray("choices");
			for (int i = 0; i < array.length(); i++) {
				choices.add(array.getString(i));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isRequired() {
		return req;
	}

	public MergeFieldType getFieldType() {
		return fieldType;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean isShown() {
		return show;
	}

	public int getOrder() {
		return order;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getHelptext() {
		return helptext;
	}

	public String getSize() {
		return size;
	}

	public String getTag() {
		return tag;
	}

	public List<String> getChoices() {
		return choices;
	}

}
