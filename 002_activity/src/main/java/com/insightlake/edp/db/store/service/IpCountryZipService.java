package com.insightlake.edp.db.store.service;

import com.insightlake.edp.db.dto.IpCountryZip;

import org.springframework.data.jpa.repository.JpaRepository;

/**
 * The IP ranges with their locations.
 */
public interface IpCountryZipService extends JpaRepository<IpCountryZip, IpCountryZip.EntityId> {
}
