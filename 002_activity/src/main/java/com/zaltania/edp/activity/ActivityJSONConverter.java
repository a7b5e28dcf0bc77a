package com.zaltania.edp.activity;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.util.Date;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

/**
 * Serialises activities to JSON and back, using the key names declared at the bottom of this
 * class.
 */
public final class ActivityJSONConverter {

    /**
     * The id is optional, but every other field must be non-null: the javax.json builder throws
     * NullPointerException on a null value, and the timestamp is dereferenced.
     */
    public static String convertToJSON(DbActivity activity) {
        JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
        if (activity.getId() != null) {
            objectBuilder.add(ID, activity.getId().longValue());
        }
        objectBuilder.add(CLIENT, activity.getClient())
                .add(ACTIVITY, activity.getActivity())
                .add(DAY, activity.getDay())
                .add(SESSION, activity.getSession())
                .add(SOURCE, activity.getSource())
                .add(TIMESTAMP, activity.getTimestamp().getTime())
                .add(TYPE, activity.getType())
                .add(APP, activity.getApp())
                .add(CITY, activity.getCity())
                .add(COUNTRY, activity.getCountry())
                .add(PROPERTIES, activity.getProperties())
                .add(REGION, activity.getRegion())
                .add(STATE, activity.getState())
                .add(SYSTEM, activity.getSystem())
                .add(TAGS, activity.getTags())
                .add(USER, activity.getUser())
                .add(ZIP, activity.getZip());

        JsonObject jsonObject = objectBuilder.build();

        return jsonObject.toString();
    }
    
    /**
     * Every key, including id, must be present. The javax.json getters throw NullPointerException
     * on a missing key and ClassCastException on a wrong value type.
     */
    public static DbActivity convertFromJSON(JsonObject jsonObject){
    	// Always builds a SimpleActivity, whichever system the type is routed to.
    	DbActivity activity = new SimpleActivity();
    	activity.setId(jsonObject.getJsonNumber(ID).longValue());
    	activity.setClient(jsonObject.getString(CLIENT));
    	activity.setActivity(jsonObject.getString(ACTIVITY));
    	activity.setDay(jsonObject.getInt(DAY));
    	activity.setSession(jsonObject.getString(SESSION));
    	activity.setSource(jsonObject.getString(SOURCE));
    	activity.setTimestamp(new Date(jsonObject.getJsonNumber(TIMESTAMP).longValue()));
    	activity.setType(jsonObject.getString(TYPE));
    	activity.setApp(jsonObject.getString(APP));
    	activity.setCity(jsonObject.getString(CITY));
    	activity.setCountry(jsonObject.getString(COUNTRY));
    	activity.setProperties(jsonObject.getString(PROPERTIES));
    	activity.setRegion(jsonObject.getString(REGION));
    	activity.setState(jsonObject.getString(STATE));
    	activity.setSystem(jsonObject.getString(SYSTEM));
    	activity.setTags(jsonObject.getString(TAGS));
    	activity.setUser(jsonObject.getString(USER));
    	activity.setZip(jsonObject.getString(ZIP));
    
		return activity;
    }
    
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
