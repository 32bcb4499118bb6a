/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.LookFeelPreference: the number of
 * decimals amounts are rounded and shown with (plain numbers that BigDecimal reads).
 */
package com.webdesk.swing.common.ui;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LookFeelPreference {

	private static int fractionDigit = 2;

	public static void setFractionDigit(Integer digits) {
		if (null != digits) {
			fractionDigit = digits.intValue();
		}
	}

	public static int getFractionDigit() {
		return fractionDigit;
	}

	public static double removeFractionDigit(double value) {
		return BigDecimal.valueOf(value).setScale(fractionDigit, RoundingMode.HALF_UP).doubleValue();
	}

	/** The amount with the set decimals; empty for null. */
	public static String removeFractionDigitToString(Double value) {
		if (null == value) {
			return "";
		}
		return BigDecimal.valueOf(value.doubleValue()).setScale(fractionDigit, RoundingMode.HALF_UP).toPlainString();
	}
}
