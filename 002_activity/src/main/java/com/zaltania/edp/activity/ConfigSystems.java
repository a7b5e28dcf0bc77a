/*
 * Loads, once, which activity types go to ElasticSearch or Kafka, plus the connection settings for
 * each system, from the config property store found through Spring. Both maps are static and
 * filled together in init. Each public getter is synchronized and calls init first, so the first
 * lookup loads the data and later ones read the cache. Rows whose target is neither system are
 * skipped, which leaves their types to ActivityManagerFactory's MySQL default. Nothing is reloaded
 * once the map has entries.
 */
package com.zaltania.edp.activity;

import com.insightlake.edp.db.dto.ConfigProperty;
import com.insightlake.edp.db.store.service.ConfigPropertyService;
import com.zaltania.edp.activity.utils.SpringUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigSystems {
  private static final Logger LOGGER = LoggerFactory.getLogger(ConfigSystems.class);

  /**
   * Maps an activity type to the system it is routed to. It is filled only by init.
   */
  private static Map<String, ActivityManagerFactory.ActivitySystem> config = new HashMap<>();

  /**
   * Holds one connection setting per system, not per activity type.
   */
  private static Map<ActivityManagerFactory.ActivitySystem, ConfigSystemItem> systemConnectionConfig = new HashMap<>();

  /**
   * The emptiness check is the only load-once guard. If no row names ElasticSearch or Kafka, the
   * map stays empty and every call queries the store again. Callers are synchronized, so two loads
   * never run at the same time.
   */
  private static void init()
  {
    if (!config.isEmpty()) {
      return;
    }

    ConfigPropertyService configPropertyDao = SpringUtils.getBean("configPropertyDaoV2", ConfigPropertyService.class);

    // The target is matched ignoring case, so "kafka" and "KAFKA" both select Kafka.
    for (ConfigProperty c : configPropertyDao.findAll())
      if (ActivityManagerFactory.ActivitySystem.ElasticSearch.name().equalsIgnoreCase(
        c.getActivityTarget())) {
        config.put(c.getActivityType(), ActivityManagerFactory.ActivitySystem.ElasticSearch);
        // When several rows name the same system, the last row read sets its url, group and topic.
        systemConnectionConfig.put(ActivityManagerFactory.ActivitySystem.ElasticSearch, new ConfigSystemItem(
          ActivityManagerFactory.ActivitySystem.ElasticSearch, c.getUrl(), c.getGroupId(), c.getTopic()));
      }
      else if (ActivityManagerFactory.ActivitySystem.Kafka.name().equalsIgnoreCase(
        c.getActivityTarget())) {
        config.put(c.getActivityType(), ActivityManagerFactory.ActivitySystem.Kafka);
        systemConnectionConfig.put(ActivityManagerFactory.ActivitySystem.Kafka, new ConfigSystemItem(
          ActivityManagerFactory.ActivitySystem.Kafka, c.getUrl(), c.getGroupId(), c.getTopic()));
      }
  }

  public static synchronized ActivityManagerFactory.ActivitySystem getSystem(String activityType)
  {
    init();

    return config.get(activityType);
  }

  public static synchronized ConfigSystemItem getConnectionConfig(ActivityManagerFactory.ActivitySystem activitySystem) {
    init();
    return systemConnectionConfig.get(activitySystem);
  }

  /**
   * Holds one system's connection settings. The fields are set only in the constructor.
   */
  public static final class ConfigSystemItem {
    private ActivityManagerFactory.ActivitySystem system;
    private String url;
    private String group;
    private String topic;

    public ConfigSystemItem(ActivityManagerFactory.ActivitySystem system, String url, String group, String topic) {
      this.system = system;
      this.url = url;
      this.group = group;
      this.topic = topic;
    }

    public ActivityManagerFactory.ActivitySystem getSystem()
    {
      return this.system;
    }

    public String getUrl() {
      return this.url;
    }

    public String getGroup() {
      return this.group;
    }

    public String getTopic() {
      return this.topic;
    }
  }
}
