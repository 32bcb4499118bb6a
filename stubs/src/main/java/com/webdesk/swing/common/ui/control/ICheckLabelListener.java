/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.control.ICheckLabelListener.
 */
package com.webdesk.swing.common.ui.control;

public interface ICheckLabelListener {

	void checkControlChanged(boolean newStatus, String componentName);
}
