/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.exception.DataSourceException:
 * a failed query or save.
 */
package com.webdesk.swing.core.datasource.exception;

public class DataSourceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataSourceException(Throwable cause) {
		super(cause);
	}
}
