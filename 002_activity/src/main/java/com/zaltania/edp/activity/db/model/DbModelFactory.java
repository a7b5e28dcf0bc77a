/*
 * Supplies new activity records as plain DbActivity instances, one fresh object per call.
 */
package com.zaltania.edp.activity.db.model;

import com.insightlake.edp.db.dto.DbActivity;
import com.zaltania.edp.activity.model.ModelFactory;

public class DbModelFactory implements ModelFactory {
	
	@Override
	public DbActivity createActivity() {
		return new DbActivity();
	}

}
