package com.meltetec.api.model;

import android.util.Log;

import com.meltetec.api.Constants;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides generic methods for converting JSON into objects. Uses the {@link Field}
 * names of the object, looks for corresponding names in the {@link JSONObject} and
 * then sets them accordingly if the types match.
 */
public abstract class GenericJsonConverter implements JsonConverter {
	/**
	 * Convert a {@link JSONObject} into fields on the current object.
	 * @param json the object to read from
	 */
	@Override
	public void loadFromJson(JSONObject json) throws JSONException {
		populateObjectFromJson(this, json, true);
	}

	/**
	 * Convert a {@link JSONObject} into fields on the given object, this allows you
	 * to convert a {@link JSONObject} into another object, instead of directly filling
	 * in the fields on the inheriting object. This is useful for pulling data from one
	 * place in the {@link JSONObject} into fields in another place. Use the
	 * "skipNoSuchField" flag, set to "true", to cause the method to not
	 * throw an error when it encounters a field that doesn't exist on the receiving
	 * object.
	 *
	 * @param obj the object to populate
	 * @param json the JSONObject to read values from
	 * @param skipNoSuchField flag indicating an unknown field in the JSONObject should only
	 * be logged as a warning instead of causing an error (useful for classes with common fields throughout)
	 * @param ignoreFieldNames field names that should not be populated
	 */
	protected void populateObjectFromJson(Object obj, JSONObject json, boolean skipNoSuchField, String...ignoreFieldNames) {
		// Declared outside the loop so the ClassCastException message can report the field type.
		// It is still null if the failure happens before getType.
		Class<?> type = null;
		Iterator<String> iter = json.keys();
		List<String> ignored = Arrays.asList(ignoreFieldNames);

		 try {
			while (iter.hasNext()) {
				String key = iter.next();
				// The ignore list is compared against the translated name, so callers must list
				// camelCase names such as "sendTime", not "send_time".
				String fieldName = translateFieldName(key);
				if (!ignored.contains(fieldName)) {
					try {
						// getDeclaredField sees only the runtime class's own fields, so a field
						// inherited from a superclass is treated as unknown.
						Field field = obj.getClass().getDeclaredField(fieldName);
						// Needed because the model fields are private.
						field.setAccessible(true);
						type = field.getType();

						if(type.equals(boolean.class))
							field.set(obj, json.optBoolean(key));
						else if (type == Date.class) {
							String value = json.optString(key);
							// optString renders JSON null as "null", so null or blank dates leave
							// the field unchanged instead of failing to parse.
							if (!"null".equals(value) && value.trim().length() > 0) {
								field.set(obj, Constants.TIME_FMT.parse(json.getString(key)));
							}
						}
						else if(type.equals(int.class))
							field.set(obj, (int)json.optDouble(key));
						else if(type.equals(double.class))
							field.set(obj, json.optDouble(key));
						else if (!json.isNull(key)) {
							field.set(obj, json.get(key));
						}
					} catch (SecurityException e) {
						throw new IllegalArgumentException(
								"Couldn't translate values to "
										+ obj.getClass() + ", key: " + key
										+ " causing SecurityException, value: "
										+ json.get(key), e);
					} catch (NoSuchFieldException e) {
						// unknown fields are only logged unless they should cause an error
						if (!skipNoSuchField) {
							throw new IllegalArgumentException(
								"Couldn't translate values to "
										+ obj.getClass() + ", key: " + key
										+ " field doesn't exist: " + fieldName,
								e);
						} else {
							Log.w("MailChimp", "Unable to find field named: "
									+ fieldName + " in class " + obj.getClass());
						}
					} catch (IllegalArgumentException e) {
						throw new IllegalArgumentException(
								"Couldn't translate values to "
										+ obj.getClass() + ", key: " + key
										+ " causing IllegalArgumentException, value: "
										+ json.get(key), e);
					} catch (IllegalAccessException e) {
						throw new IllegalArgumentException(
								"Couldn't translate values to "
										+ obj.getClass() + ", key: " + key
										+ " causing IllegalAccessException, value: "
										+ json.get(key), e);
					} catch (ClassCastException e) {
						throw new IllegalArgumentException(
								"Couldn't transalte values to "
										+ obj.getClass() + ", key: " + key
										+ " is of type: "
										+ json.get(key).getClass()
										+ " and field is of type: " + type);
					} catch (ParseException e) {
						throw new IllegalArgumentException(
								"Couldn't translate values to "
										+ obj.getClass() + ", key: " + key
										+ " causing ParseException, value: "
										+ json.get(key), e);
					}
				}
			}
		} catch (JSONException e) {
			// Every failure leaves as an unchecked IllegalArgumentException. Fields set before the
			// failure keep their new values.
			throw new IllegalArgumentException(
					"Couldn't populate object, invalid JSON",
					e);
		}
	}

