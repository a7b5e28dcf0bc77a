/*
 * JPA entity for db_activity, with a getter and setter for each column and an id the database
 * generates. ActivityJSONConverter writes all 18 fields to JSON and reads them back as
 * SimpleActivity. With no @Inheritance annotation, JPA's default single-table mapping stores that
 * subclass in this same table, and the DTYPE column tells the rows apart as "DbActivity" or
 * "SimpleActivity".
 */
package com.insightlake.edp.db.dto;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An activity record, stored as a db_activity row.
 */
@Entity
@Table(name = "db_activity")
public class DbActivity {

	/**
	 * With IDENTITY the id stays null until the insert, and the database then assigns it. The
	 * tests find rows by their activity text or by MAX(id) rather than by a known id.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String client;
	private String activity;
	/**
	 * Holds the timestamp's date as a yyyyMMdd number when logActivity fills it. The two must
	 * agree for every row, which the threaded test checks.
	 */
	private Integer day;
	private String session;
	private String source;
	private Date timestamp;
	private String type;
	private String app;
	private String city;
	private String country;
	/**
	 * Holds JSON text; in the tests a JSONObject with one member is stored as {"hello":"world"}.
	 */
	private String properties;
	private String region;
	private String state;
	/**
	 * Holds the host address the activity was logged for. It is an empty string when the caller
	 * gives a location instead.
	 */
	private String system;
	private String tags;
	private String user;
	private String zip;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
