/*
 * Maps an activity type string to a storage system, then to the matching model factory and storage
 * service. getSystem asks ConfigSystems and falls back to MySQL for unconfigured types.
 * ElasticSearch and Kafka share SimpleModelFactory. MySQL gets DbModelFactory and the injected
 * service.
 */
package com.zaltania.edp.activity;

import com.insightlake.edp.db.service.DbActivityService;
import com.zaltania.edp.activity.db.model.DbModelFactory;
import com.zaltania.edp.activity.elastic.ElasticActivityDao;
import com.zaltania.edp.activity.elastic.SimpleModelFactory;
import com.zaltania.edp.activity.model.ModelFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActivityManagerFactory {
  /**
   * ConfigSystems compares these names, ignoring case, with each configured activity target.
   */
  public enum ActivitySystem {
    MySQL, 
    ElasticSearch, 
    Kafka;
  }

  @Autowired
  private DbActivityService dbActivityDao;

  public ModelFactory getModelFactory(String activityType) {
    ActivitySystem system = getSystem(activityType);

    if ((ActivitySystem.ElasticSearch.equals(system)) || 
      (ActivitySystem.Kafka.equals(system))) {
      return new SimpleModelFactory();
    }
    if (ActivitySystem.MySQL.equals(system)) {
      return new DbModelFactory();
    }

    return null;
  }

  public DbActivityService getActivityDao(String activityType)
  {
    ActivitySystem system = getSystem(activityType);

    // ElasticSearch gets a new service object on every call. MySQL reuses the injected bean.
    if (ActivitySystem.ElasticSearch.equals(system)) {
      return new ElasticActivityDao();
    }

    if (ActivitySystem.MySQL.equals(system)) {
      return this.dbActivityDao;
    }

    return null;
  }

  protected ActivitySystem getSystem(String activityType) {
    ActivitySystem system = ConfigSystems.getSystem(activityType);

    if (system != null) {
      return system;
    }

    // Any type that ConfigSystems does not name is treated as MySQL.
    return ActivitySystem.MySQL;
  }
}
