/*
 * Read-only mapping of config_properties, with getters only, so code never changes these rows.
 * activity_type is the key a row is chosen by, activity_target names the system those activities
 * go to, and url, group_id and topic hold that system's connection settings. In the test seed, the
 * ElasticSearch row's group_id "activity" is the same index name that ActivityTestBase.elasticDoc
 * searches.
 */
package com.insightlake.edp.db.dto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A config_properties row: where activities of one type are stored, and that system's connection
 * settings.
 */
@Entity
@Table(name = "config_properties")
public class ConfigProperty {

	@Id
	private Long id;
	@Column(name = "activity_type")
	private String activityType;
	@Column(name = "activity_target")
	private String activityTarget;
	private String url;
	@Column(name = "group_id")
	private String groupId;
	private String topic;

	public String getActivityType() {
		return activityType;
	}

	public String getActivityTarget() {
		return activityTarget;
	}

	public String getUrl() {
		return url;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getTopic() {
		return topic;
	}
}
