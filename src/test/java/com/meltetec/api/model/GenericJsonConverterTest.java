/*
 * Exercises GenericJsonConverter's reflective filling of a subclass's fields from JSON, using the
 * Item model. Keys are matched to fields by their camelCase names, and each value is converted to
 * its field's type, including GMT dates. A flag chooses whether unknown keys are logged and
 * skipped or rejected. extractObjectsFromArray builds one instance per array element.
 */
package com.meltetec.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GenericJsonConverterTest {
	/** A subclass as the library's models are written. */
	public static class Item extends GenericJsonConverter {
		String firstName;
		int count;
		boolean on;
		double share;
		Date seen;
	}

	@Test
	public void populatesFieldsByCamelCaseNames() throws JSONException {
		Item item = new Item();
		// The trailing "count" names a field to leave untouched, so count stays 0 although the
		// JSON holds 3. Passing true turns the unknown no_such_key into a warning, which is logged
		// under its camelCase form noSuchKey.
		item.populateObjectFromJson(item, new JSONObject("{'first_name':'Ann','count':3,'on':true,'share':0.5,"
				+ "'seen':'2013-05-14 17:00:00','no_such_key':1}"), true, "count");
		assertEquals("Ann", item.firstName);
		assertEquals(0, item.count);
		assertTrue(item.on);
		assertEquals(0.5, item.share, 0);
		assertEquals(1368550800000L, item.seen.getTime());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.contains("noSuchKey")));
	}

	@Test
	public void unknownKeyIsAnErrorWhenNotSkipped() {
		Item item = new Item();
		assertThrows(IllegalArgumentException.class,
				() -> item.populateObjectFromJson(item, new JSONObject("{'no_such_key':1}"), false));
	}

	@Test
	public void valueThatDoesNotFitItsFieldIsAnError() {
		Item item = new Item();
		// A number for a String field fails, and so does a date string not in yyyy-MM-dd HH:mm:ss
		// form.
		assertThrows(IllegalArgumentException.class, () -> item.loadFromJson(new JSONObject("{'first_name':5}")));
		assertThrows(IllegalArgumentException.class, () -> item.loadFromJson(new JSONObject("{'seen':'May 14'}")));
	}

	@Test
	public void extractsObjectsInArrayOrder() throws JSONException {
		List<Item> items = GenericJsonConverter.extractObjectsFromArray(Item.class,
				new JSONArray("[{'first_name':'Ann'},{'first_name':'Bob'}]"));
		assertEquals(2, items.size());
		assertEquals("Ann", items.get(0).firstName);
		assertEquals("Bob", items.get(1).firstName);
	}
}
