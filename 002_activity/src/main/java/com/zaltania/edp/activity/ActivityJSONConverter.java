/*
 * Converts activity records to JSON text and back, using the string constants at the end of the
 * class as the keys in both directions. convertToJSON gathers every field into an ordered map,
 * drops the null ones and serialises the rest with JSON-P. convertFromJSON reads a JsonObject into
 * a new SimpleActivity. The timestamp travels as a number of milliseconds since the epoch, so the
 * two methods stay inverse for that field.
 */
package com.zaltania.edp.activity;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public final class ActivityJSONConverter {

    /**
     * A null field, the id included, is left out of the JSON.
     */
    public static String convertToJSON(DbActivity activity) {
        // A LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are
        // put here.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put(ID, activity.getId());
        fields.put(CLIENT, activity.getClient());
        fields.put(ACTIVITY, activity.getActivity());
        fields.put(DAY, activity.getDay());
        fields.put(SESSION, activity.getSession());
        fields.put(SOURCE, activity.getSource());
        // The Date becomes epoch milliseconds: a Date one second after the epoch is written as
        // 1000. Checking for null first keeps getTime from failing on a missing timestamp.
        fields.put(TIMESTAMP, activity.getTimestamp() == null ? null : activity.getTimestamp().getTime());
        fields.put(TYPE, activity.getType());
        fields.put(APP, activity.getApp());
        fields.put(CITY, activity.getCity());
        fields.put(COUNTRY, activity.getCountry());
        fields.put(PROPERTIES, activity.getProperties());
        fields.put(REGION, activity.getRegion());
        fields.put(STATE, activity.getState());
        fields.put(SYSTEM, activity.getSystem());
        fields.put(TAGS, activity.getTags());
        fields.put(USER, activity.getUser());
        fields.put(ZIP, activity.getZip());
        // Removing through the values view deletes the whole entry, so the key disappears along
        // with its null value.
        fields.values().removeIf(Objects::isNull);
        JsonObjectBuilder objectBuilder = Json.createObjectBuilder(fields);

        JsonObject jsonObject = objectBuilder.build();

        return jsonObject.toString();
    }
    
    /**
     * A missing key leaves its field null. A value of the wrong type throws ClassCastException,
     * except that a text field of another type is left null.
     */
    public static DbActivity convertFromJSON(JsonObject jsonObject){
    	DbActivity activity = new SimpleActivity();
    	// The containsKey check is needed because getJsonNumber gives null for an absent key.
    	// JsonNumber.longValue drops any fractional part, so 12.9 becomes 12.
    	activity.setId(jsonObject.containsKey(ID) ? jsonObject.getJsonNumber(ID).longValue() : null);
    	activity.setClient(jsonObject.getString(CLIENT, null));
    	activity.setActivity(jsonObject.getString(ACTIVITY, null));
    	// getInt has no default form, so the key is checked first. A present value that is not a
    	// number fails with ClassCastException.
    	activity.setDay(jsonObject.containsKey(DAY) ? jsonObject.getInt(DAY) : null);
    	activity.setSession(jsonObject.getString(SESSION, null));
    	activity.setSource(jsonObject.getString(SOURCE, null));
    	// Rebuilds the Date from epoch milliseconds, the reverse of the conversion in
    	// convertToJSON, so 1000 gives one second after the epoch.
    	activity.setTimestamp(jsonObject.containsKey(TIMESTAMP) ? new Date(jsonObject.getJsonNumber(TIMESTAMP).longValue()) : null);
    	activity.setType(jsonObject.getString(TYPE, null));
    	activity.setApp(jsonObject.getString(APP, null));
    	activity.setCity(jsonObject.getString(CITY, null));
    	activity.setCountry(jsonObject.getString(COUNTRY, null));
    	activity.setProperties(jsonObject.getString(PROPERTIES, null));
    	activity.setRegion(jsonObject.getString(REGION, null));
    	activity.setState(jsonObject.getString(STATE, null));
    	activity.setSystem(jsonObject.getString(SYSTEM, null));
    	activity.setTags(jsonObject.getString(TAGS, null));
    	activity.setUser(jsonObject.getString(USER, null));
    	activity.setZip(jsonObject.getString(ZIP, null));
    
		return activity;
    }
    
    /**
     * These keys define the JSON format for both methods. Renaming one changes what is written and
     * what is read back.
     */
    public static final String ID = "id";
    public static final String CLIENT = "client";
    public static final String ACTIVITY = "activity";
    public static final String DAY = "day";
    public static final String SESSION = "session";
    public static final String SOURCE = "source";
    public static final String TIMESTAMP = "timestamp";
    public static final String TYPE = "type";
    public static final String APP = "app";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String PROPERTIES = "properties";
    public static final String REGION = "region";
    public static final String STATE = "state";
    public static final String SYSTEM = "system";

    public static final String TAGS = "tags";
    public static final String USER = "user";
    public static final String ZIP = "zip";

}
