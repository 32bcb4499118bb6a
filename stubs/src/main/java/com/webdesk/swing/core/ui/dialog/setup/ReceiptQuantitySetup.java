/*
 * Stand-in for the framework class com.webdesk.swing.core.ui.dialog.setup.ReceiptQuantitySetup:
 * how many copies of a retail receipt print (config resource RETAIL_RECEIPT_QUANTITY), and the
 * pause between two copies.
 */
package com.webdesk.swing.core.ui.dialog.setup;

import com.webdesk.swing.core.resource.ResourceLoader;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReceiptQuantitySetup {

	/** The stored copy count, or null when none is stored. */
	public static Integer getRetailReceipt() {
		String value = ResourceLoader.getCoreLoader().getConfigResourceFrmDB("RETAIL_RECEIPT_QUANTITY");
		return null == value ? null : Integer.valueOf(value.trim());
	}

	/** Waits until the cashier has torn off the copy just printed. */
	public static void showStopSign(Component parent) {
		JOptionPane.showMessageDialog(parent, "请撕下已打印的票据，按确定打印下一联", "打印暂停",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
