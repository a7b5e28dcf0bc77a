/*
 * Drives ActivityManager from the Spring context that ActivityTestBase starts, against MariaDB and
 * the ElasticStub server. Each test uses its unique marker as the activity text, so row, count and
 * elasticDoc find only that test's records. The tests check that DB_CONN records go to
 * ElasticSearch and not to db_activity, and that DB_QUERY and untyped records go to db_activity.
 * Audit and agent records go to their own tables. A location is looked up from the host address in
 * ip_country_zip. TimeFactory.setInstance replaces the clock and is reset to null in a finally
 * block, so other tests see the real time.
 */
package com.zaltania.edp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.elastic.SimpleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.json.JsonObject;

import org.json.JSONObject;
import org.junit.Test;

public class ActivityManagerTest extends ActivityTestBase {

	private final ActivityManager manager = context.getBean("activityManager", ActivityManager.class);
	private final JSONObject properties = new JSONObject().put("hello", "world");

	@Test
	public void mainLogsTheSampleActivityWithItsLocation() {
		// main logs a fixed sample with no marker. Reading MAX(id) first tells its new row apart
		// from the same sample left by earlier runs, and COALESCE gives 0 when the table is empty.
		long last = db.queryForObject("SELECT COALESCE(MAX(id), 0) FROM db_activity", Long.class);
		ActivityManager.main(new String[0]);

		Map<String, Object> row = db.queryForMap("SELECT * FROM db_activity WHERE id > ? AND activity = 'my test activity'", last);
		assertEquals("app1", row.get("app"));
		assertEquals("DB_QUERY", row.get("type"));
		assertEquals("user1", row.get("user"));
		assertEquals("203.0.113.58", row.get("system"));
		assertEquals("Testville", row.get("city"));
		assertEquals("Test Region", row.get("state"));
		assertEquals("Testland", row.get("country"));
		assertEquals("12345", row.get("zip"));
		// The JSONObject is stored as its JSON text.
		assertEquals("{\"hello\":\"world\"}", row.get("properties"));
	}

	@Test
	public void logByHostFindsTheLocationAndStoresWhereTheTypeRoutes() throws Exception {
		manager.log("app2", ActivityType.DB_CONN, "u2", "203.0.113.9", marker, properties);
		JsonObject doc = elasticDoc(marker);
		assertEquals("Testville", doc.getString("city"));
		assertEquals("DB_CONN", doc.getString("type"));
		assertEquals("203.0.113.9", doc.getString("system"));
		// A count of 0 shows the DB_CONN record went only to ElasticSearch.
		assertEquals(0, count(marker));

		manager.log("app2", ActivityType.DB_QUERY, "u2", "198.51.100.7", marker, properties);
		Map<String, Object> row = row("db_activity", marker);
		assertEquals("198.51.100.7", row.get("system"));
		// This address lies outside the seeded range, so no location is found: city and zip stay
		// null while system still holds the address.
		assertNull(row.get("city"));
		assertNull(row.get("zip"));
	}

	@Test
	public void logByLocationStoresTheCallersLocation() throws Exception {
		// This overload takes the location from the caller and has no host, so system is stored as
		// an empty string, not null.
		manager.log("app3", ActivityType.DB_QUERY, "u3", "Lyon", "France", "ARA", "69001", marker, properties);
		Map<String, Object> row = row("db_activity", marker);
		assertEquals("Lyon", row.get("city"));
		assertEquals("France", row.get("country"));
		assertEquals("ARA", row.get("state"));
		assertEquals("69001", row.get("zip"));
		assertEquals("", row.get("system"));

		manager.log("app3", ActivityType.DB_CONN, "u3", "Lyon", "France", "ARA", "69001", marker, properties);
		assertEquals("69001", elasticDoc(marker).getString("zip"));
	}

	@Test
	public void logActivityTakesTheDayFromTheTimestamp() throws Exception {
		// Parsed in the JVM's default time zone. Half an hour before midnight, the expected day
		// depends on using that same zone when day is derived.
		Date now = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-03-04 23:30");
		TimeFactory.setInstance(new TimeFactory() {
			@Override
			public Date now() {
				return now;
			}
		});
		try {
			// The two calls send one record to each target; db_activity gets only the DB_QUERY
			// one, so row finds exactly one match.
			manager.logActivity("DB_QUERY", "s1", "src", "c1", marker);
			manager.logActivity("DB_CONN", "s1", "src", "c1", marker);
		} finally {
			TimeFactory.setInstance(null);
		}
		Map<String, Object> row = row("db_activity", marker);
		assertEquals(20260304, row.get("day"));
		// DTYPE "DbActivity" shows that logActivity saves the base class here, not SimpleActivity.
		assertEquals("DbActivity", row.get("DTYPE"));
		assertEquals("s1", row.get("session"));
		JsonObject doc = elasticDoc(marker);
		assertEquals(20260304, doc.getInt("day"));
		// ElasticSearch holds the timestamp as epoch milliseconds.
		assertEquals(now.getTime(), doc.getJsonNumber("timestamp").longValue());
		assertEquals("c1", doc.getString("client"));
	}

