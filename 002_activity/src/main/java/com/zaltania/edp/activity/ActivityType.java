/*
 * Activity kinds, whose name() is stored as a record's type string.
 */
package com.zaltania.edp.activity;

public enum ActivityType {
  DB_CONN, DB_QUERY, AGENT_STAT;
}