	/**
	 * Converts from an underscored string to a camel case string.
	 * For example, translates "calendar_today" to "calendarToday".
	 *
	 * @param key the key to translate
	 * @return the translated field name
	 */
	private static String translateFieldName(String key) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < key.length(); i++) {
			char c = key.charAt(i);
			switch (c) {
			case '_':
				// Only the character after each underscore is upper-cased, e.g. "html_clicks"
				// becomes "htmlClicks". A key ending in '_' makes charAt run past the end and
				// throw StringIndexOutOfBoundsException.
				buf.append(Character.toUpperCase(key.charAt(i + 1)));
				i++;
				break;
			default:
				buf.append(c);
				break;
			}
		}

		return buf.toString();
	}

	/**
	 * Extracts an array of {@link JsonConverter} objects from a given
	 * {@link JSONArray} of resources.
	 *
	 * @param clazz the expected type of object to read
	 * @param array the JSON array of objectsto parse
	 * @return the list of the given objects
	 * @throws JSONException if JSON was invalid
	 */
	protected static final <T extends JsonConverter>ArrayList<T> extractObjectsFromArray(Class<T> clazz, JSONArray array) throws JSONException {
		// Keeps array order. An empty array gives an empty list, and a non-object element makes
		// getJSONObject throw JSONException.
		ArrayList<T> retVal = new ArrayList<T>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject resultObj = array.getJSONObject(i);
			T newInst;
			try {
				// Requires a public zero-argument constructor, which is why the nested stats
				// classes are public static.
				newInst = clazz.newInstance();
			} catch (IllegalAccessException e) {
				throw new IllegalArgumentException("Couldn't create instance of class (" +
						clazz.getName() + ") make sure it is publically accessible");
			} catch (InstantiationException e) {
				throw new IllegalArgumentException("Couldn't create instance of class (" +
						clazz.getName() + ") make sure it has a zero-args constructor");
			}
			newInst.loadFromJson(resultObj);
			retVal.add(newInst);
		}
		return retVal;
	}

	/**
	 * Convert this object to string used mainly for debugging.
	 * It prints all the fields of the object with the corresponding values.
	 *
	 * @return string representation of this object.
	 */
	@Override
	public String toString() {
	  StringBuilder result = new StringBuilder();
	  String newLine = System.getProperty("line.separator");

	  result.append(getClass().getName());
	  result.append(" Object {");
	  result.append(newLine);

	  //determine fields declared in this class only (no fields of superclass)
	  Field[] fields = getClass().getDeclaredFields();

	  //print field names paired with their values
	  for (Field field : fields) {
	    result.append("  ");
	    try {
	      result.append(field.getName());
	      result.append(": ");
	      //requires access to private field:
	      field.setAccessible(true);
	      result.append(field.get(this));
	    } catch ( IllegalAccessException ex ) {
	      System.out.println(ex);
	    }
	    result.append(newLine);
	  }
	  result.append("}");

	  return result.toString();
	}
}
