/*
 * Shared setup for the activity tests. It starts ElasticStub on port 9200 and connects to the
 * local MariaDB edp database with JdbcTemplate. It then replaces every config_properties and
 * ip_country_zip row with known ones and starts the Spring context from
 * application-context-activity.xml. The static fields make that setup run once per JVM, so later
 * test classes reuse the same server, database and context. The helpers look records up by the
 * marker that each test stores as the activity text.
 */
package com.zaltania.edp.activity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonValue;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import stubs.ElasticStub;

/**
 * Routes DB_CONN to the ElasticSearch stand-in and gives 203.0.113.0/24 a location, before the
 * program's context starts; every other type goes to MariaDB.
 */
public abstract class ActivityTestBase {

	/**
	 * Static and never closed, so every subclass shares one context for the life of the JVM.
	 */
	protected static ClassPathXmlApplicationContext context;
	protected static JdbcTemplate db;

	/**
	 * A new UUID per test instance keeps each test's records apart from other tests and earlier
	 * runs.
	 */
	protected final String marker = "test " + UUID.randomUUID();

	@BeforeClass
	public static void seedAndStart() throws IOException {
		// Set by the first test class to run; without this check a second class would start the
		// stub a second time and rebuild the context.
		if (context != null)
			return;
		ElasticStub.start(9200);
		db = new JdbcTemplate(new DriverManagerDataSource("jdbc:mariadb://localhost:3306/edp", "edp", "edp"));
		// Deleting first means routing depends only on these two rows: DB_CONN goes to
		// ElasticSearch at index "activity", and KAFKA_ONLY goes to Kafka with its group id and
		// topic.
		db.update("DELETE FROM config_properties");
		db.update("INSERT INTO config_properties (activity_type, activity_target, url, group_id, topic) VALUES "
				+ "('DB_CONN', 'ElasticSearch', 'localhost:9200', 'activity', NULL), "
				+ "('KAFKA_ONLY', 'Kafka', 'localhost:2181', 'edp-test', 'activityTopic')");
		db.update("DELETE FROM ip_country_zip");
		// This insert is positional. The two bounds are passed as doubles to match
		// IpCountryZip.EntityId's Double key fields.
		db.update("INSERT INTO ip_country_zip VALUES (?, ?, 'Testland', 'Test Region', 'Testville', '12345')",
				3405803776d, 3405804031d);
		context = new ClassPathXmlApplicationContext("/application-context-activity.xml");
	}

	protected static Map<String, Object> row(String table, String activity) {
		// queryForMap throws unless exactly one row matches, so a test may leave at most one row
		// per table for its marker. The table name is joined into the SQL, so only the fixed names
		// the tests pass belong here.
		return db.queryForMap("SELECT * FROM " + table + " WHERE activity = ?", activity);
	}

	protected static int count(String activity) {
		return db.queryForObject("SELECT COUNT(*) FROM db_activity WHERE activity = ?", Integer.class, activity);
	}

	/** The document that the ElasticSearch stand-in holds for the activity, or null. */
	protected static JsonObject elasticDoc(String activity) throws IOException {
		// Searches the "activity" index and returns the first hit whose _source activity equals
		// the one asked for. getString with a null default skips hits that have no activity member
		// instead of throwing.
		try (InputStream in = new URL("http://localhost:9200/activity/_search").openStream()) {
			for (JsonValue hit : Json.createReader(in).readObject().getJsonObject("hits").getJsonArray("hits")) {
				JsonObject source = hit.asJsonObject().getJsonObject("_source");
				if (activity.equals(source.getString("activity", null)))
					return source;
			}
		}
		// Reached when no hit matches, for example when the record went to MariaDB instead.
		return null;
	}
}
