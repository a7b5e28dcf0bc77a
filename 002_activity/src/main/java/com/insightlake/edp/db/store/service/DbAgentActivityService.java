package com.insightlake.edp.db.store.service;

import com.insightlake.edp.db.dto.DbAgentActivity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The store of agent records.
 */
public interface DbAgentActivityService extends JpaRepository<DbAgentActivity, Long> {
}
