/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.simple.BasicCombox: a
 * choice control; its value is the chosen item.
 */
package com.webdesk.swing.common.ui.control.simple;

import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;

import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class BasicCombox extends AbstractDynamicComponent {

	private final JComboBox box = new JComboBox();

	public BasicCombox() {
		box.addFocusListener(createFocusListener());
	}

	public void populateChoice(List choices) {
		box.setModel(new DefaultComboBoxModel(choices.toArray()));
	}

	public JComponent getJComponent() {
		return box;
	}

	public Object getControlInputValue() {
		return box.getSelectedItem();
	}

	public void setControlValue(Object value) {
		box.setSelectedItem(value);
	}
}
