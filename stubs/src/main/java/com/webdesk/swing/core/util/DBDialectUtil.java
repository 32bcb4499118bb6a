/*
 * Stand-in for the framework class com.webdesk.swing.core.util.DBDialectUtil: which connection URLs
 * the program has a schema for (MariaDB, sql/isale.sql).
 */
package com.webdesk.swing.core.util;

public class DBDialectUtil {

	public static boolean isCorrectDialect(String connectionURL) {
		return null != connectionURL && connectionURL.startsWith("jdbc:mariadb://");
	}
}
