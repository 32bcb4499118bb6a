/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.table.render.PercentCellRenderer2:
 * a rate as a percentage (0.9 shows 90%); as a cost figure it shows only to users with the right
 * to see cost prices.
 */
package com.webdesk.swing.common.ui.table.render;

import java.math.BigDecimal;

public class PercentCellRenderer2 extends DoubleCurrencyCellRenderer3 {

	private static final long serialVersionUID = 1L;

	private static boolean rightToSee;

	public static void setRightToSee(boolean see) {
		rightToSee = see;
	}

	protected boolean canSee() {
		return rightToSee;
	}

	protected String format(Number value) {
		return toPercent(value);
	}

	public static String toPercent(Number value) {
		return BigDecimal.valueOf(value.doubleValue()).movePointRight(2).stripTrailingZeros().toPlainString() + "%";
	}
}
