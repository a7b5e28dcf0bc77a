/*
 * Write-only JPA entity for db_agent_activity: it has setters only, so rows are built, saved and
 * never read back through this class. logAgentActivity fills it with app "agent", type
 * "AGENT_STAT", the agent's name as user, the location found for its address, and its load
 * figures.
 */
package com.insightlake.edp.db.dto;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A record of an agent's load, stored as a db_agent_activity row.
 */
@Entity
@Table(name = "db_agent_activity")
public class DbAgentActivity {

	/**
	 * The database assigns the id on insert.
	 */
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
	 * cpu, memory and numrequests are boxed types, so any left unset are stored as NULL rather
	 * than as 0.
	 */
	private Double cpu;
	private Double memory;
	private Long numrequests;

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

	public void setCpu(Double cpu) {
		this.cpu = cpu;
	}

	public void setMemory(Double memory) {
		this.memory = memory;
	}

	public void setNumrequests(Long numrequests) {
		this.numrequests = numrequests;
	}
}
