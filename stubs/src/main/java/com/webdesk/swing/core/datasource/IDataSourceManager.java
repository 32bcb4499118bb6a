/*
 * Stand-in for the framework interface com.webdesk.swing.core.datasource.IDataSourceManager: the
 * queries and saves of one account set (one database).
 */
package com.webdesk.swing.core.datasource;

import com.webdesk.swing.core.datasource.exception.DataSourceException;

import java.util.List;
import java.util.Map;

public interface IDataSourceManager {

	/** Runs an HQL query with named parameters (params may be null). */
	List universalQuery(String query, Map params) throws DataSourceException;

	/** The first row of an HQL query, or null. */
	Object singelObjectQuery(String query, Map params) throws DataSourceException;

	/** Runs an SQL query with named parameters. */
	List sqlQuery(String sql, Map params) throws DataSourceException;

	/** Runs an SQL update with named parameters; the count of rows changed. */
	int sqlUpdate(String sql, Map params) throws DataSourceException;

	/** Saves a bean; a retail order with its lines and payments, its stock and balance. */
	void universalSaver(Object bean) throws DataSourceException;

	/** Sets the members' missing balance and points to 0. */
	void makeStoreMemberConsistent() throws DataSourceException;

	/** The config resource of that id, or null. */
	String getConfigResourceFrmDB(String id) throws DataSourceException;
}
