/*
 * Runs against a MariaDB edp database on this machine and checks how ConfigSystems reads
 * config_properties. It first empties the table and expects every lookup to give null. It then
 * inserts three rows and checks both the routing of activity types to systems and the connection
 * settings looked up by system name.
 */
package com.zaltania.edp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltania.edp.config.ConfigSystems.ActivitySystem;
import com.zaltania.edp.config.ConfigSystems.ConfigSystemItem;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.junit.Test;

public class ConfigSystemsTest {

	@Test
	public void readsRoutingAndConnectionsOfConfigProperties() throws Exception {
		// The block closes this connection before the checks below, so ConfigSystems sees the
		// inserted rows only because JDBC connections commit each statement by default.
		try (Connection db = DriverManager.getConnection("jdbc:mariadb://localhost:3306/edp", "edp", "edp");
				Statement statement = db.createStatement()) {
			statement.executeUpdate("DELETE FROM config_properties");
			// With no rows, each lookup reads the table again: more lookups than the pool has connections.
			for (int i = 0; i < 30; i++)
				assertNull(ConfigSystems.getSystem("DB_CONN"));
			statement.executeUpdate("INSERT INTO config_properties (activity_type, activity_target, url, group_id, topic) VALUES "
					+ "('DB_CONN', 'elasticsearch', 'localhost:9200', 'activity', NULL), "
					+ "('DB_QUERY', 'MySQL', 'localhost:3306', NULL, NULL), "
					+ "('AGENT_STAT', 'Kafka', 'localhost:2181', 'edp', 'activityTopic')");
		}

		// Expects the target text to match without regard to case: 'elasticsearch' gives
		// ElasticSearch, while 'MySQL' gives null.
		assertEquals(ActivitySystem.ElasticSearch, ConfigSystems.getSystem("DB_CONN"));
		assertEquals(ActivitySystem.Kafka, ConfigSystems.getSystem("AGENT_STAT"));
		assertNull(ConfigSystems.getSystem("DB_QUERY"));
		// Only types whose target maps to a system are expected, so DB_QUERY is left out; Map.of
		// equality ignores order.
		assertEquals(Map.of("DB_CONN", ActivitySystem.ElasticSearch, "AGENT_STAT", ActivitySystem.Kafka), ConfigSystems.getSystems());

		// Lookup is by the ActivitySystem name, not by the activity_target text, so the lower-case
		// row is still found.
		ConfigSystemItem elastic = ConfigSystems.getConnectionConfig("ElasticSearch");
		assertEquals("localhost:9200", elastic.getUrl());
		assertEquals("activity", elastic.getGroup());
		ConfigSystemItem kafka = ConfigSystems.getConnectionConfig("Kafka");
		assertEquals(ActivitySystem.Kafka, kafka.getSystem());
		assertEquals("localhost:2181", kafka.getUrl());
		assertEquals("edp", kafka.getGroup());
		assertEquals("activityTopic", kafka.getTopic());
		assertNull(ConfigSystems.getConnectionConfig("MySQL"));
	}
}
