/*
 * Checks how MergeVar reads an API merge-field object. photo() builds one from a JSON reply,
 * readsMergeVar compares each getter with it, and toStringListsOwnFields checks its text form. A
 * field_type outside the enum must make loading fail.
 */
package com.meltetec.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MergeVarTest {
	private static MergeVar photo() throws JSONException {
		MergeVar mergeVar = new MergeVar();
		// Keys use the reply's snake_case names: 'req' feeds isRequired and 'default' feeds
		// getDefaultValue. The org.json parser accepts the single-quoted JSON.
		mergeVar.loadFromJson(new JSONObject("{'id':3,'name':'Photo','req':true,'field_type':'imageurl',"
				+ "'public':true,'show':true,'order':2,'default':'none.png','tag':'PHOTO','choices':['a','b']}"));
		return mergeVar;
	}

	@Test
	public void readsMergeVar() throws JSONException {
		MergeVar mergeVar = photo();
		assertEquals(3, mergeVar.getId());
		assertEquals("Photo", mergeVar.getName());
		assertTrue(mergeVar.isRequired());
		assertEquals(MergeVar.MergeFieldType.IMAGEURL, mergeVar.getFieldType());
		assertTrue(mergeVar.isPublic());
		assertEquals(2, mergeVar.getOrder());
		assertEquals("none.png", mergeVar.getDefaultValue());
		assertEquals("PHOTO", mergeVar.getTag());
		assertEquals(Arrays.asList("a", "b"), mergeVar.getChoices());
	}

	@Test
	public void unknownFieldTypeIsAnError() {
		// 'colour' names no MergeFieldType constant, so loading is expected to throw
		// IllegalArgumentException rather than leave the type null.
		assertThrows(IllegalArgumentException.class,
				() -> new MergeVar().loadFromJson(new JSONObject("{'tag':'X','field_type':'colour'}")));
	}

	@Test
	public void toStringListsOwnFields() throws JSONException {
		String text = photo().toString();
		assertTrue(text.startsWith("com.meltetec.api.MergeVar Object {"));
		assertTrue(text.contains("tag: PHOTO"));
		assertTrue(text.contains("fieldType: IMAGEURL"));
		assertTrue(text.contains("isPublic: true"));
	}
}
