/*
 * Checks that ActivityJSONConverter writes a DbActivity to a JSON string and reads that string
 * back as a SimpleActivity. One test sets all 18 fields and requires the read-back record to
 * encode to the identical string, so no field is lost or changed either way. The other test shows
 * that null fields are left out of the JSON and come back null.
 */
package com.zaltania.edp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.io.StringReader;
import java.util.Date;

import javax.json.Json;
import javax.json.JsonObject;

import org.junit.Test;

public class ActivityJSONConverterTest {

	/**
	 * Parses the text with javax.json and hands the resulting JsonObject to convertFromJSON.
	 */
	private static DbActivity read(String json) {
		return ActivityJSONConverter.convertFromJSON(Json.createReader(new StringReader(json)).readObject());
	}

	@Test
	public void everyFieldReadsBack() {
		DbActivity activity = new DbActivity();
		activity.setId(7L);
		activity.setClient("client");
		activity.setActivity("activity");
		activity.setDay(20260304);
		activity.setSession("session");
		activity.setSource("source");
		activity.setTimestamp(new Date(1772600000123L));
		activity.setType("type");
		activity.setApp("app");
		activity.setCity("city");
		activity.setCountry("country");
		activity.setProperties("{}");
		activity.setRegion("region");
		activity.setState("state");
		activity.setSystem("system");
		activity.setTags("tags");
		activity.setUser("user");
		activity.setZip("zip");

		String json = ActivityJSONConverter.convertToJSON(activity);
		DbActivity back = read(json);
		assertTrue(back instanceof SimpleActivity);
		// Comparing whole strings, not single getters, catches any field the reader drops, because
		// that field would be missing from the second string.
		assertEquals(json, ActivityJSONConverter.convertToJSON(back));
		// One JSON member for each of DbActivity's 18 fields, id included.
		assertEquals(18, Json.createReader(new StringReader(json)).readObject().size());
	}

	@Test
	public void nullFieldsAreLeftOutAndReadBackAsNull() {
		DbActivity activity = new DbActivity();
		activity.setActivity("only this");

		String json = ActivityJSONConverter.convertToJSON(activity);
		// The exact string shows that no null member is written.
		assertEquals("{\"activity\":\"only this\"}", json);
		DbActivity back = read(json);
		assertEquals("only this", back.getActivity());
		// id, day and timestamp come back as null, not as 0 or the epoch.
		assertNull(back.getId());
		assertNull(back.getDay());
		assertNull(back.getTimestamp());
		assertNull(back.getClient());
	}
}
