package com.zaltania.edp.activity.model;

import com.insightlake.edp.db.dto.DbActivity;

/**
 * This factory creates Activities.
 */
public interface ModelFactory {

	/**
	 * Nothing here guarantees a new or non-null instance per call.
	 */
	public DbActivity createActivity();
	
}
