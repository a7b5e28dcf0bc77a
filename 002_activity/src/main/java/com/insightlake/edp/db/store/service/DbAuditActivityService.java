package com.insightlake.edp.db.store.service;

import com.insightlake.edp.db.dto.DbAuditActivity;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The store of audit records.
 */
public interface DbAuditActivityService extends JpaRepository<DbAuditActivity, Long> {
}
