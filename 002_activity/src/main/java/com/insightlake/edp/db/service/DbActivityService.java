package com.insightlake.edp.db.service;

import com.insightlake.edp.db.dto.DbActivity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The MySQL store of activities.
 */
public interface DbActivityService extends JpaRepository<DbActivity, Long> {
}
