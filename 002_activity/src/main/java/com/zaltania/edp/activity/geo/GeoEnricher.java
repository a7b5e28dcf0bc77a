/*
 * Resolves a dotted IPv4 address to its IpCountryZip record using in-memory caches filled once at
 * startup. Both maps are keyed by each range's start number: one maps to the record, the other,
 * sorted, maps to the range end. A lookup turns the address into a number, scans the ranges from
 * lowest start upward and returns the record of the first range that contains it, or null.
 */
package com.zaltania.edp.activity.geo;

import com.insightlake.edp.db.dto.IpCountryZip;
import com.insightlake.edp.db.store.service.IpCountryZipService;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GeoEnricher {

	@Autowired
	private IpCountryZipService ipCountryZipDao;

	/**
	 * Records that share an ipFrom overwrite each other here and in ipRangeCache, so the one read
	 * last is kept.
	 */
	private final Map<Double, IpCountryZip> ipGeoDetailsCache = new HashMap<>();
	/**
	 * Sorts starts in ascending order, which fixes the scan order of findKeyByIp.
	 */
	private final Map<Double, Double> ipRangeCache = new TreeMap<>(new Comparator<Double>() {
		public int compare(Double o1, Double o2) {
			if (Objects.equals(o1, o2))
				return 0;
			return o1 < o2 ? -1 : 1;
		}
	});

	@PostConstruct
	private void init() {
		// loads all IP ranges into the caches (run() executes on the calling thread)
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (IpCountryZip ipCountryZip : ipCountryZipDao.findAll()) {
					ipGeoDetailsCache.put(ipCountryZip.getEntityId().getIpFrom(), ipCountryZip);
					ipRangeCache.put(ipCountryZip.getEntityId().getIpFrom(), ipCountryZip.getEntityId().getIpTo());
				}
			}
		}).run();
	}

	public IpCountryZip getGeoDataFromIp(String ipAddress) {
		String[] split = ipAddress.trim().split("\\.");

		Long ipNumber = 16777216l * Integer.valueOf(split[0]) + 65536l * Integer.valueOf(split[1])
				+ 256l * Integer.valueOf(split[2]) + Integer.valueOf(split[3]);

		Double ipKey = findKeyByIp(ipNumber);
		return ipKey == null ? null : ipGeoDetailsCache.get(ipKey);
	}

	/**
	 * Scans every range each call, with both ends inclusive. If ranges overlap, the one with the
	 * lower start wins.
	 */
	private Double findKeyByIp(Long ipNumber) {
		for (Map.Entry<Double, Double> ipRange : ipRangeCache.entrySet()) {
			if (ipNumber >= ipRange.getKey() && ipNumber <= ipRange.getValue()) {
				return ipRange.getKey();
			}
		}
		return null;
	}
}
