/*
 * Stand-in for the framework class com.webdesk.swing.core.util.CompanyInfoUtil: the company's
 * titles, phone and address as printed on reports, stored as config resources.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.core.resource.ResourceLoader;

public class CompanyInfoUtil {

	public static String getCompanyInfo(String key) {
		String value = ResourceLoader.getCoreLoader().getConfigResourceFrmDB(key);
		return null == value ? "" : value;
	}
}
