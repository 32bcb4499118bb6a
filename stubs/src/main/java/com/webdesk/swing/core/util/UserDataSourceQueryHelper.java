/*
 * Stand-in for the framework class com.webdesk.swing.core.util.UserDataSourceQueryHelper: the
 * receipt-printing setting, stored as a config resource.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.core.resource.ResourceLoader;

public class UserDataSourceQueryHelper {

	/** The stored setting, or null when it is not stored or no account set is open. */
	public static Boolean isReceiptPrintingOn(String key) {
		String value = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(key);
		return null == value ? null : Boolean.valueOf(value.trim());
	}

	public static void enableReceiptPrint(boolean on, String key) {
		ResourceLoader.getCoreLoader().setConfigResource(key, String.valueOf(on));
	}
}
