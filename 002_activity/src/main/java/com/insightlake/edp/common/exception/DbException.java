package com.insightlake.edp.common.exception;

/**
 * A failure of the store that a record is written to.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;
}
