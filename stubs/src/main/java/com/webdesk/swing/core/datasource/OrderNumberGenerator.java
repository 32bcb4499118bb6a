/*
 * Stand-in for the framework class com.webdesk.swing.core.datasource.OrderNumberGenerator: retail
 * order numbers "LS" + unit code + date + a four-digit count, new at each call and unique among the
 * saved orders and those handed out before (parked ones too).
 */
package com.webdesk.swing.core.datasource;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class OrderNumberGenerator {

	private static String lastNumber = "";

	public static synchronized String getRetailOrderNumber() {
		String prefix = "LS" + UnitInfoUtil.getThisUnitCode() + new SimpleDateFormat("yyyyMMdd").format(new Date());
		String last = lastNumber.startsWith(prefix) ? lastNumber : prefix + "0000";
		try {
			Object saved = DataSourceFactory.getUserSourceManager().singelObjectQuery(
					"select max(o.orderNumber) from RetailOrder o where o.orderNumber like :prefix",
					Collections.singletonMap("prefix", prefix + "%"));
			if (null != saved && saved.toString().compareTo(last) > 0) {
				last = saved.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		int next = Integer.parseInt(last.substring(prefix.length())) + 1;
		lastNumber = prefix + String.format("%04d", next);
		return lastNumber;
	}
}
