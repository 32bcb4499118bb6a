/*
 * Stand-in for the framework class com.webdesk.swing.core.ui.dialog.setup.SystemNameSetup: this
 * till's name, isale.pos.name in the account-set file.
 */
package com.webdesk.swing.core.ui.dialog.setup;

import com.webdesk.swing.core.datasource.DataSourceFactory;

public class SystemNameSetup {

	public static String getPosName() {
		return DataSourceFactory.getProperties().getProperty("isale.pos.name");
	}
}
