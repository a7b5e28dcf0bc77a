/*
 * Write-only JPA entity for db_audit_activity, one row per query that logQuery records. Besides
 * the location columns shared with the other activity records, it holds the original and modified
 * query text, where the data lies, the connection id, the address and port of both ends, byte
 * counts, duration, start and end times, and a status with three failure fields. logQuery stores
 * app "dbaudit" whatever app name it is given.
 */
package com.insightlake.edp.db.dto;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An audit record of one query, stored as a db_audit_activity row.
 */
@Entity
@Table(name = "db_audit_activity")
public class DbAuditActivity {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String app;
	private Date timestamp;
	private String system;
	private String country;
	private String state;
	private String city;
	private String zip;
	private String user;
	private String type;
	private String activity;
	/**
	 * All numbers are boxed, so an unset count, duration, port or status is stored as NULL.
	 */
	private Long bytesreceived;
	/**
	 * The column takes this field's exact spelling, and ActivityManagerTest reads it back as
	 * "bytestransfered", so renaming the field renames the column those reads use.
	 */
	private Long bytestransfered;
	private Long duration;
	/**
	 * Kept as String, so whatever text the caller passes is stored as it is; duration is a
	 * separate field set by the caller.
	 */
	private String starttime;
	private String endtime;
	/**
	 * modifiedquery is the query as it ran, and origquery is the query as it was received; the
	 * test's modified query adds a limit clause.
	 */
	private String modifiedquery;
	private String origquery;
	private String queryType;
	/**
	 * The test reads this column as "dataLocation", so the column keeps the field's camel case, as
	 * sourcePort does.
	 */
	private String dataLocation;
	private String dataStore;
	private String dataStores;
	private String connectionId;
	private String sourceIP;
	private String destIP;
	private Integer sourcePort;
	private Integer destPort;
	/**
	 * The test stores status 0 with all three failure fields null.
	 */
	private Integer status;
	private String failureType;
	private String failurePolicy;
	private String failurePolicyRule;

	public void setApp(String app) {
		this.app = app;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public void setSystem(String system) {
		this.system = system;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public void setBytesreceived(Long bytesreceived) {
		this.bytesreceived = bytesreceived;
	}

	public void setBytestransfered(Long bytestransfered) {
		this.bytestransfered = bytestransfered;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setModifiedquery(String modifiedquery) {
		this.modifiedquery = modifiedquery;
	}

	public void setOrigquery(String origquery) {
		this.origquery = origquery;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public void setDataLocation(String dataLocation) {
		this.dataLocation = dataLocation;
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public void setDataStores(String dataStores) {
		this.dataStores = dataStores;
	}

	public void setConnectionId(String connectionId) {
		this.connectionId = connectionId;
	}

	public void setSourceIP(String sourceIP) {
		this.sourceIP = sourceIP;
	}

	public void setDestIP(String destIP) {
		this.destIP = destIP;
	}

	public void setSourcePort(Integer sourcePort) {
		this.sourcePort = sourcePort;
	}

	public void setDestPort(Integer destPort) {
		this.destPort = destPort;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setFailureType(String failureType) {
		this.failureType = failureType;
	}

	public void setFailurePolicy(String failurePolicy) {
		this.failurePolicy = failurePolicy;
	}

	public void setFailurePolicyRule(String failurePolicyRule) {
		this.failurePolicyRule = failurePolicyRule;
	}
}
