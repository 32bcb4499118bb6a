/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.control.ICheckLabel: a label
 * that can be checked.
 */
package com.webdesk.swing.common.ui.control;

public interface ICheckLabel extends ILabel {

	void addChangeListener(ICheckLabelListener listener);
}
