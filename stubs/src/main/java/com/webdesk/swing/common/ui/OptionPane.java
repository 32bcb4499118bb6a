/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.OptionPane: a confirm box that may
 * be raised from any thread; it is shown on the event thread.
 */
package com.webdesk.swing.common.ui;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OptionPane {

	public static int showConfirmDialog(final Component parent, final Object message, final String title,
			final int optionType) {
		if (SwingUtilities.isEventDispatchThread()) {
			return JOptionPane.showConfirmDialog(parent, message, title, optionType);
		}
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					answer[0] = JOptionPane.showConfirmDialog(parent, message, title, optionType);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return answer[0];
	}
}
