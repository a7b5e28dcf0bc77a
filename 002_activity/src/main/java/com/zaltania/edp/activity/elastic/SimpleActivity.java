/*
 * Declares an entity subclass of DbActivity that adds no fields of its own.
 */
package com.zaltania.edp.activity.elastic;

import com.insightlake.edp.db.dto.DbActivity;

import javax.persistence.Entity;

@Entity
public class SimpleActivity extends DbActivity {
}
