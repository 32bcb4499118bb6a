/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.control.IControlListener: the
 * events of a dynamic panel's controls, by control name.
 */
package com.webdesk.swing.common.ui.control;

public interface IControlListener {

	void itemChanged(String controlID);

	void editFinished(String controlID);

	void controlGainFocus(String controlID);

	/** Enter in the control; the dialog's own Enter key does not fire as well. */
	void enterHit(String controlID, String value);
}
