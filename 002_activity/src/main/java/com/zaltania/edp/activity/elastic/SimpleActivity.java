package com.zaltania.edp.activity.elastic;

import com.insightlake.edp.db.dto.DbActivity;

/**
 * Adds nothing to DbActivity; a distinct subtype used by the Elastic and Kafka paths.
 */
public class SimpleActivity extends DbActivity {
}
