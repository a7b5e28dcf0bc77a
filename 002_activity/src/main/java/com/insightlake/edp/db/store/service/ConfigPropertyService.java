package com.insightlake.edp.db.store.service;

import com.insightlake.edp.db.dto.ConfigProperty;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The config_properties rows; the context names it configPropertyDaoV2.
 */
public interface ConfigPropertyService extends JpaRepository<ConfigProperty, Long> {
}