	@Test
	public void logActivityFromSeveralThreadsKeepsEachDay() throws Exception {
		TimeFactory.setInstance(new TimeFactory() {
			@Override
			public Date now() {
				// The clock depends on the parity of the thread name's hash, so the threads log
				// two different days at once. The check at the end catches any row whose day
				// disagrees with its own timestamp, as would happen if day were worked out from
				// state shared between threads.
				return new Date(Thread.currentThread().getName().hashCode() % 2 == 0 ? 0L : 1700000000000L);
			}
		});
		List<Thread> threads = new ArrayList<>();
		try {
			for (int i = 0; i < 8; i++) {
				Thread thread = new Thread(() -> {
					// 8 threads times 100 calls gives the 800 rows counted at the end.
					for (int j = 0; j < 100; j++)
						manager.logActivity("DB_QUERY", Thread.currentThread().getName(), "src", "c1", marker);
				}, "logger-" + i);
				threads.add(thread);
				thread.start();
			}
			for (Thread thread : threads)
				thread.join();
		} finally {
			TimeFactory.setInstance(null);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		// Each stored timestamp is formatted back to yyyyMMdd and compared with that row's own
		// day.
		for (Map<String, Object> row : db.queryForList("SELECT session, day, timestamp FROM db_activity WHERE activity = ?", marker))
			assertEquals(row.toString(), Integer.valueOf(day.format(row.get("timestamp"))), row.get("day"));
		assertEquals(800, count(marker));
	}

	@Test
	public void logActivityStoresAnActivityWithoutARoutedTypeInMariaDb() {
		// A record with a null type matches no config_properties row, so it goes to db_activity. A
		// SimpleActivity typed DB_QUERY goes there too and is stored with DTYPE "SimpleActivity".
		DbActivity untyped = new DbActivity();
		untyped.setActivity(marker);
		manager.logActivity(untyped);
		DbActivity fromKafka = new SimpleActivity();
		fromKafka.setActivity(marker);
		fromKafka.setType("DB_QUERY");
		manager.logActivity(fromKafka);

		assertEquals(2, count(marker));
		assertEquals(1, (int) db.queryForObject("SELECT COUNT(*) FROM db_activity WHERE activity = ? AND DTYPE = 'SimpleActivity'",
				Integer.class, marker));
	}

	@Test
	public void logQueryStoresAnAuditRecord() throws Exception {
		// The assertions pin the argument positions: "sales" to dataLocation, 5000 to sourcePort,
		// the second query text to modifiedquery and 200 to bytestransfered. The first argument is
		// replaced by "dbaudit".
		manager.logQuery("ignored", ActivityType.DB_QUERY, "u4", "203.0.113.20", marker, "sales", "orders", "orders,items",
				"SELECT", "10.0.0.1", "10.0.0.2", "conn-1", 5000, 3306, 12L, "select 1", "select 1 limit 10", "t0", "t1",
				100L, 200L, 0, null, null, null);
		Map<String, Object> row = row("db_audit_activity", marker);
		assertEquals("dbaudit", row.get("app"));
		assertEquals("Testville", row.get("city"));
		assertEquals("select 1 limit 10", row.get("modifiedquery"));
		assertEquals("sales", row.get("dataLocation"));
		assertEquals(5000, row.get("sourcePort"));
		assertEquals(200L, row.get("bytestransfered"));
	}

	@Test
	public void logAgentActivityStoresAnAgentRecord() throws Exception {
		// The arguments are the agent name (stored as user), host, activity, cpu, memory and
		// request count; the location comes from the host as in the other log methods.
		manager.logAgentActivity("agent-7", "203.0.113.30", marker, 0.5, 0.25, 42L);
		Map<String, Object> row = row("db_agent_activity", marker);
		assertEquals("agent", row.get("app"));
		assertEquals("AGENT_STAT", row.get("type"));
		assertEquals("agent-7", row.get("user"));
		assertEquals("Testville", row.get("city"));
		assertEquals(0.5, row.get("cpu"));
		assertEquals(42L, row.get("numrequests"));
	}
}
