/*
 * Stand-in for the framework class com.webdesk.swing.common.ui.control.simple.BasicLabelField: a
 * control that only shows its value.
 */
package com.webdesk.swing.common.ui.control.simple;

import com.webdesk.swing.common.ui.control.AbstractDynamicComponent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class BasicLabelField extends AbstractDynamicComponent {

	protected JLabel m_label = new JLabel();

	public BasicLabelField() {
		m_label.setBorder(BorderFactory.createEtchedBorder());
	}

	public JComponent getJComponent() {
		return m_label;
	}

	public Object getControlInputValue() {
		return m_label.getText();
	}

	public void setControlValue(Object value) {
		m_label.setText(null == value ? "" : value.toString());
	}
}
