/*
 * Builds activity records from caller parameters and saves them. Most builders stamp the current
 * time and, when given a host, look it up through a GeoEnricher bean fetched from the Spring
 * context to fill country, state, city and zip. The log methods and the string form of logActivity
 * save through logActivity(DbActivity), where ActivityManagerFactory picks the storage service
 * from the record's type. logQuery and logAgentActivity build their own record subclasses and save
 * them directly through the injected audit and agent services, bypassing the factory.
 */
package com.zaltania.edp.activity;

import com.insightlake.edp.common.exception.DbException;
import com.insightlake.edp.db.dto.DbActivity;
import com.insightlake.edp.db.dto.DbAgentActivity;
import com.insightlake.edp.db.dto.DbAuditActivity;
import com.insightlake.edp.db.dto.IpCountryZip;
import com.insightlake.edp.db.service.DbActivityService;
import com.insightlake.edp.db.store.service.DbAgentActivityService;
import com.insightlake.edp.db.store.service.DbAuditActivityService;
import com.zaltania.edp.activity.geo.GeoEnricher;
import com.zaltania.edp.activity.utils.SpringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class ActivityManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(ActivityManager.class);
	public static final String YYYY_MMDD = "yyyyMMdd";
	/**
	 * Turns the timestamp into an eight-digit year-month-day integer for the day field. One per
	 * thread, as a SimpleDateFormat must not be shared.
	 */
	private static final ThreadLocal<SimpleDateFormat> DAY_DATE_FORMAT = ThreadLocal.withInitial(() -> new SimpleDateFormat(YYYY_MMDD));

	/**
	 * Chooses both the model class and the storage service for each activity type.
	 */
	@Autowired
	private ActivityManagerFactory factory;
	@Autowired
	private DbAgentActivityService dbAgentActivityDao;
	@Autowired
	private DbAuditActivityService dbAuditActivityDao;

	/**
	 * The host is stored as the system field and is also the key for the geo lookup. properties
	 * must not be null, since its toString() becomes the stored properties text. The day field is
	 * not set on this path.
	 */
	public void log(String app, ActivityType activityType, String user, String host, String message,
			JSONObject properties) {
		DbActivity activityLog = new DbActivity();
		activityLog.setApp(app);
		activityLog.setTimestamp(new Date());
		activityLog.setSystem(host);

		// The enricher is looked up from the Spring context on every call rather than injected.
		GeoEnricher geoEnricher = SpringUtils.getBean("geoEnricher", GeoEnricher.class);

		IpCountryZip geoData = geoEnricher.getGeoDataFromIp(host);

		// When the lookup finds nothing, the four location fields stay unset and the record is
		// still saved.
		if (geoData != null) {
			activityLog.setCountry(geoData.getCountryName());
			activityLog.setState(geoData.getRegion());
			activityLog.setCity(geoData.getCity());
			activityLog.setZip(geoData.getZipCode());
		}
		activityLog.setUser(user);

		// A null activityType leaves the type null, and that null is then the key for the
		// factory's storage lookup.
		if (activityType != null)
			activityLog.setType(activityType.name());

		activityLog.setActivity(message);

		activityLog.setProperties(properties.toString());
		LOGGER.debug(message + " " + properties);
		logActivity(activityLog);
	}

	/**
	 * Takes the location from the caller instead of a geo lookup, and stores an empty system
	 * string. Otherwise it matches the host-based log.
	 */
	public void log(String app, ActivityType activityType, String user, String city, String country, String state,
			String zip, String message, JSONObject properties) {
		DbActivity activityLog = new DbActivity();
		activityLog.setApp(app);
		activityLog.setTimestamp(new Date());
		activityLog.setSystem("");
		activityLog.setCountry(country);
		activityLog.setState(state);
		activityLog.setCity(city);
		activityLog.setZip(zip);
		activityLog.setUser(user);

		if (activityType != null)
			activityLog.setType(activityType.name());

		activityLog.setActivity(message);

		activityLog.setProperties(properties.toString());
		LOGGER.debug(message + " " + properties);
		logActivity(activityLog);
	}

	/**
	 * The type string picks the model class and, later, the storage service. The time comes from
	 * TimeFactory, so replacing its instance changes the recorded timestamp and day.
	 */
	public void logActivity(String type, String session, String source, String client, String activity) {
		// getModelFactory returns a factory for every system, and an unconfigured type falls back
		// to MySQL.
		DbActivity model = this.factory.getModelFactory(type).createActivity();
		model.setClient(client);
		model.setSession(session);
		model.setSource(source);
		model.setType(type);
		model.setActivity(activity);
		model.setTimestamp(TimeFactory.getInstance().now());
		// yyyyMMdd formats the timestamp as eight digits, a four-digit year followed by a
		// two-digit month and day, and parses them as one int, so later days compare larger.
		// Formatting uses the JVM's default time zone.
		model.setDay(Integer.valueOf(DAY_DATE_FORMAT.get().format(model.getTimestamp())));
		logActivity(model);
	}

	/**
	 * MySQL types, including any type without configuration, go to the injected service.
	 * ElasticSearch types get a new ElasticActivityDao on each call.
	 */
	public void logActivity(DbActivity model) {
		DbActivityService dbActivityDao = this.factory.getActivityDao(model.getType());
		dbActivityDao.save(model);
	}

	/**
	 * Stores a database audit record with app fixed to "dbaudit". It saves straight through the
	 * audit service, not the factory, and a DbException from save reaches the caller.
	 */
	public void logQuery(String app, ActivityType activityType, String user, String host, String message, String db,
			String store, String stores, String queryType, String sourceIP, String destIP, String connectionId,
			Integer sourcePort, Integer destPort, Long duration, String origquery, String modifiedquery,
			String starttime, String endtime, Long bytesreceived, Long bytestransfered, Integer status,
			String failureType, String failurePolicy, String failurePolicyRule) throws DbException {

		DbAuditActivity activity = new DbAuditActivity();
		activity.setApp("dbaudit");
		activity.setTimestamp(new Date());
		activity.setSystem(host);

		GeoEnricher geoEnricher = SpringUtils.getBean("geoEnricher", GeoEnricher.class);

		IpCountryZip geoData = geoEnricher.getGeoDataFromIp(host);

		if (geoData != null) {
			activity.setCountry(geoData.getCountryName());
			activity.setState(geoData.getRegion());
			activity.setCity(geoData.getCity());
			activity.setZip(geoData.getZipCode());
		}
		activity.setUser(user);

		if (activityType != null)
			activity.setType(activityType.name());

		activity.setActivity(message);
		activity.setBytesreceived(bytesreceived);
		activity.setBytestransfered(bytestransfered);
		activity.setDuration(duration);
		activity.setStarttime(starttime);
		activity.setEndtime(endtime);

		activity.setModifiedquery(modifiedquery);
		activity.setOrigquery(origquery);
		activity.setQueryType(queryType);

		activity.setDataLocation(db);
		activity.setDataStore(store);
		activity.setDataStores(stores);

		activity.setConnectionId(connectionId);
		activity.setSourceIP(sourceIP);
		activity.setDestIP(destIP);
		activity.setSourcePort(sourcePort);
		activity.setDestPort(destPort);
		activity.setStatus(status);

		activity.setFailureType(failureType);
		activity.setFailurePolicy(failurePolicy);
		activity.setFailurePolicyRule(failurePolicyRule);

		dbAuditActivityDao.save(activity);
	}

	/**
	 * Stores an agent statistics record with app "agent", the agentId as the user and type
	 * AGENT_STAT. It saves through the agent service, and a DbException from save reaches the
	 * caller.
	 */
	public void logAgentActivity(String agentId, String host, String message, Double cpu, Double memory,
			Long numRequests) throws DbException {

		DbAgentActivity activity = new DbAgentActivity();
		activity.setApp("agent");
		activity.setTimestamp(new Date());
		activity.setSystem(host);

		GeoEnricher geoEnricher = SpringUtils.getBean("geoEnricher", GeoEnricher.class);

		IpCountryZip geoData = geoEnricher.getGeoDataFromIp(host);

		if (geoData != null) {
			activity.setCountry(geoData.getCountryName());
			activity.setState(geoData.getRegion());
			activity.setCity(geoData.getCity());
			activity.setZip(geoData.getZipCode());
		}
		activity.setUser(agentId);
		activity.setType(ActivityType.AGENT_STAT.name());
		activity.setActivity(message);
		activity.setCpu(cpu);
		activity.setMemory(memory);
		activity.setNumrequests(numRequests);
		dbAgentActivityDao.save(activity);

	}

	/**
	 * Starts the XML Spring context and logs one test activity through the host-based log method.
	 */
	public static void main(String[] args) {
		ApplicationContext context = new ClassPathXmlApplicationContext("/application-context-activity.xml");

		DbActivity activity = new DbActivity();
		activity.setActivity("This is my test");
		activity.setApp("app1");
		activity.setClient("client1");
		activity.setTimestamp(new Date());
		JSONObject props = new JSONObject();
		props.put("hello", "world");

		ActivityManager manager = context.getBean("activityManager", ActivityManager.class);
		manager.log("app1", ActivityType.DB_QUERY, "user1", "203.0.113.58", "my test activity", props);

	}
}
