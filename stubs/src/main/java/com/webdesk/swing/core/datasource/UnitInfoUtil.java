/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.UnitInfoUtil: this till's
 * unit (from the account-set file's isale.unit.code) and the units table.
 */
package com.webdesk.swing.core.datasource;

import com.webdesk.swing.core.resource.ResourceLoader;

import java.util.Collections;
import java.util.List;

public class UnitInfoUtil {

	public static String getThisUnitCode() {
		return DataSourceFactory.getProperties().getProperty("isale.unit.code");
	}

	/** The branch a till's records carry is its unit. */
	public static String getThisBranchID() {
		return getThisUnitCode();
	}

	public static String getThisUnitName() {
		Object name = first("select name from units where code = :v", getThisUnitCode());
		return null == name ? "" : name.toString();
	}

	public static boolean isThisHeadQuarter() {
		Object flag = first("select headquarters from units where code = :v", getThisUnitCode());
		return flag instanceof Boolean ? (Boolean) flag : null != flag && ((Number) flag).intValue() != 0;
	}

	public static List getAllUnitName() {
		try {
			return DataSourceFactory.getUserSourceManager().sqlQuery("select name from units order by code", null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return Collections.EMPTY_LIST;
		}
	}

	/** The code of the unit of that name; null for any other name (such as 全部). */
	public static String getUnitCodeByName(String name) {
		return (String) first("select code from units where name = :v", name);
	}

	public static String getConfigResourceFrmDB(String id) {
		return ResourceLoader.getCoreLoader().getConfigResourceFrmDB(id);
	}

	public static void setResourceToDBbyID(String content, String id) {
		ResourceLoader.getCoreLoader().setConfigResource(id, content);
	}

	private static Object first(String sql, String value) {
		try {
			List list = DataSourceFactory.getUserSourceManager().sqlQuery(sql, Collections.singletonMap("v", value));
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
