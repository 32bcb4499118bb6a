/*
 * Stand-in for the framework interface com.webdesk.swing.common.ui.control.IDynamicComponent: one
 * control of a dynamic panel.
 */
package com.webdesk.swing.common.ui.control;

import com.webdesk.swing.common.ui.AbstractKeylListener;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;

public interface IDynamicComponent {

	String getControlName();

	JComponent getJComponent();

	/** The component that takes the focus; selectAll selects a text field's text. */
	JComponent getFocusGrabber(boolean selectAll);

	/** The check or choice label, or null for a plain caption. */
	ILabel getLabel();

	Object getControlInputValue();

	void setControlValue(Object value);

	void setControlEditable(boolean editable);

	/** Adds a check label's button to the group. */
	void registerButtonGroup(ButtonGroup group);

	/** Checks or unchecks a check label. */
	void enableCheckStatus(boolean checked);

	/** Key events of the control (and of its label too when withLabel). */
	void addKeyListener(AbstractKeylListener listener, boolean withLabel);

	void addControlListener(IControlListener listener);

	void saveToBeanClass(Object bean) throws Exception;

	void restoreFromBeanClass(Object bean) throws Exception;
}
