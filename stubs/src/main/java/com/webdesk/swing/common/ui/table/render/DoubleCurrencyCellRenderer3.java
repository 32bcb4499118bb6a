/*
 * Stand-in for the framework class
 * com.webdesk.swing.common.ui.table.render.DoubleCurrencyCellRenderer3: an amount with the set
 * decimals; as a cost figure it shows only to users with the right to see cost prices.
 */
package com.webdesk.swing.common.ui.table.render;

import com.webdesk.swing.common.ui.LookFeelPreference;

import javax.swing.table.DefaultTableCellRenderer;

public class DoubleCurrencyCellRenderer3 extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private static boolean rightToSee;

	public static void setRightToSee(boolean see) {
		rightToSee = see;
	}

	protected boolean canSee() {
		return rightToSee;
	}

	protected String format(Number value) {
		return LookFeelPreference.removeFractionDigitToString(value.doubleValue());
	}

	protected void setValue(Object value) {
		setHorizontalAlignment(RIGHT);
		if (null == value) {
			setText("");
		} else if (!canSee()) {
			setText("****");
		} else {
			setText(value instanceof Number ? format((Number) value) : value.toString());
		}
	}
}
