/*
 * Supplies new activity records as SimpleActivity instances, one fresh object per call.
 */
package com.zaltania.edp.activity.elastic;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.model.ModelFactory;

public class ElasticModelFactory implements ModelFactory {

	@Override
	public DbActivity createActivity() {
		return new SimpleActivity();
	}

}
