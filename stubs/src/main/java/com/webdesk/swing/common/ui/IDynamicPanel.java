/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.IDynamicPanel: a form built
 * from an XML layout (see DynamicPanel).
 */
package com.webdesk.swing.common.ui;

import com.webdesk.swing.common.ui.control.IControlListener;
import com.webdesk.swing.common.ui.control.IDynamicComponent;

import javax.swing.JPanel;

public interface IDynamicPanel {

	IDynamicComponent getControlByName(String name);

	/** Shows only the controls whose visibility lists that type (controls without one always show). */
	void setControlVisibilityType(String type);

	void addControlListener(IControlListener listener);

	JPanel buildPanel();
}
