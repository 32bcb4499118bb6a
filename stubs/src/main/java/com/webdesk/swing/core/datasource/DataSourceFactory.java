/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.DataSourceFactory: holds the
 * open account set and its settings. A failed connection leaves
 * getUserSourceManager() null.
 */
package com.webdesk.swing.core.datasource;

import com.webdesk.swing.core.UserInfo;
import com.webdesk.swing.core.datasource.model.SystemUser;

import java.util.Properties;

public class DataSourceFactory {

	private static IDataSourceManager manager;

	private static Properties properties = new Properties();

	public static void setDataSource(Properties prop) {
		properties = prop;
		try {
			manager = new HibernateDataSourceManager(prop);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			manager = null;
		}
	}

	public static IDataSourceManager getUserSourceManager() {
		return manager;
	}

	/**
	 * One account set is one database, so the platform's settings live in it too.
	 */
	public static IDataSourceManager getPlatformDB() {
		return manager;
	}

	/** The account-set file's settings, the till's own (unit code, POS name) among them. */
	public static Properties getProperties() {
		return properties;
	}

	/** The logged-in user is kept in one place, UserInfo. */
	public static void setCurrentUser(SystemUser user) {
		UserInfo.setCurrentUser(user);
	}
}
