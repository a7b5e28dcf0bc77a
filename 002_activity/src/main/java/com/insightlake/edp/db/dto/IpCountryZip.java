/*
 * Read-only mapping of ip_country_zip: country, region, city and zip for one range of IP numbers,
 * keyed by the range's two bounds in the embedded EntityId. ActivityTestBase inserts rows by
 * position as bounds, country, region, city and zip, so that insert depends on the table's column
 * order.
 */
package com.insightlake.edp.db.dto;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The location of one IP range, an ip_country_zip row. The range's bounds, as IP numbers, are its
 * key.
 */
@Entity
@Table(name = "ip_country_zip")
public class IpCountryZip {

	/**
	 * Because of this composite key, IpCountryZipService is keyed by EntityId. Finding an
	 * address's row means comparing its IP number with ipFrom and ipTo, not looking it up by id.
	 */
	@EmbeddedId
	private EntityId entityId;
	private String countryName;
	private String region;
	private String city;
	private String zipCode;

	public EntityId getEntityId() {
		return entityId;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getRegion() {
		return region;
	}

	public String getCity() {
		return city;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * JPA requires an embedded key class to be Serializable, so serialVersionUID is fixed here.
	 */
	@Embeddable
	public static class EntityId implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * A Double holds every whole number up to 2^53 exactly, so each 32-bit IP number fits with
		 * no rounding.
		 */
		private Double ipFrom;
		private Double ipTo;

		public Double getIpFrom() {
			return ipFrom;
		}

		public Double getIpTo() {
			return ipTo;
		}
	}
}
