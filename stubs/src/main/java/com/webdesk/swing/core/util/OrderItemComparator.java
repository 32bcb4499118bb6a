/*
 * Stand-in for the framework class com.webdesk.swing.core.util.OrderItemComparator: order lines by
 * their sub-number, then by product, so that a set of lines comes back in a stable order.
 */
package com.webdesk.swing.core.util;

import com.webdesk.swing.core.datasource.reuse.BusinessOrderItem;

import java.util.Comparator;

public class OrderItemComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		BusinessOrderItem a = (BusinessOrderItem) o1;
		BusinessOrderItem b = (BusinessOrderItem) o2;
		int byNumber = Double.compare(null == a.getOrderTotal() ? 0 : a.getOrderTotal(),
				null == b.getOrderTotal() ? 0 : b.getOrderTotal());
		if (0 != byNumber) {
			return byNumber;
		}
		return String.valueOf(a.getProductID()).compareTo(String.valueOf(b.getProductID()));
	}
}
