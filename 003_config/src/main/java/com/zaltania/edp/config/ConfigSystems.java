/*
 * Maps activity types to the external system that handles them, and holds per-system connection
 * settings (url, group, topic), both read once from the config_properties table through a
 * Hibernate session. Every public getter calls init first, so the first call to any of them fills
 * both maps and later calls read the cached maps.
 */
package com.zaltania.edp.config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;

public class ConfigSystems {

    /**
     * init only ever assigns ElasticSearch or Kafka, so MySQL is never returned by these lookups.
     */
    public static enum ActivitySystem {

        MySQL, ElasticSearch, Kafka
    }
    /**
     * Activity type to target system; a type repeated in the table keeps the last row read.
     */
    private static Map<String , ActivitySystem> config = new HashMap<>();
    /**
     * Keyed by the enum constant's name, as in "Kafka", not by the spelling used in the table.
     */
    private static Map<String, ConfigSystemItem> systemConnectionConfig = new HashMap<>();

    /**
     * Immutable holder for one row's connection columns; any column may be null if the table has
     * nulls.
     */
    public final static class ConfigSystemItem {

        private ActivitySystem system;
        private String url;
        private String group;
        private String topic;

        public ConfigSystemItem(ActivitySystem system, String url, String group, String topic) {
            this.system = system;
            this.url = url;
            this.group = group;
            this.topic = topic;
        }

        public ActivitySystem getSystem() {
            return system;
        }

        public String getUrl() {
            return url;
        }

        public String getGroup() {
            return group;
        }

        public String getTopic() {
            return topic;
        }

    }

    /**
     * Returns null for an activity type that no matching row named.
     */
    public static ActivitySystem getSystem(String systemType){
        init();
        return config.get(systemType);
    }
    /**
     * Read-only view of the cached map, not a copy.
     */
    public static Map<String, ActivitySystem> getSystems(){
        init();
        return Collections.unmodifiableMap(config);
    }

    // Loads the activity routing and connection settings from config_properties while nothing is cached yet.
    private static synchronized void init() {
        // Emptiness is the only "loaded" marker; if no row targets ElasticSearch or Kafka, the map
        // stays empty and each later call runs the query again.
        if (config.isEmpty()) {
            try (Session session = ConnectionProvider.getSessionFactory().openSession()) {
                session.doWork(new Work() {
                    @Override
                    public void execute(Connection connection) throws SQLException {
                        try (PreparedStatement statement = connection.prepareStatement("SELECT id, activity_type, activity_target, url, group_id, topic FROM config_properties");
                                ResultSet rs = statement.executeQuery()) {
                            while (rs.next()) {
                                String activity_target = rs.getString("activity_target");
                                String activity_type = rs.getString("activity_type");
                                String url = rs.getString("url");
                                String group_id = rs.getString("group_id");
                                String topic = rs.getString("topic");

                                // Matching ignores case, so a row with target "kafka" and type
                                // "orders" stores orders to Kafka and fills the "Kafka" item. Rows
                                // with any other target, MySQL included, are skipped.
                                if (ActivitySystem.ElasticSearch.name().equalsIgnoreCase(activity_target)){
                                    config.put(activity_type, ActivitySystem.ElasticSearch);
                                    systemConnectionConfig.put(ActivitySystem.ElasticSearch.name(), new ConfigSystemItem(ActivitySystem.ElasticSearch, url, group_id, topic));
                                }
                                else if (ActivitySystem.Kafka.name().equalsIgnoreCase(activity_target)){
                                    config.put(activity_type, ActivitySystem.Kafka);
                                    systemConnectionConfig.put(ActivitySystem.Kafka.name(), new ConfigSystemItem(ActivitySystem.Kafka, url, group_id, topic));
                                }

                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Keyed by the system's name; a system that several rows target keeps the last row read, and
     * an unknown name gives null.
     */
    public static ConfigSystemItem getConnectionConfig(String activitySystem){
        init();
        return systemConnectionConfig.get(activitySystem);
    }

}
